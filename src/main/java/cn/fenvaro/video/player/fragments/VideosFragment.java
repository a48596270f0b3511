/*
 * Loads every media-store video row into allVideos, copies it into the shown list videos that a
 * list adapter and a grid adapter both read, and redraws both adapters after each change. A tap in
 * either view starts the player with the tapped entry. Search and sort rework only the shown list,
 * while a reload (pull-to-refresh on a background task, or notifyDataChanged) replaces both lists.
 * The more-menu popup dispatches to share, rename and delete, which change the file on disk and
 * its media-store row before the lists.
 */
package cn.fenvaro.video.player.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenvaro.video.player.MainActivity;
import cn.fenvaro.video.player.VideoPlayerActivity;
import cn.fenvaro.video.player.datas.VideoGridAdapter;
import cn.fenvaro.video.player.datas.VideoInfoModel;
import cn.fenvaro.video.player.datas.VideoListAdapter;
import cn.fenvaro.video.player.utils.DeviceUtil;

import com.video.player.folder.hd.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The Videos tab: every video of the media store in a list or a grid, with search, sort, share,
 * rename and delete.
 */
public class VideosFragment extends Fragment {

    public View mRootView;
    private MainActivity mActivity;
    private ListView listView;
    private GridView gridView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private VideoListAdapter listAdapter;
    private VideoGridAdapter gridAdapter;
    /**
     * Set when the popup is built and cleared by its dismiss listener, so a non-null value means a
     * popup is open.
     */
    private PopupWindow ppWindow;

