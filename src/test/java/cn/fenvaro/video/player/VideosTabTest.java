/*
 * Checks the Videos tab: row text, the switch between list and grid, the sort popup, search,
 * tapping to play, each row's boom menu and background thumbnail extraction. Each test seeds
 * videos into the movies and camera folders before start. Helpers read rows either through the
 * adapter, as shown does, or through the list's laid-out child views, as text and thumb do.
 * Several tests reach internals through ReflectionHelpers: the popup's window, the list's scroll
 * listener, and the extractor's static cache, whose monitor is held to stall the FileIconLoader
 * worker.
 */
package cn.fenvaro.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.fenvaro.video.player.datas.VideoInfoModel;
import cn.fenvaro.video.player.datas.VideoListAdapter;
import cn.fenvaro.video.player.fragments.VideosFragment;
import cn.fenvaro.video.player.utils.SyncThumbnailExtractor;

import com.video.player.folder.hd.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 6 and 14: the Videos tab. */
public class VideosTabTest extends AppTestBase {

    private ListView list() {
        return (ListView) activity.findViewById(R.id.video_list);
    }

    private String shown() {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            names.append(((VideoInfoModel) list().getAdapter().getItem(i)).getDisplayName()).append(' ');
        }
        return names.toString().trim();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Three videos in two folders; the media store orders them by title: City, alps, beach. */
    private void three() throws Exception {
        // The sizes and durations are chosen so that size, duration and name each give a different
        // order, as the sort test traces.
        addVideo(movies, "beach.mp4", 300, 100000);
        addVideo(movies, "alps.mp4", 200, 300000);
        addVideo(camera, "City.mkv", 100, 200000);
        start();
    }

    @Test
    public void listShowsNameSizeAndDuration() throws Exception {
        addVideo(movies, "beach.mp4", 1572864, 3725000);
        start();
        View row = list().getChildAt(0);
        assertEquals("beach.mp4", text(row, R.id.text));
        // 1572864 bytes is 1.5 times 1048576 and is shown with one decimal as 1.5MB. 3725000 ms is
        // 3725 s, or 1 h 2 min 5 s, shown as 01:02:05.
        assertEquals("1.5MB", text(row, R.id.size));
        assertEquals("01:02:05", text(row, R.id.duration));
    }

