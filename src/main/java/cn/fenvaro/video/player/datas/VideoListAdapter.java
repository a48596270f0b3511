/*
 * Binds each VideoInfoModel to a list row that shows its name, size in MB, duration and thumbnail,
 * plus a per-row menu for share, rename and delete. getView picks a layout by SDK level. On
 * Lollipop and later, the row carries a BoomMenuButton whose three sub buttons get icons, labels
 * and random colors, and whose clicks call the fragment. Below Lollipop, a plain ImageView opens
 * the fragment's showMoreMenu. Both paths recycle rows through a holder stored in the view tag and
 * load thumbnails through a SyncThumbnailExtractor, and the public pause, resume, stop and clear
 * forward to that extractor.
 */
package cn.fenvaro.video.player.datas;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvaro.video.player.fragments.VideosFragment;
import cn.fenvaro.video.player.utils.SyncThumbnailExtractor;

import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.PlaceType;
import com.nightonke.boommenu.Util;
import com.video.player.folder.hd.R;

import java.math.BigDecimal;
import java.util.List;
import java.util.Random;

/**
 * List adapter that shows name, size, duration and thumbnail of each video,
 * with a menu for share, rename and delete.
 */
public class VideoListAdapter extends ArrayAdapter<VideoInfoModel> {

	private LayoutInflater mInflater;
	/**
	 * Receives the share, rename and delete actions, each called with the row's path and model.
	 */
	private VideosFragment vFragment;
    private SyncThumbnailExtractor syncThumbExtractor;
    /**
     * Palette for the sub button colors; GetRandomColor picks one of these 17 entries.
     */
    private static String Colors[] = {"#F44336", "#E91E63", "#9C27B0", "#2196F3", "#03A9F4", "#00BCD4",
            "#009688", "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548",
            "#9E9E9E", "#607D8B"};

