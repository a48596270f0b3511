// Stand-in for the promotion SDK, which is not served here (there is no promotion server).
package net.fenvaro.android.xmlparser;

/** A promoted app entry. */
public class GiftEntity {
}