    @Test
    public void changeShowsTheGridAndFlipsTheMenu() throws Exception {
        three();
        Menu menu = toolbar().getMenu();
        // performIdentifierAction runs the item's handler as a tap would. The same Menu object is
        // read afterwards to see change and change2 swap visibility.
        menu.performIdentifierAction(R.id.change, 0);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_grid).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        assertFalse(menu.findItem(R.id.change).isVisible());
        assertTrue(menu.findItem(R.id.change2).isVisible());
        menu.performIdentifierAction(R.id.change2, 0);
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.video_grid).getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
        assertTrue(menu.findItem(R.id.change).isVisible());
        assertFalse(menu.findItem(R.id.change2).isVisible());
    }

    /** Opens the sort popup from the toolbar and taps its row. */
    private void sortBy(int row) {
        toolbar().getMenu().performIdentifierAction(R.id.sort, 0);
        idle();
        // The popup is its own window outside the activity's views, so the newest root view in
        // WindowManagerGlobal's private mViews list is taken as the one just opened.
        List<View> windows = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        ListView menu = (ListView) windows.get(windows.size() - 1).findViewById(R.id.list_menu);
        menu.performItemClick(null, row, row);
        idle();
    }

    @Test
    public void sortPopupOrdersBySizeDurationAndName() throws Exception {
        three();
        // Traced on three(): row 0 sorts by size (City 100, alps 200, beach 300). Row 1 sorts by
        // duration (beach 100000, City 200000, alps 300000). Row 2 sorts by name ignoring case
        // (alps, beach, City), where a plain comparison would put City first.
        sortBy(0);
        assertEquals("City.mkv alps.mp4 beach.mp4", shown());
        sortBy(1);
        assertEquals("beach.mp4 City.mkv alps.mp4", shown());
        sortBy(2);
        assertEquals("alps.mp4 beach.mp4 City.mkv", shown());
    }

    @Test
    public void searchNarrowsTheListAndClosingRestoresIt() throws Exception {
        three();
        MenuItem item = toolbar().getMenu().findItem(R.id.search);
        item.expandActionView();
        SearchView search = (SearchView) MenuItemCompat.getActionView(item);
        // CIT finds City.mkv, so matching ignores case. An empty query brings all three back, and
        // collapsing the search view with .mp4 still typed must also restore the full list.
        search.setQuery("CIT", false);
        assertEquals("City.mkv", shown());
        search.setQuery("", false);
        assertEquals(3, list().getAdapter().getCount());
        search.setQuery(".mp4", false);
        item.collapseActionView();
        idle();
        assertEquals(3, list().getAdapter().getCount());
    }

    @Test
    public void tapPlaysTheVideoAndSavesTheHistory() throws Exception {
        three();
        // Row 2 in title order is beach.mp4, so its movies path must reach the player and already
        // be kept as the history path.
        list().performItemClick(list().getChildAt(2), 2, 2);
        Intent intent = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(new File(movies, "beach.mp4").getAbsolutePath(), intent.getStringExtra("videoPath"));
        assertEquals("beach.mp4", intent.getStringExtra("fileName"));
        assertEquals(new File(movies, "beach.mp4").getAbsolutePath(), activity.getHistoryPath());
    }

    /** Taps the row's boom menu button, then its sub button. */
    private void boom(int row, String subButton) {
        // more holds the boom menu button, which here lists its sub buttons as text rows in a
        // dialog; clickText must find the label.
        list().getChildAt(row).findViewById(R.id.more).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), subButton));
        idle();
    }

    @Test
    public void boomMenuSharesRenamesAndDeletes() throws Exception {
        three();
        boom(1, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Row 1 is alps.mp4. Sharing wraps the send intent in a chooser and passes the file as a
        // file uri in the stream extra.
        assertEquals(Uri.fromFile(new File(movies, "alps.mp4")), share.getParcelableExtra(Intent.EXTRA_STREAM));

        boom(1, "Rename");
        // The answer has no extension, yet the file keeps .mp4, and the row keeps its place
        // instead of moving by title.
        answerDialog("trip");
        assertTrue(new File(movies, "trip.mp4").exists());
        assertFalse(new File(movies, "alps.mp4").exists());
        assertEquals("trip.mp4 beach.mp4", namesIn(movies));
        assertEquals("City.mkv trip.mp4 beach.mp4", shown());
        boom(1, "Rename");
        // Renaming to beach collides with the existing beach.mp4, so neither file changes.
        answerDialog("beach");
        assertTrue(new File(movies, "trip.mp4").exists());
        assertEquals("trip.mp4 beach.mp4", namesIn(movies));

        // Deleting row 0, City.mkv, removes it from disk, which leaves camera empty, and removes
        // it from the list.
        boom(0, "Delete");
        assertFalse(new File(camera, "City.mkv").exists());
        assertEquals("", namesIn(camera));
        assertEquals("trip.mp4 beach.mp4", shown());
    }

    /** The row's thumbnail; a row waiting for one shows a drawable with no bitmap. */
    private Bitmap thumb(int row) {
        Drawable d = ((ImageView) list().getChildAt(row).findViewById(R.id.image)).getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    @Test
    public void thumbnailsAreExtractedInTheBackground() throws Exception {
        three();
        // Extraction runs off the main thread, so the test waits until all three rows hold bitmaps
        // instead of checking at once.
        waitFor(() -> thumb(0) != null && thumb(1) != null && thumb(2) != null);
        for (int i = 0; i < 3; i++) {
            assertNotNull(thumb(i));
        }
    }

    @Test
    public void thumbnailsWaitWhileTheListFlings() throws Exception {
        addVideo(movies, "alps.mp4", 100, 1000);
        start();
        waitFor(() -> thumb(0) != null);
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list(), "mOnScrollListener");
        // Reporting a fling through the list's private listener must stop new thumbnails from
        // being made while the fling lasts.
        scroll.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        addVideo(movies, "beach.mp4", 100, 1000);
        ((VideosFragment) activity.getFragment(0)).notifyDataChanged();
        // Ten rounds of a 50 ms sleep plus idling give the worker about half a second, after which
        // the new row must still lack a bitmap.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNull(thumb(1));
        scroll.onScrollStateChanged(list(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> thumb(1) != null);
        assertNotNull(thumb(1));
    }

    @Test
    public void thumbnailsGoOnAfterAClearDuringAPass() throws Exception {
        Object cache = ReflectionHelpers.getStaticField(SyncThumbnailExtractor.class, "sThumbCache");
        // Holding this monitor stalls the worker at its first cache access. The test waits until
        // that thread is BLOCKED and then clears the adapter while it is stuck. After the lock is
        // released and the list reloaded, all three rows must still get thumbnails.
        synchronized (cache) {
            // The worker waits on the cache in its first extraction while the list clears.
            three();
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().anyMatch(
                    t -> t.getName().equals("FileIconLoader") && t.getState() == Thread.State.BLOCKED));
            ((VideoListAdapter) list().getAdapter()).clear();
        }
        ((VideosFragment) activity.getFragment(0)).notifyDataChanged();
        waitFor(() -> thumb(0) != null && thumb(1) != null && thumb(2) != null);
        assertTrue(thumb(0) != null && thumb(1) != null && thumb(2) != null);
    }

    @Test
    public void thumbnailsGoOnAfterAFoldersRefreshThatEndsPastARotation() throws Exception {
        addVideo(movies, "alps.mp4", 100, 1000);
        start();
        // The pull starts a folders refresh, and after three seconds of main-looper time the
        // activity is recreated. The real three-second sleep lets the refresh end after that
        // rotation, and the new activity must still extract a thumbnail for a video added later.
        pull(R.id.swipe_container3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        activity = controller.recreate().get();
        Thread.sleep(3000);
        addVideo(movies, "beach.mp4", 100, 1000);
        ((VideosFragment) activity.getFragment(0)).notifyDataChanged();
        idle();
        waitFor(() -> thumb(1) != null);
        assertNotNull(thumb(1));
    }
}
