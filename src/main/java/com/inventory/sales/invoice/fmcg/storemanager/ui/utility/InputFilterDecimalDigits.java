/*
 * Input filter that accepts an edit only when the resulting text is a decimal number with a
 * limited count of integer and fraction digits.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class InputFilterDecimalDigits implements InputFilter {

    Pattern pattern;

    /**
     * The integer part may be empty, a single 0, or begin with 1-9. With sizes 5 and 2,
     * "12345.67", ".5" and "1." pass, while "123456", "01" and "1.234" are rejected.
     */
    public InputFilterDecimalDigits(int intSize, int decSize) {
        // Allows up to intSize integer digits and up to decSize decimal digits
        pattern = Pattern.compile("(([1-9]{1}[0-9]{0," + (intSize - 1) + "})?||[0]{1})((\\.[0-9]{0," + decSize + "})?)||(\\.)?");
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Rebuilds the text as it would read after the edit: the replaced range is removed, then
        // the source is inserted at dstart.
        String formatted = dest.toString().substring(0, dstart) + dest.toString().substring(dend, dest.toString().length());
        String builder = formatted.substring(0, dstart) + source.toString() + formatted.substring(dstart, formatted.length());

        if (pattern.matcher(builder).matches()) return null;

        // Returning null keeps the edit; an empty string discards the inserted text.
        return "";
    }
}
