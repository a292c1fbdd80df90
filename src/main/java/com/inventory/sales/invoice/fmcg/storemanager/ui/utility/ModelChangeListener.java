/*
 * Callback that receives a changed model object and the code of the caller that reported it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface ModelChangeListener {
    void onReceiveModelChange(Object model, int callerCode);
}
