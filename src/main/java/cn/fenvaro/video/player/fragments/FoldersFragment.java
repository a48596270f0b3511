/*
 * Shows the device's videos grouped by parent folder in an expandable list, and lets the user
 * play, share, rename or delete them. On view creation, getVideoListModels reads every video row
 * from the media store sorted by title. initGroupListDatas then collects each distinct parent
 * folder in first-seen order, and initChildListDatas builds one child list per folder at the same
 * index, so groupList and childList stay parallel. MyAdapter reads those two lists. Its delete and
 * rename actions change files and media store rows, then trim or rebuild the lists and notify the
 * adapter. A pull to refresh waits, reloads everything and installs a fresh adapter.
 */
package cn.fenvaro.video.player.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenvaro.video.player.MainActivity;
import cn.fenvaro.video.player.VideoPlayerActivity;
import cn.fenvaro.video.player.datas.FolderGroupListModel;
import cn.fenvaro.video.player.datas.VideoInfoModel;
import cn.fenvaro.video.player.utils.DeviceUtil;
import cn.fenvaro.video.player.utils.SyncThumbnailExtractor;

import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.Types.BoomType;
import com.nightonke.boommenu.Types.ButtonType;
import com.nightonke.boommenu.Types.PlaceType;
import com.nightonke.boommenu.Util;
import com.video.player.folder.hd.R;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Also takes part in the activity's back handling: onBack moves the main pager to its first page.
 */
public class FoldersFragment extends Fragment implements MainActivity.IBackPressedListener {

    /**
     * One entry per distinct parent folder path; index i here names the folder whose videos are
     * childList index i.
     */
    private List<FolderGroupListModel> groupList = new ArrayList<>();
    /**
     * Per-folder lists of copied video models, index-aligned with groupList; getChildrenCount and
     * getChild read it by group position.
     */
    private List<List<VideoInfoModel>> childList = new ArrayList<>();

    private ListView menuListView;
    /**
     * Non-null only while the pre-Lollipop popup menu is showing; the dismiss listener resets it,
     * so showMoreMenu toggles between building a window and dismissing it.
     */
    private PopupWindow ppWindow;
    public View mRootView;
    private ExpandableListView eListView;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Set in onCreateView by casting getActivity(); every media store query, history save and
     * float animation goes through it.
     */
    private MainActivity mActivity;
    /**
     * Replaced with a new instance on every pull-to-refresh, so only the current instance's
     * thumbnail extractor is driven by the scroll listener.
     */
    private MyAdapter myAdapter;
    /**
     * Flat list of every video the media store returned; initDatas swaps in a freshly queried
     * list, and onClickDelete removes from it.
     */
    private List<VideoInfoModel> videoListModels = new ArrayList<>();

    /**
     * Renders folders as group rows and videos as child rows from the fragment's parallel lists,
     * and carries the share, rename and delete actions for a video; the thumbnail extractor's
     * lifecycle is forwarded through clear, pause, stop and resume.
     */
    class MyAdapter extends BaseExpandableListAdapter {

        private SyncThumbnailExtractor syncThumbExtractor;

        /**
         * Palette of 17 colour strings that GetRandomColor picks from for the circle menu's sub
         * buttons.
         */
        private String Colors[] = {"#F44336", "#E91E63", "#9C27B0", "#2196F3", "#03A9F4", "#00BCD4", "#009688",
                "#4CAF50", "#8BC34A", "#CDDC39", "#FFEB3B", "#FFC107", "#FF9800", "#FF5722", "#795548", "#9E9E9E",
                "#607D8B"};

        public MyAdapter(Context context) {
            // The extractor is built from the context passed in, so a new adapter gets its own
            // extractor.
            syncThumbExtractor = new SyncThumbnailExtractor(context);

        }

