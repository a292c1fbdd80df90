/*
 * Callbacks reporting a value that fell below its minimum or above its maximum, together with that
 * bound.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface MinMaxErrorListener {
    void onMinValueExceeded(Object value, Object min);
    void onMaxValueExceeded(Object value, Object max);
}
