// Stand-in for the Umeng analytics SDK, which is not served here: records nothing.
package com.umeng.analytics;

import android.content.Context;

/** Session analytics; records nothing. */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
