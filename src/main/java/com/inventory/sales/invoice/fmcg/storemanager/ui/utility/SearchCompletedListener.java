/*
 * Generic callback that receives the result of a search as one value of type T when the search
 * ends.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface SearchCompletedListener<T> {
    public void onSearchComplete(T result);
}