        @Override
        public int getGroupCount() {

            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {

            // Depends on childList having an entry at every group index, which initChildListDatas
            // and onClickDelete both keep.
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {

            return groupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {

            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {

            // Ids follow the folder and the video, not the position, as hasStableIds claims.
            return groupList.get(groupPosition).getPath().hashCode();
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {

            // The media store _ID of the video, which stays with the video as rows move between
            // positions.
            return childList.get(groupPosition).get(childPosition).getId();
        }

        @Override
        public boolean hasStableIds() {

            return true;
        }

        /**
         * A new row view is inflated on each call; convertView is not reused, so all row state
         * comes from groupList at this position.
         */
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

            //创建组元素的视图对象
            View view = LayoutInflater.from(mActivity).inflate(R.layout.folder_group_list_item, null);

            //获取展示数据的载体textView
            TextView folderTv = (TextView) view.findViewById(R.id.folder_group_item_text);
            ImageView arrowImg = (ImageView) view.findViewById(R.id.folder_group_item_arrow_image);

            //isExpanded为true代表组元素展开、不展开get，我们在两个状态为的图标不同
            if (isExpanded) {
                arrowImg.setImageResource(R.drawable.icon_stop_normal);
            } else {
                arrowImg.setImageResource(R.drawable.icon_open_normal);
            }

            //设置数据
            String folderName = groupList.get(groupPosition).getPath();
            folderTv.setText(folderName);

            // Each row carries its group position under one key and a child position under the
            // other; -1 under the child key marks this as a group row.
            view.setTag(R.layout.folder_group_list_item, groupPosition);
            view.setTag(R.layout.video_list_item, -1);

            return view;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 final ViewGroup parent) {

            // On Lollipop and later, the row gets a BoomMenuButton with three circular sub
            // buttons; on older versions it gets a plain image that opens showMoreMenu's popup
            // list.
            final VideoInfoModel vModel = childList.get(groupPosition).get(childPosition);
            View view;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //创建子元素视图对象
                view = LayoutInflater.from(mActivity).inflate(R.layout.video_list_item, null);
                //设置背景
                view.setBackgroundResource(R.drawable.press_bg_2);

                //获取控件
                TextView displayName = (TextView) view.findViewById(R.id.text);
                final ImageView picture = (ImageView) view.findViewById(R.id.image);
                TextView size = (TextView) view.findViewById(R.id.size);
                final BoomMenuButton more = (BoomMenuButton) view.findViewById(R.id.more);
                TextView duration = (TextView) view.findViewById(R.id.duration);

                //展示数据
                displayName.setText(vModel.getDisplayName());
                size.setText(getSize(vModel.getSize()));
                // Cleared before decodeThumbnail so the row shows no image until the extractor
                // sets one.
                picture.setImageDrawable(null);
                duration.setText(getDuration(vModel.getDuration()));


                more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                            showMoreMenu(more, vModel.getPath(), vModel, groupPosition);
                        } else {
                            ((BoomMenuButton) v).boom();
                        }
                    }
                });

                //设置more布局的环形菜单子按钮
                final String[] circleSubButtonTexts = {FoldersFragment.this.getContext().getString(R.string.circle_share), FoldersFragment.this.getContext().getString(R.string.circle_rename), FoldersFragment.this.getContext().getString(R.string.circle_delete)};
                final Drawable[] circleSubButtonDrawables = new Drawable[3];
                int[] drawablesResource = new int[]{R.drawable.icon_share, R.drawable.icon_edit, R.drawable.icon_delete};
                int i;
                for (i = 0; i < 3; i++) {
                    circleSubButtonDrawables[i] = ContextCompat.getDrawable(parent.getContext(), drawablesResource[i]);
                }
                // Column 1 holds a random palette colour and column 0 holds its pressed shade
                // derived from it, giving one normal and pressed pair per sub button.
                final int[][] subButtonColors = new int[3][2];

                for (i = 0; i < 3; i++) {
                    subButtonColors[i][1] = GetRandomColor();
                    subButtonColors[i][0] = Util.getInstance().getPressedColor(subButtonColors[i][1]);
                }
                // init runs from a Runnable posted to the button's message queue one millisecond
                // later, not directly inside getChildView.
                more.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        more.init(
                                circleSubButtonDrawables,
                                circleSubButtonTexts,
                                subButtonColors,
                                ButtonType.CIRCLE,
                                BoomType.PARABOLA,
                                PlaceType.CIRCLE_3_1,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null,
                                null
                        );
                        more.setSubButtonShadowOffset(
                                Util.getInstance().dp2px(2),
                                Util.getInstance().dp2px(2));
                    }
                }, 1);

                //设置more布局的环形菜单子按钮的点击事件
                more.setOnSubButtonClickListener(new BoomMenuButton.OnSubButtonClickListener() {
                    @Override
                    public void onClick(int buttonIndex) {
                        // Index 0 shares, 1 renames and 2 deletes, matching the label and drawable
                        // order set above.
                        if (buttonIndex == 0) {
                            onClickShare(vModel.getPath());
                        } else if (buttonIndex == 1) {
                            onClickRename(vModel.getPath(), vModel);
                        } else if (buttonIndex == 2) {
                            onClickDelete(vModel.getPath(), vModel, groupPosition);
                        }
                    }
                });

                //同步加载缩略图
                syncThumbExtractor.decodeThumbnail(picture, vModel.getPath());

                view.setTag(R.layout.folder_group_list_item, groupPosition);
                view.setTag(R.layout.video_list_item, childPosition);
            } else {
                // Older versions inflate the layout without the BoomMenuButton, so "more" is a
                // plain ImageView here.
                view = LayoutInflater.from(mActivity).inflate(R.layout.video_list_item_under_lollipop, null);
                //设置背景
                view.setBackgroundResource(R.drawable.press_bg_2);
                //获取控件
                TextView displayName = (TextView) view.findViewById(R.id.text);
                final ImageView picture = (ImageView) view.findViewById(R.id.image);
                TextView size = (TextView) view.findViewById(R.id.size);
                final ImageView more = (ImageView) view.findViewById(R.id.more);
                TextView duration = (TextView) view.findViewById(R.id.duration);
                //展示数据
                displayName.setText(vModel.getDisplayName());
                size.setText(getSize(vModel.getSize()));
                picture.setImageDrawable(null);
                duration.setText(getDuration(vModel.getDuration()));
                more.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        showMoreMenu(more, vModel.getPath(), vModel, groupPosition);
                    }
                });
                //同步加载缩略图
                syncThumbExtractor.decodeThumbnail(picture, vModel.getPath());

                view.setTag(R.layout.folder_group_list_item, groupPosition);
                view.setTag(R.layout.video_list_item, childPosition);
            }
            return view;
        }

        /**
         * Picks one of the 17 palette entries uniformly; for example index 3 yields the parsed
         * colour of "#2196F3".
         */
        public int GetRandomColor() {
            Random random = new Random();
            int tempColor = random.nextInt(Colors.length);
            return Color.parseColor(Colors[tempColor]);
        }

        /**
         * Toggles a popup list anchored to the row's "more" view: if no window is showing it
         * builds and shows one, a third of the screen wide and shifted 200 pixels right; otherwise
         * it dismisses the open one.
         */
        public void showMoreMenu(View view, final String path, final VideoInfoModel model, final int groupPos) {

            if (ppWindow == null) {
                //创建PopupWindow中展示的视图
                View v = LayoutInflater.from(mActivity).inflate(R.layout.popup_window, null);
                //创建PopupWindow
                menuListView = (ListView) v.findViewById(R.id.list_menu);
                ppWindow = new PopupWindow(v, DeviceUtil.getScreenWidth(mActivity) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The listener below matches the clicked label against resource strings, so this
                // list and those comparisons must use the same string ids.
                final List<String> menuList = new ArrayList<String>();
                menuList.add(getResources().getString(R.string.menu_share));
                menuList.add(getResources().getString(R.string.menu_rename));
                menuList.add(getResources().getString(R.string.button_delete));

                ArrayAdapter<String> menuAdapter = new ArrayAdapter<String>(mActivity, R.layout.popuwindow_list_item, menuList);
                menuListView.setAdapter(menuAdapter);
                menuListView.setDivider(null);
                menuListView.setEnabled(true);
                menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Share and rename are matched by label; any other item, here only the
                        // delete label, falls through to delete.
                        if (menuList.get(position).equals(getResources().getString(R.string.menu_share))) {//分享操作
                            onClickShare(path);
                        } else if (menuList.get(position).equals(getResources().getString(R.string.menu_rename))) {//重命名操作
                            onClickRename(path, model);
                        } else {//删除操作
                            onClickDelete(path, model, groupPos);
                        }
                        // Dismissing fires the dismiss listener, which clears ppWindow so the next
                        // tap builds a new window.
                        ppWindow.dismiss();
                    }
                });

                ppWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {

                        // Resetting to null matters because the item listener captured this row's
                        // path, model and group; a later row needs a new window with its own
                        // captures.
                        ppWindow = null;


                    }
                });

                ppWindow.setFocusable(true);
                ppWindow.setOutsideTouchable(true);
                // A background is set together with setOutsideTouchable so a touch outside the
                // popup closes it.
                ppWindow.setBackgroundDrawable(new BitmapDrawable());
                ppWindow.showAsDropDown(view, 200, 0);
            } else {
                ppWindow.dismiss();
            }
        }

        /**
         * Removes the media store row whose DATA equals the path, deletes the file if it still
         * exists, then drops the model from the flat list and from its folder's child list. It
         * notifies the adapter without re-querying, so the list changes in place.
         */
        public void onClickDelete(String path, final VideoInfoModel model, final int groupPos) {

            File f = new File(path);
            mActivity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Video.Media.DATA + "=?", new String[]{path});
            if (f.exists()) {
                f.delete();
            }
            videoListModels.remove(model);
            // Removal here is by the same object the adapter handed out, since the model came from
            // childList.
            childList.get(groupPos).remove(model);
            // A folder whose last video is gone is dropped from both lists at the same index,
            // which keeps groupList and childList aligned. The adapter depends on that alignment
            // for group positions.
            if (childList.get(groupPos).size() == 0) {
                groupList.remove(groupPos);
                childList.remove(groupPos);
            }

            // Posted to the UI thread because notifyDataSetChanged must run there, wherever this
            // method is called from.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    myAdapter.notifyDataSetChanged();
                }
            });
            // Flags the activity that the video data changed; rename sets the same flag.
            mActivity.setIsUpdate(true);
        }

        protected void onClickRename(final String path, final VideoInfoModel model) {

            String dName = model.getDisplayName();
            showRenameDialog(path, dName);
        }

        /**
         * Builds a dialog with a text field; on confirm it renames the file in its own folder
         * keeping the old extension, then updates the media store rows and reloads all lists.
         * Cancel only closes the dialog.
         */
        private void showRenameDialog(final String path, final String displayName) {
            final Dialog d = new Dialog(getActivity(), R.style.dialog);
            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_setting_url, null);
            TextView btnSure = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_sure);
            TextView btnCancel = (TextView) layout.findViewById(R.id.dialog_setting_url_btn_cancel);
            TextView titleTv = (TextView) layout.findViewById(R.id.setting_dialog_title);
            titleTv.setText("Input new name");
            final EditText edtUrl = (EditText) layout.findViewById(R.id.dialog_setting_url_edt);

            d.setContentView(layout);
            d.show();
            btnCancel.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    d.dismiss();
                }
            });
            btnSure.setOnClickListener(new android.view.View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Taken exactly as typed; an empty entry with a ".webm" extension gives a new
                    // path ending in "/.webm".
                    String newName = edtUrl.getText().toString();
                    File f = new File(path);
                    String folderPath = f.getParentFile().getAbsolutePath();
                    // Keeps the old display name's extension from its last dot, e.g. "clip.webm"
                    // gives ".webm"; a name with no dot has none.
                    int dot = displayName.lastIndexOf('.');
                    String last = dot < 0 ? "" : displayName.substring(dot);
                    // For example "/sdcard/Movies/clip.webm" renamed to "trip" becomes
                    // "/sdcard/Movies/trip.webm".
                    String newPath = folderPath + "/" + newName + last;
                    boolean isSuccess = !new File(newPath).exists() && f.renameTo(new File(newPath));
                    Log.e(isSuccess + "==" + path + "===" + newPath, "");
                    // The media store is updated only after the file rename succeeds, so a failed
                    // rename leaves both the file and its rows unchanged. A name that another file
                    // in the folder has fails, so that file is not replaced.
                    if (isSuccess) {
                        ContentValues values1 = new ContentValues();
                        values1.put(MediaStore.Video.Media.DATA, newPath);
                        mActivity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values1,
                                MediaStore.Video.Media.DATA + "=?", new String[]{path});

                        ContentValues values2 = new ContentValues();
                        values2.put(MediaStore.Video.Media.DISPLAY_NAME, newName + last);
                        // Matched by the new path, so only this video's row gets the new name.
                        mActivity.getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values2,
                                MediaStore.Video.Media.DATA + "=?", new String[]{newPath});

                        // Re-queries the media store and rebuilds both lists rather than editing
                        // one entry, so the renamed video moves to its new title-sorted place.
                        notifyDataChanged();
                        mActivity.setIsUpdate(true);
                    }
                    d.dismiss();
                }
            });

            // The dialog width is set after show, to 85% of the display width; for a 1080-pixel
            // display that is 918 pixels.
            Window window = d.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();

            @SuppressWarnings("deprecation")
            Display ds = mActivity.getWindowManager().getDefaultDisplay();
            params.width = (int) (ds.getWidth() * 0.85);
            window.setAttributes(params);
        }

        /**
         * Sends the video's file Uri with ACTION_SEND and a wildcard type, through a system
         * chooser titled "Share".
         */
        protected void onClickShare(final String path) {

            Intent share = new Intent(Intent.ACTION_SEND);
            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            share.setType("*/*");
            startActivity(Intent.createChooser(share, "Share"));
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {

            return true;
        }

        /**
         * Converts bytes to megabytes by dividing by 1024 twice, then rounds half-up to two
         * places. For example 1,572,864 bytes gives 1.5 and "1.5MB", and 1,000,000 bytes gives
         * 0.9537 rounded to "0.95MB".
         */
        private String getSize(double size) {

            double kb = size / 1024;
            double mb = kb / 1024;
            BigDecimal bg = new BigDecimal(mb);
            double newMb = bg.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            return newMb + "MB";
        }

        /**
         * Formats milliseconds as HH:MM:SS with each field padded to two digits. For example
         * 3,725,000 ms gives 3725 seconds, so hour 1, minute 2, second 5, and "01:02:05". Hours of
         * 100 or more print all their digits, and minutes and seconds are always below 60.
         */
        public String getDuration(long duration) {

            String ans = "";
            long d = duration / 1000;
            int second = (int) (d % 60);
            int min = (int) ((d / 60) % 60);
            int hour = (int) (d / 3600);
            if (hour <= 0) {
                ans = ans + "00" + ":";
            } else if (hour < 10) {
                ans = ans + "0" + hour + ":";
            } else {
                ans = ans + hour + ":";
            }

            if (min <= 0) {
                ans = ans + "00" + ":";
            } else if (min < 10) {
                ans = ans + "0" + min + ":";
            } else {
                ans = ans + min + ":";
            }
            if (second <= 0) {
                ans = ans + "00";
            } else if (second < 10) {
                ans = ans + "0" + second;
            } else {
                ans = ans + second;
            }
            return ans;
        }

        /**
         * The four methods below forward lifecycle calls to this adapter's own thumbnail
         * extractor.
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
    }

    /**
     * Order matters: mActivity must be set before initDatas, whose query uses its content
     * resolver, and the lists must be built before initView hands them to the adapter.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.folder_main, container, false);
        mActivity = (MainActivity) getActivity();
        initDatas();
        initView();
        return mRootView;
    }

    /**
     * Wires the expandable list to a new adapter, opens the player on child taps, ties thumbnail
     * loading and the activity's float animation to scroll state, and sets up pull to refresh.
     */
    private void initView() {

        eListView = (ExpandableListView) mRootView.findViewById(R.id.folder_expand_list);
        myAdapter = new MyAdapter(getActivity());
        eListView.setAdapter(myAdapter);
        eListView.setGroupIndicator(null);
        eListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Saves the video to play history, then starts the player with its path, a seek of
                // 0 and its display name; returning true marks the click as handled.
                VideoInfoModel vm = (VideoInfoModel) myAdapter.getChild(groupPosition, childPosition);

                String path = vm.getPath();
                String name = vm.getDisplayName();
                mActivity.savePlayHistory(path, name);
                Intent intent = new Intent(mActivity, VideoPlayerActivity.class);
                intent.putExtra("videoPath", path);
                intent.putExtra("historySeek", 0);
                intent.putExtra("fileName", name);
                startActivity(intent);
                return true;
            }
        });
        eListView.setOnCreateContextMenuListener(this);
        eListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Thumbnail decoding pauses during a fling. Any other state resumes it; idle
                // starts the float animation, and touch scrolling returns it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    myAdapter.pause();
                } else {
                    myAdapter.resume();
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
        });

        swipeRefreshLayout = (SwipeRefreshLayout) mRootView.findViewById(R.id.swipe_container3);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // The refresh waits 3 seconds, then starts GetDataTask, which sleeps 2 more seconds before
        // reloading. The spinner is turned off as the task starts, so it does not stay visible
        // while the task sleeps.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        new GetDataTask().execute();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 3000);
            }
        });

    }

    /**
     * Loads the flat video list first, then the folder groups, then the child lists;
     * initChildListDatas sizes childList from groupList, so groups must come first.
     */
    private void initDatas() {

        // Empties the current list object before the reference is replaced with the new query
        // result.
        videoListModels.clear();
        videoListModels = getVideoListModels();
        initGroupListDatas();
        initChildListDatas();
    }

    /**
     * Reads every row of the external video table into new models; a null cursor yields an empty
     * list. Rows come back sorted by title, which fixes the group and child order built from this
     * list.
     */
    public List<VideoInfoModel> getVideoListModels() {

        List<VideoInfoModel> list = new ArrayList<VideoInfoModel>();
        Cursor cursor = mActivity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, "title");
        int id;
        String title;
        String album;
        String artist;
        String displayName;
        String mimeType;
        String path;
        long duration;
        long size;
        VideoInfoModel video;
        if (cursor != null) {

            while (cursor.moveToNext()) {
                id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
                album = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ALBUM));
                artist = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.ARTIST));
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                // Duration is read as an int and widened to long for the model; getDuration treats
                // it as milliseconds.
                duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                size = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
                video = new VideoInfoModel(id, title, album, artist, displayName, mimeType, path, size, duration);
                list.add(video);
            }

            cursor.close();
        }
        return list;
    }

    /**
     * Creates one empty list per folder in groupList, then places a copy of each video into the
     * list of its parent folder. Within a folder, videos keep the title order of videoListModels.
     */
    private void initChildListDatas() {

        childList.clear();
        if (groupList.size() != 0) {

            for (int i = 0; i < groupList.size(); i++) {

                List<VideoInfoModel> vm = new ArrayList<VideoInfoModel>();
                childList.add(vm);

            }
        }

        for (VideoInfoModel vModel : videoListModels) {
            File f = new File(vModel.getPath());
            String folderName = f.getParentFile().getAbsolutePath();
            isFolderAddToChildList(folderName, vModel);
        }

    }

    /**
     * Scans groupList for the folder and adds a field-by-field copy of the video to the matching
     * child list; a folder with no group adds nothing.
     */
    private void isFolderAddToChildList(String folderName, VideoInfoModel vModel) {

        if (groupList.size() != 0) {

            for (int i = 0; i < groupList.size(); i++) {

                // There is no break, but folder paths in groupList are unique, so each video is
                // added to at most one group.
                if (groupList.get(i).getPath().equals(folderName)) {

                    // A new object is built, so childList entries are distinct objects from those
                    // in videoListModels even though their fields match.
                    VideoInfoModel vm = new VideoInfoModel();
                    vm.setAlbum(vModel.getAlbum());
                    vm.setArtist(vModel.getArtist());
                    vm.setDisplayName(vModel.getDisplayName());
                    vm.setDuration(vModel.getDuration());
                    vm.setId(vModel.getId());
                    vm.setMimeType(vModel.getMimeType());
                    vm.setPath(vModel.getPath());
                    vm.setSize(vModel.getSize());
                    vm.setTitle(vModel.getTitle());
                    childList.get(i).add(vm);
                }
            }

        }


    }

    /**
     * Collects each video's parent folder path, giving groups in the order their first
     * title-sorted video appears.
     */
    private void initGroupListDatas() {

        groupList.clear();

        for (VideoInfoModel vModel : videoListModels) {
            File f = new File(vModel.getPath());
            String folderName = f.getParentFile().getAbsolutePath();
            isFolderAddToGroupList(folderName);
        }
    }

    /**
     * Appends the folder only if no existing group has the same path, which keeps group paths
     * unique; both branches create the group the same way.
     */
    private void isFolderAddToGroupList(String folderName) {

        if (groupList.size() != 0) {
            for (FolderGroupListModel groupModel : groupList) {
                if (groupModel.getPath().equals(folderName)) {
                    return;
                }
            }
            FolderGroupListModel gModel = new FolderGroupListModel();
            gModel.setPath(folderName);
            groupList.add(gModel);

        } else {
            FolderGroupListModel gModel = new FolderGroupListModel();
            gModel.setPath(folderName);
            groupList.add(gModel);
        }
    }

    /**
     * Used by pull to refresh: sleeps in the background, then on the UI thread reloads the data
     * and replaces the adapter.
     */
    private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            try {
                // Only waits on the background thread; the lists the adapter reads are rebuilt on
                // the UI thread in onPostExecute.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // A fragment that left its activity during the wait (e.g. on rotation) has no views to
            // refresh, and a null context would reach the shared thumbnail extractor.
            if (getActivity() == null) {
                return;
            }
            // Rebuilds all lists from the media store, then installs a new adapter on the list
            // view.
            initDatas();
            myAdapter = new MyAdapter(getActivity());
            eListView.setAdapter(myAdapter);
            myAdapter.notifyDataSetChanged();
            // Called again here; the spinner was already turned off when the task was started.
            swipeRefreshLayout.setRefreshing(false);

            super.onPostExecute(result);
        }
    }

    @Override
    public boolean onBack() {
        ((MainActivity) getActivity()).getViewPager().setCurrentItem(0);
        return true;
    }

    /**
     * Rebuilds every list on the calling thread, then posts the adapter notify to the UI thread.
     */
    public void notifyDataChanged() {

        initDatas();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myAdapter.notifyDataSetChanged();
            }
        });
    }

    public void searchVideo(String keyWord) {

    }

}
