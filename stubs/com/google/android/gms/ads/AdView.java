// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad ever loads.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

/** An empty banner view; with no ad to load, its settings and listener go unused. */
public class AdView extends View {

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String id) {
    }

    public void setAdSize(AdSize size) {
    }

    public void setAdListener(AdListener listener) {
    }

    /** Does nothing: no ad ever loads. */
    public void loadAd(AdRequest request) {
    }
}
