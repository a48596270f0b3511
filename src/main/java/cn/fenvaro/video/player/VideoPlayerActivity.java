package cn.fenvaro.video.player;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import cn.fenvaro.video.player.app.BaseActivity;

import com.video.player.folder.hd.R;

/**
 * Plays a local video (extra videoPath) or, when MainActivity.isOnline is set, a web video (extra
 * videoWebPath), from the position in the extra historySeek.
 */
public class VideoPlayerActivity extends BaseActivity {

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        Intent intent = getIntent();
        TextView titleTv = (TextView) findViewById(R.id.video_player_title);
        titleTv.setText(intent.getStringExtra("fileName"));
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // The static flag picks which extra is read. onDestroy clears it, so a later launch that
        // does not set it plays a local file.
        if (MainActivity.isOnline) {
            videoView.setVideoURI(Uri.parse(intent.getStringExtra("videoWebPath")));
        } else {
            videoView.setVideoPath(intent.getStringExtra("videoPath"));
        }
        // The history button passes a long; the other callers pass an int 0, which reads as 0.
        videoView.seekTo((int) intent.getLongExtra("historySeek", 0));
        // VideoView keeps a seek made before the video is prepared and applies it once it is
        // ready, so playback begins at that position.
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a local video keeps its position for the history button.
        if (!MainActivity.isOnline) {
            // The position is an int in milliseconds, stored as a long. commit writes before
            // onPause returns.
            sharedPreferences.edit().putLong("historySeek", videoView.getCurrentPosition()).commit();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the static flag so that later plays started from other screens are taken as
        // local.
        MainActivity.isOnline = false;
        super.onDestroy();
    }
}
