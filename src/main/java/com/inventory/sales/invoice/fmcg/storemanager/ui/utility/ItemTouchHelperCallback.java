/*
 * Connects ItemTouchHelper to an ItemTouchHelperAdapter so RecyclerView rows can be reordered by
 * vertical drag. Each step of a drag reaches the adapter as onItemMove with adapter positions.
 * When the interaction ends, the adapter's clearView runs before the OnFinishDragListener hears
 * that the drag finished.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category.OnFinishDragListener;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private ItemTouchHelperAdapter mItemTouchHelperAdapter;
    private OnFinishDragListener mOnFinishDragListener;

    public ItemTouchHelperCallback(ItemTouchHelperAdapter adapter, OnFinishDragListener listener) {
        mItemTouchHelperAdapter = adapter;
        mOnFinishDragListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView,
                                RecyclerView.ViewHolder viewHolder) {

        final int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;

        // Swipe flags are 0, so user swipes never start and never reach onSwiped.
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // A long press does not start a drag; a drag has to begin through an
        // ItemTouchHelper.startDrag call.
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView,
                          RecyclerView.ViewHolder source,
                          RecyclerView.ViewHolder target) {

        mItemTouchHelperAdapter
                .onItemMove(source.getAdapterPosition(), target.getAdapterPosition());

        // The adapter's return value is ignored; returning true tells ItemTouchHelper the move
        // happened, so it keeps tracking the new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        mItemTouchHelperAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The super call resets the row's view state before the adapter and listener run.
        super.clearView(recyclerView, viewHolder);

        mItemTouchHelperAdapter.clearView();
        mOnFinishDragListener.onDragFinished();
    }
}
