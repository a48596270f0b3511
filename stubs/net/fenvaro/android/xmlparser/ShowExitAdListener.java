// Stand-in for the promotion SDK, which is not served here (there is no promotion server).
package net.fenvaro.android.xmlparser;

/** Called when the app is about to exit. */
public interface ShowExitAdListener {
    void showExitAdListener();
}
