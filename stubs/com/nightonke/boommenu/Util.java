// Stand-in for the BoomMenu UI library, which is not served here: small colour and size helpers.
package com.nightonke.boommenu;

import android.content.res.Resources;
import android.graphics.Color;

/** Colour and size helpers. */
public class Util {
    private static final Util INSTANCE = new Util();

    public static Util getInstance() {
        return INSTANCE;
    }

    /** A darker shade of the colour, same alpha. */
    public int getPressedColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
