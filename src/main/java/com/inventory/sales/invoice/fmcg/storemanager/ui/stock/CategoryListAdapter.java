/*
 * Binds a list of categories to tappable rows. Each row shows the title and in-stock quantity,
 * plus the description, total buying price, total selling price and profit or loss where the
 * matching preferences enable them. Each ViewHolder hides disabled fields once when it is created,
 * and onBindViewHolder fills only the fields still visible, so the preferences gate both layout
 * and text. setUpList installs the displayed list, and filter then clears and refills that same
 * list from a backup. Row taps go to the listener with the category id and parent id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.object.CategoryModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

class CategoryListAdapter extends RecyclerView.Adapter<CategoryListAdapter.ViewHolder> {

    /**
     * Holds the list given to setUpList by reference, not a copy, so when filter clears and
     * refills it the caller's list changes too. It is null until setUpList runs, and getItemCount
     * treats that as empty.
     */
    private List<CategoryModel> mData;
    private ListItemClickedListener mListItemClickedListener;

    public CategoryListAdapter(ListItemClickedListener listItemClickedListener) {
        mListItemClickedListener = listItemClickedListener;
    }
    
    @Override
    public CategoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.list_item_category_selection, parent, false);
        return new CategoryListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        NumberHelper numberHelper = NumberHelper.getInstance(holder.itemView.getContext());

        holder.mTitle.setText(mData.get(position).getTitle());
        holder.mInStock.setText("In Stock: "+numberHelper.getDoubleToStringQuantityFormat(mData.get(position).getInStock()));

        // The visibility test relies on setVisibility in the holder: a field hidden by preference
        // is neither shown nor filled.
        if(holder.mDescription.getVisibility() == View.VISIBLE) {
            holder.mDescription.setText(mData.get(position).getDescription());
        }

        if(holder.mTBP.getVisibility() == View.VISIBLE) {
            holder.mTBP.setText("TBP: " + numberHelper.getDoubleToCurrencyFormat(mData.get(position).getTBP()));
        }

        if(holder.mTSP.getVisibility() == View.VISIBLE) {
            holder.mTSP.setText("TSP: " + numberHelper.getDoubleToCurrencyFormat(mData.get(position).getTSP()));
        }

        if(holder.mProfitLoss.getVisibility() == View.VISIBLE) {
            // Zero counts as profit. A negative value is shown in red under the loss label as its
            // absolute value, so -25 appears as a loss of 25 in currency format.
            if (mData.get(position).getProfit() >= 0) {
                holder.mProfitLoss.setText(holder.itemView.getContext().getString(R.string.profit_with_colon) + numberHelper.getDoubleToCurrencyFormat(mData.get(position).getProfit()));
                holder.mProfitLoss.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.darkGreen));
            } else {
                holder.mProfitLoss.setText(holder.itemView.getContext().getString(R.string.loss_with_colon) + numberHelper.getDoubleToCurrencyFormat(Math.abs(mData.get(position).getProfit())));
                holder.mProfitLoss.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.colorRed));
            }
        }

        // The position is captured at bind time, so a tap reports the item that was at that
        // position when the row was bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListItemClickedListener.onListItemClicked(mData.get(position).getId(),mData.get(position).getParentId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mTitle,mInStock,mDescription,mTSP,mTBP,mProfitLoss;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.description);

            mInStock = itemView.findViewById(R.id.in_stock);
            mTBP = itemView.findViewById(R.id.tbp);
            mTSP = itemView.findViewById(R.id.tsp);
            mProfitLoss = itemView.findViewById(R.id.profit_loss);

            setVisibility();
        }

        /**
         * Preferences are read only when the holder is created, and nothing here resets them, so a
         * changed setting applies only to rows created afterwards.
         */
        private void setVisibility() {
            if(!PreferenceHelper.isCategoryDescriptionEnabled(itemView.getContext())){
                mDescription.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isTotalBuyingPriceEnabled(itemView.getContext())){
                mTBP.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isTotalSellingPriceEnabled(itemView.getContext())){
                mTSP.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isProfitOrLossEnabled(itemView.getContext())){
                mProfitLoss.setVisibility(View.GONE);
            }
        }


    }


    /**
     * Requires setUpList to have run first, since mData is cleared directly. The backup is cloned
     * before clearing, so it survives even when it is the same list as mData. Returns false for
     * empty text, which restores every item, and false when nothing matches. Returns true when at
     * least one title contains the text in lower case, so "tea" matches "Green Tea". Null items
     * and null or empty titles are skipped.
     */
    public boolean filter(CharSequence text,ArrayList<CategoryModel> mDataBackup) {
        List<CategoryModel> copy = (ArrayList<CategoryModel>) mDataBackup.clone();
        mData.clear();
        if(text.equals("")){
            mData.addAll(copy);
            notifyDataSetChanged();
            return false;
        }
        else{
            // keep the categories whose title contains the text
            for( CategoryModel obj: copy){
                if(obj == null || obj.getTitle() == null || obj.getTitle().equals("")) continue;
                if((obj.getTitle().toLowerCase()).contains(text.toString().toLowerCase())){
                    mData.add(obj);
                }
            }
            notifyDataSetChanged();
            return mData.size() == 0 ? false : true;

        }
    }

    /**
     * Replaces the shown list and redraws every row.
     */
    public void setUpList(List<CategoryModel> categoryModels) {
        mData = categoryModels;
        notifyDataSetChanged();
    }

}
