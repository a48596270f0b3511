/*
 * Seeds three videos, two in the movies folder and one in the camera folder, and starts the main
 * activity. It then checks the toolbar title, that the Videos list has one row per video, and that
 * the folders list has two groups whose children add up to three. Adding up both groups keeps the
 * check independent of group order.
 */
package cn.fenvaro.video.player;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;
import android.widget.ListView;

import com.video.player.folder.hd.R;

import org.junit.Test;

/** Job 1: the app starts with both tabs filled from the media store (the README's start). */
public class StartTest extends AppTestBase {

    @Test
    public void mainScreenOpensWithBothTabsFilled() throws Exception {
        addVideo(movies, "beach.mp4", 1572864, 3725000);
        addVideo(movies, "city.mp4", 2048, 1000);
        addVideo(camera, "party.mkv", 4096, 2000);
        start();
        assertEquals("Video Player", toolbar().getTitle().toString());
        assertEquals(3, ((ListView) activity.findViewById(R.id.video_list)).getAdapter().getCount());
        ExpandableListView folders = (ExpandableListView) activity.findViewById(R.id.folder_expand_list);
        assertEquals(2, folders.getExpandableListAdapter().getGroupCount());
        assertEquals(3, folders.getExpandableListAdapter().getChildrenCount(0)
                + folders.getExpandableListAdapter().getChildrenCount(1));
    }
}
