package cn.fenvaro.video.player.app;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Base of the app's activities: the system check and the preferences where the play history is
 * kept (historyPath, fileName, historySeek).
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * True on systems higher than Android 4.4 (KitKat, API 19).
     */
    protected boolean isHigherThan4_4 = Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT;

    protected SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This is set only here, so a subclass can use sharedPreferences only after
        // super.onCreate. The private file play_history holds the history keys.
        sharedPreferences = getSharedPreferences("play_history", MODE_PRIVATE);
    }

    @Override
    public void onClick(View view) {
    }
}
