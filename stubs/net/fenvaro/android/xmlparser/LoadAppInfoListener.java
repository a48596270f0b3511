// Stand-in for the promotion SDK, which is not served here (there is no promotion server).
package net.fenvaro.android.xmlparser;

import java.util.ArrayList;

/** Receives the promoted apps. */
public interface LoadAppInfoListener {
    void onAppInfoLoaded(ArrayList<GiftEntity> appInfoList);
}
