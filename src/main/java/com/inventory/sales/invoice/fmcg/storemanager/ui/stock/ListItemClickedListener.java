/*
 * Callback for a tapped list row, receiving the item's id and its parent id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

public interface ListItemClickedListener {

    void onListItemClicked(long id,long parentId);
}
