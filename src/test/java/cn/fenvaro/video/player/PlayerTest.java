/*
 * Builds VideoPlayerActivity from intents under Robolectric and reads the VideoView's shadow to
 * see which source and position it was given. It also checks the main screen's history button
 * against what a paused local playback left behind. Intents either carry extras set by hand or
 * come from nextStarted, which takes the activity the main screen launched. The history test
 * therefore needs the list tap, the player's setup and its pause to happen in that order before
 * the button is pressed.
 */
package cn.fenvaro.video.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.video.player.folder.hd.R;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/** Job 13 and 11: the player and the play-history button. */
public class PlayerTest extends AppTestBase {

    private VideoView videoView(ActivityController<VideoPlayerActivity> player) {
        return (VideoView) player.get().findViewById(R.id.video_view);
    }

    @Test
    public void localPathPlaysFromTheGivenPosition() {
        Intent intent = new Intent(app(), VideoPlayerActivity.class)
                .putExtra("videoPath", "/sdcard/Movies/clip.mp4").putExtra("historySeek", 5000L).putExtra("fileName", "clip.mp4");
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
        ShadowVideoView video = shadowOf(videoView(player));
        assertEquals("/sdcard/Movies/clip.mp4", video.getVideoPath());
        // Right after setup the view is at 5000, so the player seeks to historySeek before it
        // plays, and START shows that playback has begun.
        assertEquals(5000, videoView(player).getCurrentPosition());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals("clip.mp4", ((TextView) player.get().findViewById(R.id.video_player_title)).getText().toString());
    }

    @Test
    public void webUrlFromTheDialogPlaysAndSavesNoPosition() {
        start();
        activity.findViewById(R.id.setting_menu_layout).performClick();
        answerDialog("http://127.0.0.1/live.mp4");
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup();
        assertEquals("http://127.0.0.1/live.mp4", shadowOf(videoView(player)).getVideoURIString());
        // Seeking to 700 and then tearing the web player down must store no historySeek in
        // play_history. isOnline, which the dialog answer set, must read false once the player is
        // gone.
        videoView(player).seekTo(700);
        player.pause().stop().destroy();
        assertFalse(app().getSharedPreferences("play_history", 0).contains("historySeek"));
        assertFalse(MainActivity.isOnline);
    }

    @Test
    public void historyButtonReplaysTheLastVideoAtItsSavedPosition() throws Exception {
        File clip = addVideo(movies, "clip.mp4", 1024, 60000);
        start();
        ListView list = (ListView) activity.findViewById(R.id.video_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, nextStarted()).setup();
        videoView(player).seekTo(4321);
        // The pause records the position: the button pressed next must hand back 4321 together
        // with the clip's path and name.
        player.pause();

        activity.findViewById(R.id.activity_main_history_play_btn).performClick();
        Intent intent = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(clip.getAbsolutePath(), intent.getStringExtra("videoPath"));
        // With -1 as the default, a missing extra fails here instead of matching.
        assertEquals(4321L, intent.getLongExtra("historySeek", -1));
        assertEquals("clip.mp4", intent.getStringExtra("fileName"));
    }

    @Test
    public void historyButtonStartsNothingWithoutHistory() {
        start();
        activity.findViewById(R.id.activity_main_history_play_btn).performClick();
        // With no playback history the button starts nothing.
        assertNull(nextStarted());
    }
}
