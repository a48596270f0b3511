// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads; its settings and listener go unused. */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String id) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    /** Always false. */
    public boolean isLoaded() {
        // The Mobile Ads SDK itself answers true once an ad has loaded.
        return false;
    }

    public void show() {
    }
}
