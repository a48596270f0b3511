// Stand-in for the promotion SDK, which is not served here: there is no promotion server,
// so no app is ever promoted.
package net.fenvaro.android.xmlparser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import java.util.ArrayList;

/** Promotion, rating and exit helpers. */
public class PromotionSDK {
    private static Activity activity;
    private static LoadAppInfoListener listener;
    private static ArrayList<GiftEntity> list = new ArrayList<>();
    private static int newCount;
    private static boolean showGiftIconWhenNoNew;

    public static void InitMyActionBar(Activity a, LoadAppInfoListener l) {
        activity = a;
        listener = l;
    }

    /** Reports the promoted apps: none. */
    public static void starAppInfoLoadTask() {
        if (listener != null) {
            listener.onAppInfoLoaded(new ArrayList<GiftEntity>());
        }
    }

    public static void InitAppInfoList(ArrayList<GiftEntity> l) {
        list = l;
    }

    public static void UpdateNewcount() {
        newCount = list == null ? 0 : list.size();
    }

    public static void set_Is_Show_Gift_Icon_When_No_New(boolean show) {
        showGiftIconWhenNoNew = show;
    }

    /** Opens this app's store page. */
    public static void goToRate() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName())));
    }

    /** Opens the store's top free apps. */
    public static void showPromoationApp() {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://apps/collection/topselling_free")));
    }

    public static void exitWithRateOrIterstitialAd() {
        ((ShowExitAdListener) activity).showExitAdListener();
    }

    public static void exitWithProgress() {
        activity.finish();
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    /** Drops the kept activity and listener. */
    public static void onDes() {
        activity = null;
        listener = null;
    }
}
