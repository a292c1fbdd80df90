/*
 * Click and long-click callbacks that carry the row position and an item value of type T.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface ListItemClickListener<T> {
    void onClick(int position, T type);
    void onLongClick(int position, T type);
}
