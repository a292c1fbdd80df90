/*
 * Callback run when the picker dialog's Cancel button is pressed.
 */
package com.syvemex.periodpicker;

public interface OnNegativeButtonClickListener {

    void onNegativeButtonClick();
}
