package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

/**
 * Counterpart to OnStartDragListener, called when a drag ends.
 */
public interface  OnFinishDragListener {

    /**
     * Called when dragging an item has finished.
     */
    void onDragFinished();
}
