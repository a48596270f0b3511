/*
 * Exercises the Folders tab of MainActivity against real files in the Movies and Camera temp
 * folders. Each test fills the media store, opens the tab, finds a folder's group by its path
 * text, and expands only that group to reach its first child row through the tags the row views
 * carry. Actions go through the row's more button and a click on the menu text in the latest
 * dialog. The checks then compare the disk, the media store and the rows on screen.
 */
package cn.fenvaro.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.video.player.folder.hd.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The Folders tab: videos grouped by folder, play, rename, delete, share and pull to refresh. */
public class FoldersTabTest extends AppTestBase {

    /**
     * Starts a new activity on every call, so a test calls it once and keeps the returned list.
     */
    private ExpandableListView folders() {
        start();
        activity.findViewById(R.id.activity_main_tab2_layout).performClick();
        idle();
        return (ExpandableListView) activity.findViewById(R.id.folder_expand_list);
    }

    /**
     * Matches each group header's text against the folder's absolute path; -1 means the folder has
     * no group.
     */
    private int group(ExpandableListView list, File dir) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            if (text(a.getGroupView(g, false, null, list), R.id.folder_group_item_text).equals(dir.getAbsolutePath())) {
                return g;
            }
        }
        return -1;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Expands only the folder's group and returns its first child row as shown in the list. */
    private View row(ExpandableListView list, File dir) {
        // Only the expanded group's children are then on screen, so the scan below finds the row
        // for child 0 of group g by its tags.
        int g = group(list, dir);
        for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
            list.collapseGroup(i);
        }
        list.expandGroup(g);
        idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (v.getTag(R.layout.folder_group_list_item).equals(g) && v.getTag(R.layout.video_list_item).equals(0)) {
                idle();
                return v;
            }
        }
        // Reached when no laid-out row carries both tags.
        throw new AssertionError("no row for " + dir);
    }

    /**
     * The assertion message is the action text, so a menu without that item fails with its name.
     */
    private void boom(ExpandableListView list, File dir, String action) {
        row(list, dir).findViewById(R.id.more).performClick();
        assertTrue(action, clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), action));
        idle();
    }

    /**
     * Movies holds two videos and Camera one; in title order "beach" comes before "city", so
     * beach.mp4 is the first Movies row.
     */
    @Test
    public void groupsVideosByFolder() throws Exception {
        addVideo(movies, "beach.mp4", 2048, 1000);
        addVideo(camera, "party.mkv", 4096, 2000);
        addVideo(movies, "city.mp4", 2048, 1000);
        ExpandableListView list = folders();
        ExpandableListAdapter a = list.getExpandableListAdapter();
        assertEquals(2, a.getGroupCount());
        assertEquals("beach.mp4", text(row(list, movies), R.id.text));
        assertEquals("party.mkv", text(row(list, camera), R.id.text));
        assertEquals(2, a.getChildrenCount(group(list, movies)));
        assertEquals(1, a.getChildrenCount(group(list, camera)));
    }

    @Test
    public void childTapPlaysAndSavesHistory() throws Exception {
        File f = addVideo(camera, "party.mkv", 4096, 2000);
        ExpandableListView list = folders();
        View row = row(list, camera);
        // A child position is packed from group and child index and then turned into the list's
        // flat position before the click.
        long packed = ExpandableListView.getPackedPositionForChild(group(list, camera), 0);
        list.performItemClick(row, list.getFlatListPosition(packed), 0);
        Intent play = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(f.getAbsolutePath(), play.getStringExtra("videoPath"));
        assertEquals("party.mkv", play.getStringExtra("fileName"));
        // The history button replays the path saved by the tap above.
        activity.findViewById(R.id.activity_main_history_play_btn).performClick();
        assertEquals(f.getAbsolutePath(), nextStarted().getStringExtra("videoPath"));
    }

    /**
     * Both folders hold a clip.webm. Renaming the Movies one to "trip" must give trip.webm and
     * leave the Camera file and row alone. The second rename hits trip.webm, now first in title
     * order, and asks for "zoo"; zoo.webm already exists, so nothing changes.
     */
    @Test
    public void renameKeepsExtensionAndOtherFolder() throws Exception {
        File clip = addVideo(movies, "clip.webm", 2048, 1000);
        File other = addVideo(camera, "clip.webm", 2048, 1000);
        addVideo(movies, "zoo.webm", 2048, 1000);
        ExpandableListView list = folders();
        boom(list, movies, "Rename");
        answerDialog("trip");
        assertTrue(new File(movies, "trip.webm").exists());
        assertFalse(clip.exists());
        assertEquals("trip.webm zoo.webm", namesIn(movies));
        assertEquals("trip.webm", text(row(list, movies), R.id.text));
        assertTrue(other.exists());
        assertEquals("clip.webm", namesIn(camera));
        assertEquals("clip.webm", text(row(list, camera), R.id.text));
        boom(list, movies, "Rename");
        answerDialog("zoo");
        assertTrue(new File(movies, "trip.webm").exists());
        assertEquals("trip.webm zoo.webm", namesIn(movies));
    }

    /**
     * Camera's only video is deleted, so the file, its row and the Camera group all go, leaving
     * the Movies group alone.
     */
    @Test
    public void deleteOfLastVideoDropsFolder() throws Exception {
        addVideo(movies, "beach.mp4", 2048, 1000);
        File party = addVideo(camera, "party.mkv", 4096, 2000);
        ExpandableListView list = folders();
        boom(list, camera, "Delete");
        assertFalse(party.exists());
        assertEquals("", namesIn(camera));
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
        assertEquals(-1, group(list, camera));
    }

    /**
     * The chooser intent wraps the ACTION_SEND intent, which carries a file Uri of the video.
     */
    @Test
    public void shareStartsChooserWithFile() throws Exception {
        File f = addVideo(movies, "beach.mp4", 2048, 1000);
        boom(folders(), movies, "Share");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Uri.fromFile(f), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /**
     * A Fresh folder is added after start and the Folders refresh is pulled. The old adapter still
     * reports one group, so the refresh shows up as a new adapter, which the test waits for. The
     * Videos tab still shows one video until its own swipe_container is pulled.
     */
    @Test
    public void pullToRefreshShowsNewVideo() throws Exception {
        addVideo(movies, "beach.mp4", 2048, 1000);
        ExpandableListView list = folders();
        ExpandableListAdapter old = list.getExpandableListAdapter();
        File fresh = tmp.newFolder("Fresh");
        addVideo(fresh, "new.mp4", 2048, 1000);
        pull(R.id.swipe_container3);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(500);
        assertEquals(1, old.getGroupCount());
        waitFor(() -> list.getExpandableListAdapter() != old);
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals("new.mp4", text(row(list, fresh), R.id.text));
        ListView videos = (ListView) activity.findViewById(R.id.video_list);
        assertEquals(1, videos.getAdapter().getCount());
        pull(R.id.swipe_container);
        waitFor(() -> videos.getAdapter().getCount() == 2);
        assertEquals(2, videos.getAdapter().getCount());
    }
}
