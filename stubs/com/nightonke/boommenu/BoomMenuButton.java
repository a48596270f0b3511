// Stand-in for the BoomMenu UI library, which is not served here: a plain button whose
// boom() lists the sub buttons in a dialog.
package com.nightonke.boommenu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A button that shows its sub buttons in a dialog. */
public class BoomMenuButton extends Button {
    /** Called with the index of the tapped sub button. */
    public interface OnSubButtonClickListener {
        void onClick(int buttonIndex);
    }

    private Drawable[] drawables;
    private String[] texts;
    private int[][] colors;
    private float shadowX, shadowY;
    private OnSubButtonClickListener listener;

    public BoomMenuButton(Context context) {
        super(context);
    }

    public BoomMenuButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSubButtonClickListener(OnSubButtonClickListener l) {
        listener = l;
    }

    /** Keeps drawables, texts and colours ([i][0] pressed, [i][1] normal); the rest is ignored. */
    public void init(Drawable[] subButtonDrawables, String[] subButtonTexts, int[][] subButtonColors,
            Types.ButtonType buttonType, Types.BoomType boomType, Types.PlaceType placeType,
            Object showMoveEase, Object showScaleEase, Object showRotateEase,
            Object hideMoveEase, Object hideScaleEase, Object hideRotateEase, Object rotateDegree) {
        drawables = subButtonDrawables;
        texts = subButtonTexts;
        colors = subButtonColors;
    }

    public void setSubButtonShadowOffset(float x, float y) {
        shadowX = x;
        shadowY = y;
    }

    /** Shows the sub buttons in a dialog; does nothing before init. */
    public void boom() {
        if (texts == null) {
            return;
        }
        final Dialog dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        int pad = Util.getInstance().dp2px(12);
        for (int i = 0; i < texts.length; i++) {
            final int index = i;
            TextView item = new TextView(getContext());
            item.setText(texts[i]);
            // Dark text on a light sub button, white on a dark one.
            int c = colors != null && i < colors.length ? colors[i][1] : Color.DKGRAY;
            boolean light = Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 > 160000;
            item.setTextColor(light ? Color.BLACK : Color.WHITE);
            item.setShadowLayer(2, shadowX, shadowY, 0x80000000);
            if (drawables != null && i < drawables.length && drawables[i] != null) {
                drawables[i].setBounds(0, 0, 48, 48);
                item.setCompoundDrawables(drawables[i], null, null, null);
                item.setCompoundDrawablePadding(pad);
            }
            if (colors != null && i < colors.length) {
                StateListDrawable bg = new StateListDrawable();
                bg.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(colors[i][0]));
                bg.addState(new int[0], new ColorDrawable(colors[i][1]));
                item.setBackgroundDrawable(bg);
            }
            item.setPadding(pad, pad, pad, pad);
            item.setClickable(true);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onClick(index);
                    }
                }
            });
            layout.addView(item);
        }
        dialog.setContentView(layout);
        dialog.show();
    }
}
