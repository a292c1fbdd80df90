/*
 * Single-method callback interface; implementers supply onAdCancel, which takes no arguments and
 * returns nothing.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface OnAdCancelListener {
    public void onAdCancel();
}
