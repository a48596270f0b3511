// Stand-in for the BoomMenu UI library, which is not served here: only the names used.
package com.nightonke.boommenu;

/** Menu kinds. */
public class Types {
    public enum BoomType { PARABOLA }

    public enum ButtonType { CIRCLE }

    public enum PlaceType { CIRCLE_3_1 }
}
