/*
 * Binds each VideoInfoModel to a grid cell that shows its thumbnail and a zero-padded duration.
 * getView inflates a cell or reuses a recycled one, caches the cell's child views in a ViewHolder
 * tag, writes the duration through getDuration, and passes the ImageView and the file path to a
 * SyncThumbnailExtractor. The extractor fills the image from its cache or from its background
 * thread. The lifecycle methods only forward to that extractor, so the caller controls when it
 * pauses, resumes and stops.
 */
package cn.fenvaro.video.player.datas;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvaro.video.player.utils.SyncThumbnailExtractor;

import com.video.player.folder.hd.R;

import java.util.List;

/**
 * Grid adapter that shows a thumbnail and the duration of each video.
 */
public class VideoGridAdapter extends ArrayAdapter<VideoInfoModel> {

	private LayoutInflater mInflater;
    /**
     * Each adapter gets its own extractor with its own pending requests. The extractor's holder
     * and bitmap caches are static, so they are shared with other adapters.
     */
    private SyncThumbnailExtractor syncThumbExtractor;

	private final View.OnClickListener showContextMenu = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			v.showContextMenu();
		}
	};

	public VideoGridAdapter(final Context context,
			final List<VideoInfoModel> videos) {
		super(context, 0, videos);
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
	public View getView(final int position, final View currentView,
			final ViewGroup parent) {
		// Recycle ViewHolder's items
		final View view;
        VideoInfoModel videoModel =  getItem(position);
		ViewHolder holder;
		if (currentView == null) {
            view = mInflater.inflate(R.layout.video_grid_item, null);
			holder = new ViewHolder();
			holder.picture = (ImageView) view.findViewById(R.id.image_grid);
            holder.duration = (TextView) view.findViewById(R.id.text_grid);
			view.setTag(holder);
		} else {
			view = currentView;
			holder = (ViewHolder) view.getTag();
		}

        // The recycled cell is blanked first so it does not show the previous row's thumbnail.
        // decodeThumbnail then either sets a cached bitmap at once or queues the path under this
        // ImageView, which replaces any older request for the same cell.
        holder.picture.setImageDrawable(null);
        holder.duration.setText(getDuration(videoModel.getDuration()));
        syncThumbExtractor.decodeThumbnail(holder.picture, videoModel.getPath());
		return view;
	}

    /**
     * Formats milliseconds as HH:MM:SS, with each part padded to two digits and hours not capped.
     * For example, 3725000 ms is 3725 s, which gives hour 1, min 2 and second 5, so the result is
     * "01:02:05". Negative input takes every <=0 branch and yields "00:00:00".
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
     * items stay in place.
     */
    public void clear() {
        syncThumbExtractor.clear();
    }

    public void pause() {
        syncThumbExtractor.pause();
    }

    public void stop() {
        syncThumbExtractor.stop();
    }

    public void resume() {
        syncThumbExtractor.resume();
    }

	static class ViewHolder {
        ImageView picture;
        TextView duration;
	}
}
