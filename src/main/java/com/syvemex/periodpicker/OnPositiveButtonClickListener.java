/*
 * Callback given the chosen day's start, in epoch milliseconds, on Ok.
 */
package com.syvemex.periodpicker;

public interface OnPositiveButtonClickListener {

    void onPositiveButtonClick(long timestamp);
}
