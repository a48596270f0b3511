// Stand-in for the Google Mobile Ads SDK, which is not served here: no ad ever loads.
package com.google.android.gms.ads;

/** A banner size. */
public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
