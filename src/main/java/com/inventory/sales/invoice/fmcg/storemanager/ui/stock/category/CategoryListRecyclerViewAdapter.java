/*
 * Shows categories in an editable list for the category management screen. Each row opens its
 * subcategories, an edit screen or a delete screen through navigation actions, and a drag handle
 * starts reordering. onItemMove reorders mData in place and renumbers the order field to match
 * positions. filter rebuilds mData from a full list by matching titles against the search text.
 * setUpList must supply mData before any binding, moving or filtering; until then the adapter
 * reports zero items.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.ItemTouchHelperAdapter;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class CategoryListRecyclerViewAdapter extends RecyclerView.Adapter<CategoryListRecyclerViewAdapter.ViewHolder> implements ItemTouchHelperAdapter {

    private List<Category> mData;
    private OnStartDragListener mOnStartDragListener;
    private Fragment mFragment;
    /**
     * Passed unchanged to every subcategory navigation, so the nested screen keeps the same
     * source.
     */
    private int mSourceId;

    public CategoryListRecyclerViewAdapter(Fragment fragment, OnStartDragListener onStartDragListener, int sourceId) {
        mOnStartDragListener = onStartDragListener;
        mFragment = fragment;
        mSourceId = sourceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, null);
        return new CategoryListRecyclerViewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mTitleTV.setText(mData.get(position).getTitle());
        holder.mDescriptionTV.setText(mData.get(position).getDescription());

        // These listeners read mData at the holder's current adapter position, so they stay
        // correct after moves or filtering.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryManagementFragmentDirections.ActionNavCategoryManagementSelf action =
                        CategoryManagementFragmentDirections.actionNavCategoryManagementSelf();
                // Opens this same screen one level down, with the clicked category as parent and
                // the product id carried over from the current arguments.
                action.setParentId(mData.get(holder.getAdapterPosition()).getId());
                action.setProductId(CategoryManagementFragmentArgs.fromBundle(mFragment.getArguments()).getProductId());
                action.setSourceId(mSourceId);
                Navigation.findNavController(v).navigate(action);
            }
        });

        holder.mEditIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryManagementFragmentDirections.ActionNavCategoryManagementToNavEditCategoryFragment action =
                        CategoryManagementFragmentDirections.actionNavCategoryManagementToNavEditCategoryFragment(mData.get(holder.getAdapterPosition()).getId());
                Navigation.findNavController(v).navigate(action);
            }
        });

        holder.mDeleteIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryManagementFragmentDirections.ActionNavCategoryManagementToNavDeleteCategoryFragment action =
                        CategoryManagementFragmentDirections.actionNavCategoryManagementToNavDeleteCategoryFragment(mData.get(holder.getAdapterPosition()).getId());
                Navigation.findNavController(v).navigate(action);
            }
        });

        holder.mDragIV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the press starts a drag, and returning false lets the touch go on to other
                // handlers.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mOnStartDragListener.onStartDrag(holder);
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        if (mData == null) return 0;
        return mData.size();
    }

    @Override
    public void onItemDismiss(int position) {
    }

    /**
     * Moves one step at a time with adjacent swaps and rewrites each order from its index after
     * every swap. Moving from 0 to 2 in A,B,C gives B,A,C and then B,C,A, leaving orders 0, 1 and
     * 2 on B, C and A.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mData, i, i + 1);
                mData.get(i).setOrder(i);
                mData.get(i + 1).setOrder(i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mData, i, i - 1);
                mData.get(i).setOrder(i);
                mData.get(i - 1).setOrder(i - 1);
            }
        }
        notifyItemChanged(fromPosition);
        notifyItemChanged(toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void clearView() {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTitleTV;
        TextView mDescriptionTV;

        ImageView mEditIV;
        ImageView mDeleteIV;
        ImageView mDragIV;

        public ViewHolder(View v) {
            super(v);
            mTitleTV = v.findViewById(R.id.title);
            mDescriptionTV = v.findViewById(R.id.description);
            mEditIV = v.findViewById(R.id.edit);
            mDeleteIV = v.findViewById(R.id.delete);
            mDragIV = v.findViewById(R.id.drag);

            setVisibility();
        }

        /**
         * Runs once per holder at creation and only hides the description; nothing here shows it
         * again.
         */
        private void setVisibility() {
            if (!PreferenceHelper.isCategoryDescriptionEnabled(itemView.getContext())) {
                mDescriptionTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stores the given list itself, so later moves and filtering change that same list.
     */
    public void setUpList(List<Category> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, including the order values rewritten by onItemMove.
     */
    public List<Category> getList() {
        return mData;
    }

    // Keeps categories whose title contains the filter characters in order, ignoring case
    public boolean filter(CharSequence filterText, ArrayList<Category> data) {
        // Copies the source first because mData is cleared next; if data is the same list as
        // mData, its items survive through this copy.
        ArrayList<Category> items = (ArrayList<Category>) data.clone();
        mData.clear();
        // An empty filter restores every item but still returns false, the same result as when
        // nothing matches.
        if (filterText.equals("")) {
            mData.addAll(items);
            notifyDataSetChanged();
            return false;
        }
        for (Category c : items) {
            // While a filter is active, null categories and blank titles are never kept.
            if (c != null && c.getTitle() != null && !c.getTitle().equals("")) {
                boolean contains = true;
                String text = c.getTitle().toLowerCase();
                // Each character is searched for only in the text after the previous match: "ab"
                // keeps "Cabin", while "ba" rejects it because only "in" remains after the b.
                for (int i = 0; i < filterText.length(); i++) {
                    char ch = filterText.charAt(i);
                    if (!text.contains(String.valueOf(ch).toLowerCase())) {
                        contains = false;
                        break;
                    }
                    int index = text.indexOf(String.valueOf(ch).toLowerCase()) + 1;
                    text = text.substring(index);
                }
                if (contains) mData.add(c);
            }
        }
        notifyDataSetChanged();
        if (mData.size() == 0) return false;
        return true;
    }
}