    // Every video loaded from the media store, and the ones shown (both adapters hold the latter).
    private List<VideoInfoModel> allVideos = new ArrayList<>();
    /**
     * Both adapters keep this very list object, so it is cleared and refilled in place and never
     * reassigned; a new list object would leave the adapters drawing the old one.
     */
    private List<VideoInfoModel> videos = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.video_main, container, false);
        mActivity = (MainActivity) getActivity();
        // The first load runs on the UI thread before the views exist; videos gets its own copy,
        // so filtering it leaves allVideos whole.
        allVideos = getVideoListModels();
        videos.addAll(allVideos);
        initView();
        return mRootView;
    }

    private void initView() {
        listView = (ListView) mRootView.findViewById(R.id.video_list);
        gridView = (GridView) mRootView.findViewById(R.id.video_grid);
        // Both adapters get the same list, so a position from either view indexes videos directly.
        listAdapter = new VideoListAdapter(mActivity, videos, this);
        gridAdapter = new VideoGridAdapter(mActivity, videos);
        listView.setAdapter(listAdapter);
        gridView.setAdapter(gridAdapter);

        AdapterView.OnItemClickListener playListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the shown list, so the right video is picked after a search
                // or sort too.
                VideoInfoModel vm = videos.get(position);
                // The history is written before the player starts, so the history button can
                // replay this video later.
                mActivity.savePlayHistory(vm.getPath(), vm.getDisplayName());
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("videoPath", vm.getPath());
                // A tap always starts from the beginning; only the history button passes a saved
                // position.
                intent.putExtra("historySeek", 0);
                intent.putExtra("fileName", vm.getDisplayName());
                startActivity(intent);
            }
        };
        listView.setOnItemClickListener(playListener);
        gridView.setOnItemClickListener(playListener);

        AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Thumbnails wait while a list flings; the history button hides while it scrolls.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // One listener serves both views, so both adapters pause whichever view is
                    // flinging.
                    listAdapter.pause();
                    gridAdapter.pause();
                } else {
                    listAdapter.resume();
                    gridAdapter.resume();
                    // Touch scrolling also reaches this branch and resumes the adapters, but it
                    // calls returnFloatAnimation; only the idle state calls beginFloatAnimation.
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        mActivity.beginFloatAnimation();
                    } else {
                        mActivity.returnFloatAnimation();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
        listView.setOnScrollListener(scrollListener);
        gridView.setOnScrollListener(scrollListener);

        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each pull starts a new task; the spinner is stopped in onPostExecute.
                new GetDataTask().execute();
            }
        });
    }

    /**
     * Every video of the media store, ordered by title.
     */
    private List<VideoInfoModel> getVideoListModels() {
        List<VideoInfoModel> list = new ArrayList<>();
        // A null projection returns all columns, sorted by title; a null cursor yields an empty
        // list.
        Cursor c = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
        if (c != null) {
            while (c.moveToNext()) {
                // getColumnIndexOrThrow throws if a column is absent, so one missing column stops
                // the whole load.
                list.add(new VideoInfoModel(c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE)),
                        c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DATA)),
                        c.getLong(c.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE)),
                        c.getInt(c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
            }
            c.close();
        }
        return list;
    }

    private void showVideos(List<VideoInfoModel> list) {
        // Clearing and refilling the same object keeps the adapters' reference valid.
        videos.clear();
        videos.addAll(list);
        notifyAdapters();
    }

    private void notifyAdapters() {
        listAdapter.notifyDataSetChanged();
        gridAdapter.notifyDataSetChanged();
    }

    private class GetDataTask extends AsyncTask<Void, Void, List<VideoInfoModel>> {

        @Override
        protected List<VideoInfoModel> doInBackground(Void... params) {
            return getVideoListModels();
        }

        @Override
        protected void onPostExecute(List<VideoInfoModel> result) {
            // Replacing both lists drops any search filter and sort, so the list goes back to all
            // videos in title order.
            allVideos = result;
            showVideos(result);
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Reloads from the media store on the calling thread; the list is refreshed on the UI thread.
     */
    public void notifyDataChanged() {
        // When called on the UI thread, as the rename handler does, the query runs there and
        // runOnUiThread runs the Runnable at once, so the list is current when this returns.
        final List<VideoInfoModel> list = getVideoListModels();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                allVideos = list;
                showVideos(list);
            }
        });
    }

    /**
     * Switching only toggles visibility; both views already share videos, so nothing is reloaded.
     */
    public void changToGridMode(boolean isItem) {
        listView.setVisibility(View.GONE);
        gridView.setVisibility(View.VISIBLE);
    }

    public void changToListMode(boolean isItem) {
        gridView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Orders the shown videos by "size", "duration" or "name" (the display name), ascending.
     */
    public void sortDatas(final String key) {
        // Sorts the shown list in place; allVideos keeps its title order, so a later search or
        // reload loses this order. Any key other than size or duration sorts by name.
        Collections.sort(videos, new Comparator<VideoInfoModel>() {
            @Override
            public int compare(VideoInfoModel a, VideoInfoModel b) {
                if ("size".equals(key)) {
                    // For example, sizes 4096 and 2048 give 1, so the 2048-byte video moves first;
                    // Long.compare cannot overflow the way a subtraction could.
                    return Long.compare(a.getSize(), b.getSize());
                } else if ("duration".equals(key)) {
                    return Long.compare(a.getDuration(), b.getDuration());
                }
                // Case is ignored, so "Beach.mp4" and "beach.mp4" compare equal, and the sort,
                // being stable, keeps their existing order.
                return a.getDisplayName().compareToIgnoreCase(b.getDisplayName());
            }
        });
        notifyAdapters();
    }

    /**
     * Shows the videos whose display name holds the key word, ignoring case; an empty one shows all.
     */
    public void searchVideo(String keyWord) {
        List<VideoInfoModel> found = new ArrayList<>();
        // Filters allVideos, not the shown list, so each search starts afresh, and the matches
        // come back in title order rather than a prior sort. Example: "BEA" lowercases to "bea",
        // which "beach.mp4" contains.
        for (VideoInfoModel vm : allVideos) {
            if (vm.getDisplayName().toLowerCase().contains(keyWord.toLowerCase())) {
                found.add(vm);
            }
        }
        showVideos(found);
    }

    /**
     * The share, rename and delete popup of the rows below API 21; a tap while it shows closes it.
     */
    public void showMoreMenu(ImageView view, final String path, final VideoInfoModel model) {
        // A second tap on a more button only closes the open popup; the dismiss listener then
        // clears ppWindow, so the next tap opens a new one.
        if (ppWindow != null) {
            ppWindow.dismiss();
            return;
        }
        View v = LayoutInflater.from(mActivity).inflate(R.layout.popup_window, null);
        ListView menuListView = (ListView) v.findViewById(R.id.list_menu);
        // A third of the screen width wide and as tall as its three items.
        ppWindow = new PopupWindow(v, DeviceUtil.getScreenWidth(mActivity) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        String[] menu = {getString(R.string.menu_share), getString(R.string.menu_rename), getString(R.string.button_delete)};
        menuListView.setAdapter(new ArrayAdapter<>(mActivity, R.layout.popuwindow_list_item, menu));
        menuListView.setDivider(null);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the menu array order: share, rename, delete.
                if (position == 0) {
                    onClickShare(path);
                } else if (position == 1) {
                    onClickRename(path, model);
                } else {
                    onClickDelete(path, model);
                }
                // Closing the popup here also runs the dismiss listener, which clears ppWindow.
                ppWindow.dismiss();
            }
        });
        ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ppWindow = null;
            }
        });
        ppWindow.setFocusable(true);
        ppWindow.setOutsideTouchable(true);
        // Focusable and outside-touchable with a background set, so a touch outside the popup or
        // the back key closes it.
        ppWindow.setBackgroundDrawable(new BitmapDrawable());
        // Drops below the tapped button, shifted 200 pixels to the right.
        ppWindow.showAsDropDown(view, 200, 0);
    }

    public void onClickShare(String path) {
        Intent share = new Intent(Intent.ACTION_SEND);
        // Shares the file through a file Uri of its path, with a type that admits any receiving
        // app.
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        share.setType("*/*");
        startActivity(Intent.createChooser(share, "Share"));
        // Flags the activity with setIsUpdate(true), as rename and delete also do.
        mActivity.setIsUpdate(true);
    }

    /**
     * Asks for a new name; the file and its media-store row are renamed, keeping the extension.
     */
    public void onClickRename(final String path, final VideoInfoModel model) {
        final Dialog d = new Dialog(mActivity, R.style.dialog);
        View layout = LayoutInflater.from(mActivity).inflate(R.layout.dialog_setting_url, null);
        ((TextView) layout.findViewById(R.id.setting_dialog_title)).setText("Input new name");
        final EditText edtName = (EditText) layout.findViewById(R.id.dialog_setting_url_edt);
        layout.findViewById(R.id.dialog_setting_url_btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        layout.findViewById(R.id.dialog_setting_url_btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String displayName = model.getDisplayName();
                // Example: the display name "clip.webm" and the typed "trip" give "trip.webm"; a
                // name with no dot gets no extension added.
                int dot = displayName.lastIndexOf('.');
                String newName = edtName.getText().toString() + (dot < 0 ? "" : displayName.substring(dot));
                File f = new File(path);
                // The new file stays in the same folder as the old one.
                String newPath = f.getParent() + "/" + newName;
                // A name that another file in the folder has is refused, so that file is not replaced.
                if (!new File(newPath).exists() && f.renameTo(new File(newPath))) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Video.Media.DATA, newPath);
                    values.put(MediaStore.Video.Media.DISPLAY_NAME, newName);
                    // The row is matched by _ID, so only this video changes, even if another
                    // folder holds a file of the same name.
                    mActivity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values,
                            MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(model.getId())});
                    // The reload shows the new name in its title-order place.
                    notifyDataChanged();
                    mActivity.setIsUpdate(true);
                }
                d.dismiss();
            }
        });
        d.setContentView(layout);
        d.show();
        WindowManager.LayoutParams params = d.getWindow().getAttributes();
        // The dialog takes 85% of the screen width; the size is set after show.
        params.width = (int) (DeviceUtil.getScreenWidth(mActivity) * 0.85);
        d.getWindow().setAttributes(params);
    }

    /**
     * Deletes the video from the media store, the disk and the list.
     */
    public void onClickDelete(String path, VideoInfoModel model) {
        // The row is removed by path match; the file is removed only if it still exists, and the
        // result of delete is not checked.
        mActivity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
        File f = new File(path);
        if (f.exists()) {
            f.delete();
        }
        // remove matches by VideoInfoModel.equals over all fields and drops only the first equal
        // element of each list.
        allVideos.remove(model);
        videos.remove(model);
        notifyAdapters();
        mActivity.setIsUpdate(true);
    }
}
