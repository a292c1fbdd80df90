/*
 * Operations a list adapter exposes to a touch helper: dismiss a row, move one, and finish the
 * interaction.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface ItemTouchHelperAdapter {

    void onItemDismiss(int position);

    boolean onItemMove(int fromPosition, int toPosition);

    void clearView();
}