	private final View.OnClickListener showContextMenu = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
            v.showContextMenu();
		}
	};

	public VideoListAdapter(final Context context, final List<VideoInfoModel> videos, VideosFragment mFragment) {
		super(context, 0, videos);
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vFragment = mFragment;
        syncThumbExtractor = new SyncThumbnailExtractor(context);
	}

	@Override
	public int getItemViewType(final int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, final View currentView, final ViewGroup parent) {

        final View view;
        final VideoInfoModel videoModel =  getItem(position);

        // The SDK level is fixed on a device, so every recycled view carries the holder type of
        // the same branch and the tag cast below always matches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Recycle ViewHolder's items
            ViewHolder holder;
            if (currentView == null) {
                view = mInflater.inflate(R.layout.video_list_item, null);
                holder = new ViewHolder();
                holder.displayName = (TextView) view.findViewById(R.id.text);
                holder.picture = (ImageView) view.findViewById(R.id.image);
                holder.size = (TextView) view.findViewById(R.id.size);
                holder.duration = (TextView) view.findViewById(R.id.duration);
                holder.more = (BoomMenuButton) view.findViewById(R.id.more);
                view.setTag(holder);
            } else {
                view = currentView;
                holder = (ViewHolder) view.getTag();
            }

            holder.displayName.setText(videoModel.getDisplayName());
            holder.size.setText(getSize(videoModel.getSize()));
            holder.picture.setImageDrawable(null);
            holder.duration.setText(getDuration(videoModel.getDuration()));
            // A new listener is attached on every bind, replacing the one from the row's previous
            // item.
            holder.more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((BoomMenuButton) v).boom();
                }
            });

            // Image and texts of the sub buttons.
            Drawable[] circleSubButtonDrawables = new Drawable[3];
            // Icons, labels and colors are parallel arrays indexed 0 to 2, and that index is the
            // buttonIndex checked in the sub button listener. Share, rename and delete must
            // therefore stay in the same order in all of them.
            int[] drawablesResource = new int[]{
                    R.drawable.icon_share,
                    R.drawable.icon_edit,
                    R.drawable.icon_delete,
            };
            String[] circleSubButtonTexts = new String[]{
                    getContext().getString(R.string.circle_share),
                    getContext().getString(R.string.circle_rename),
                    getContext().getString(R.string.circle_delete),
            };
            for(int i = 0; i < 3; i++) {
                circleSubButtonDrawables[i] = ContextCompat.getDrawable(parent.getContext(), drawablesResource[i]);
            }

            // Colors of the sub buttons.
            int[][] subButtonColors = new int[3][2];
            for(int i = 0; i < 3; i++) {
                // Index 1 holds a random palette color and index 0 the pressed shade that Util
                // derives from it. The colors are rerolled on each bind, so a recycled row gets
                // new ones.
                subButtonColors[i][1] = GetRandomColor();
                subButtonColors[i][0] = Util.getInstance().getPressedColor(subButtonColors[i][1]);
            }

            // Set sub button images, texts and colors, and the click listener.
            // init runs after a 1 ms post, on the main thread once the current layout pass is
            // done, rather than inside getView.
            holder.more.postDelayed(new Runnable() {

                @Override
                public void run() {
                    holder.more.init(circleSubButtonDrawables, circleSubButtonTexts,
                            subButtonColors,
                            ButtonType.CIRCLE, BoomType.PARABOLA,
                            PlaceType.CIRCLE_3_1,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null,
                            null
                    );
                    holder.more.setSubButtonShadowOffset(Util.getInstance().dp2px(2), Util.getInstance().dp2px(2));
                }

            }, 1);
            // The listener captures this bind's videoModel, so actions apply to the item last
            // bound to the row. Index 0 shares, 1 renames and 2 deletes; any other index is
            // ignored.
            holder.more.setOnSubButtonClickListener(new BoomMenuButton.OnSubButtonClickListener() {
                @Override
                public void onClick(int buttonIndex) {
                    if (buttonIndex == 0) {
                        vFragment.onClickShare(videoModel.getPath());
                    } else if (buttonIndex == 1) {
                        vFragment.onClickRename(videoModel.getPath(), videoModel);
                    } else if (buttonIndex == 2) {
                        vFragment.onClickDelete(videoModel.getPath(), videoModel);
                    }
                }
            });
            // The image was nulled above. The extractor either shows a cached bitmap now or queues
            // the path under this ImageView, so a later bind of the same row replaces the earlier
            // request.
            syncThumbExtractor.decodeThumbnail(holder.picture, videoModel.getPath());
        } else {
            ViewHolderUnderLollipop holder;
            if (currentView == null) {
                // Pre-Lollipop rows use their own layout and holder, in which the more control is
                // a plain ImageView.
                view = mInflater.inflate(R.layout.video_list_item_under_lollipop, null);
                holder = new ViewHolderUnderLollipop();
                holder.displayName = (TextView) view.findViewById(R.id.text);
                holder.picture = (ImageView) view.findViewById(R.id.image);
                holder.size = (TextView) view.findViewById(R.id.size);
                holder.duration = (TextView) view.findViewById(R.id.duration);
                holder.more = (ImageView) view.findViewById(R.id.more);
                view.setTag(holder);
            } else {
                view = currentView;
                holder = (ViewHolderUnderLollipop) view.getTag();
            }

            holder.displayName.setText(videoModel.getDisplayName());
            holder.size.setText(getSize(videoModel.getSize()));
            holder.picture.setImageDrawable(null);
            holder.duration.setText(getDuration(videoModel.getDuration()));
            holder.more.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // Hands the fragment the more icon together with the path and model captured
                    // at this bind, so the menu acts on the row's current item.
                    vFragment.showMoreMenu(holder.more, videoModel.getPath(), videoModel);
                }
            });
            syncThumbExtractor.decodeThumbnail(holder.picture, videoModel.getPath());
        }

		return view;
	}

    /**
     * Builds a new Random on each call and parses the chosen hex string into an ARGB int.
     */
    public static int GetRandomColor() {
        Random r = new Random();
        int i = r.nextInt(Colors.length);
        return Color.parseColor(Colors[i]);
    }

    /**
     * Divides bytes by 1024 twice to get megabytes, rounds half up to two places, and doubleValue
     * then drops trailing zeros. For example, 1234567 bytes is about 1.1774 MB and prints as
     * "1.18MB", 1572864 bytes gives "1.5MB", and 0 gives "0.0MB".
     */
    private String getSize(double size) {
        double kb = size / 1024;
        double m = kb / 1024;
        BigDecimal bd = new BigDecimal(m);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.doubleValue() + "MB";
    }

	/**
	 * Uses the same HH:MM:SS rules as the grid adapter. For example, 59999 ms truncates to 59 s
	 * and gives "00:00:59", and 36000000 ms gives "10:00:00".
	 */
	public String getDuration(long duration) {
		String durationStr = "";
		long totalSeconds = duration / 1000;
		int second = (int) (totalSeconds % 60);
		int min = (int) (totalSeconds / 60 % 60);
		int hour = (int) (totalSeconds / 3600);
		if (hour <= 0) {
			durationStr += "00:";
		} else if (hour < 10) {
			durationStr = durationStr + "0" + hour + ":";
		} else {
			durationStr = durationStr + hour + ":";
		}
		if (min <= 0) {
			durationStr += "00:";
		} else if (min < 10) {
			durationStr = durationStr + "0" + min + ":";
		} else {
			durationStr = durationStr + min + ":";
		}
		if (second <= 0) {
			durationStr += "00";
		} else if (second < 10) {
			durationStr = durationStr + "0" + second;
		} else {
			durationStr = durationStr + second;
		}
		return durationStr;
	}

	/**
	 * Resets the extractor's pending requests, shared holder cache and paused flag. The adapter's
	 * items are left in place.
	 */
	public void clear() {
        syncThumbExtractor.clear();
	}

    public void pause() {
        syncThumbExtractor.pause();
    }

    /**
     * Pauses the extractor, quits its background thread and clears its state. A later thumbnail
     * request starts a fresh thread.
     */
    public void stop() {
        syncThumbExtractor.stop();
    }

    public void resume() {
        syncThumbExtractor.resume();
    }

	/**
	 * Views of a pre-Lollipop row, kept in the row's tag so that recycling skips findViewById.
	 */
	static class ViewHolderUnderLollipop {
        ImageView picture;
		TextView displayName;
		TextView size;
		TextView duration;
        ImageView more;
	}

    static class ViewHolder {
        ImageView picture;
        TextView displayName;
        TextView size;
        TextView duration;
        BoomMenuButton more;
    }
}
