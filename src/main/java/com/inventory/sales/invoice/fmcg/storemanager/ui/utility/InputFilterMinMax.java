/*
 * Input filter that accepts an edit only if the resulting text parses as an int between the two
 * bounds, inclusive, in either order.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.text.InputFilter;
import android.text.Spanned;

public class InputFilterMinMax implements InputFilter {
    private int min, max;

    public InputFilterMinMax(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min);
        this.max = Integer.parseInt(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String formatted = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            String builder = formatted.substring(0, dstart) + source.toString() + formatted.substring(dstart);
            // Empty or non-numeric text throws and is rejected; for a deletion the source is
            // already empty, so the empty result leaves the deletion in place.
            int input = Integer.parseInt(builder);

            if (isInRange(min, max, input))
                return null;
        } catch (NumberFormatException nfe) { }
        return "";
    }

    private boolean isInRange(int a, int b, int c) {
        // Bounds may come in either order: min 100, max 1 accepts 1 to 100. With min 1 and max
        // 100, typing 0 after 5 gives 50, which passes, and another 0 gives 500, which is dropped.
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }
}
