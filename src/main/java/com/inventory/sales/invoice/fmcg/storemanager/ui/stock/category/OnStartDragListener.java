package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets a list row ask its owner to begin dragging that row's view holder.
 */
public interface OnStartDragListener {

    /**
     * Called when a drag of the given view holder should start.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
