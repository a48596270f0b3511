/*
 * Before each test, resets MainActivity.isOnline, registers MediaStoreProvider under the media
 * authority, and makes empty Movies and Camera temp folders. addVideo then writes a real file and
 * inserts its media-store row, start launches MainActivity through the full lifecycle, and the
 * other helpers drive dialogs, swipe refreshes, lookups and the main looper. The media store has
 * to be filled before start, because the activity reads it while starting.
 */
package cn.fenvaro.video.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.player.folder.hd.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import mediastore.MediaStoreProvider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * Registers the media-store stand-in, makes real video files in two temp folders and starts
 * MainActivity as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * JUnit makes the temp folders fresh for each test and deletes them afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    protected File movies;
    protected File camera;
    protected MainActivity activity;
    protected ActivityController<MainActivity> controller;

    @Before
    public void registerMedia() throws IOException {
        // The flag is static and outlives a test, so it is cleared so each test starts on local
        // videos.
        MainActivity.isOnline = false;
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        movies = tmp.newFolder("Movies");
        camera = tmp.newFolder("Camera");
    }

    /** A real file and its media-store row. */
    protected File addVideo(File dir, String name, long size, long duration) throws IOException {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[16]);
        }
        ContentValues v = new ContentValues();
        // The title is the name without its extension, so the name must hold a dot: with none,
        // lastIndexOf gives -1 and substring throws.
        v.put(MediaStore.Video.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
        v.put(MediaStore.Video.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.DATA, f.getAbsolutePath());
        // The recorded size and duration are the given values, not the 16 bytes written, so a test
        // can pick any numbers to sort by.
        v.put(MediaStore.Video.Media.SIZE, size);
        v.put(MediaStore.Video.Media.DURATION, duration);
        app().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return f;
    }

    protected android.content.Context app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    /** The display names in the media store whose path is in the given folder. */
    protected String namesIn(File dir) {
        StringBuilder names = new StringBuilder();
        // The pattern is the folder path plus "/%", so it also matches files in subfolders; rows
        // come back in title order.
        try (Cursor c = app().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Video.Media.DATA + " LIKE ?", new String[]{dir.getAbsolutePath() + "/%"}, "title")) {
            while (c.moveToNext()) {
                names.append(c.getString(c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME))).append(' ');
            }
        }
        // Trimming drops the last separator space, and a folder with no rows gives the empty
        // string.
        return names.toString().trim();
    }

    protected MainActivity start() {
        // setup runs create, start and resume, and visible attaches the window so the views are
        // laid out; the idle then runs work the activity posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup().visible();
        activity = controller.get();
        idle();
        return activity;
    }

    /** Types the text into the latest URL or new-name dialog and taps its OK button. */
    protected Dialog answerDialog(String text) {
        // The dialog shown most recently, whichever screen opened it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.dialog_setting_url_edt)).setText(text);
        dialog.findViewById(R.id.dialog_setting_url_btn_sure).performClick();
        idle();
        return dialog;
    }

    /** Pulls the swipe layout to refresh. */
    protected void pull(int id) {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) activity.findViewById(id);
        // The refresh listener is read from a private field by reflection and called directly,
        // skipping the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /** Runs what the main thread has due, frames included. */
    protected void idle() {
        // Advances the main looper's clock by 50 ms to run delayed work, then runs whatever is
        // due.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main thread until the check holds, while background threads work. */
    protected void waitFor(java.util.function.BooleanSupplier check) throws InterruptedException {
        // Gives up after 200 rounds of about 50 ms (about 10 seconds) without failing, so the
        // caller's next assertion reports the failure.
        for (int i = 0; i < 200 && !check.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    protected Intent nextStarted() {
        // Robolectric removes each started intent as it is read, so successive calls return
        // successive launches and null when none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Clicks the first view below root that shows the text. */
    protected static boolean clickText(View root, String text) {
        // Searches depth-first, parent before children, and returns performClick's result, which
        // is true only if a click listener ran.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected android.support.v7.widget.Toolbar toolbar() {
        return (android.support.v7.widget.Toolbar) activity.findViewById(R.id.toolbar);
    }
}
