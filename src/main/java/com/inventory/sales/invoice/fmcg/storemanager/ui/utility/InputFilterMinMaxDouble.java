/*
 * Input filter that accepts an edit only when the resulting text parses as a double within the
 * bounds, inclusive, and tells registered MinMaxErrorListener instances when a parsable value
 * falls outside them. Text that does not parse is rejected without notice.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.LinkedHashSet;

public class InputFilterMinMaxDouble implements InputFilter {
    private double min, max;
    /**
     * The set keeps each listener once and notifies them in the order they were added.
     */
    private LinkedHashSet<MinMaxErrorListener> mListener = new LinkedHashSet<>();

    public InputFilterMinMaxDouble(double min, double max) {
        this.min = min;
        this.max = max;
    }

    public InputFilterMinMaxDouble(String min, String max) {
        this.min = Double.parseDouble(min);
        this.max = Double.parseDouble(max);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        try {
            String formatted = dest.toString().substring(0, dstart) + dest.toString().substring(dend);
            String builder = formatted.substring(0, dstart) + source.toString() + formatted.substring(dstart);

            double input = Double.parseDouble(builder);

            if (isInRange(min, max, input)) {
                return null;
            } else {
                for (MinMaxErrorListener listener : mListener) {
                    // A value below min reports the min bound and anything else reports the max
                    // bound. For example, with min 0 and max 99.5, the text 99.6 calls
                    // onMaxValueExceeded(99.6, 99.5) and the edit is dropped.
                    if (input < min) listener.onMinValueExceeded(input, min);
                    else listener.onMaxValueExceeded(input, max);
                }
            }

        } catch (NumberFormatException nfe) {}
        // Returning an empty string drops the inserted characters; deletions still apply because
        // their source is already empty.
        return "";
    }

    public void addMinMaxErrorListener(MinMaxErrorListener listener) {
        mListener.add(listener);
    }

    public void removeMinMaxErrorListener(MinMaxErrorListener listener) {
        mListener.remove(listener);
    }

    private boolean isInRange(double a, double b, double c) {
        return b > a ? c >= a && c <= b : c >= b && c <= a;
    }

}
