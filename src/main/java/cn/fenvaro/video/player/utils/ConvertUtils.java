package cn.fenvaro.video.player.utils;

import android.content.Context;

public class ConvertUtils {

    /**
     * Converts density-independent pixels to pixels, rounded to the nearest pixel.
     */
    public static int dipToPX(Context context, int dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 1.5 gives 15.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
