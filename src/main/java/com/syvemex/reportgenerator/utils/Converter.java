/*
 * Turns dp into pixels using the system display's density; for example, 1 dp at density 3 gives 3
 * px.
 */
package com.syvemex.reportgenerator.utils;

import android.content.res.Resources;

public class Converter {

    public static float dpToPx(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
