/*
 * Binds TransactionHistory rows from a paged list into list items that show a text summary, a
 * formatted date and a delete icon. DIFF_CALLBACK lets the paging adapter match rows by id and
 * rebind only those whose contents differ. Each bind fetches the TransactionHistoryViewModel it
 * shares with the owning fragment and wires the delete icon to it. For stock add or remove rows,
 * it also makes the whole row open the related product transaction. getDetails builds the summary
 * text from the action type.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.TransactionHistoryViewModel;

public class TransactionHistoryRecyclerViewAdapter extends PagedListAdapter<TransactionHistory, TransactionHistoryRecyclerViewAdapter.ViewHolder> {
    private boolean mItemDeleted;
    /**
     * Used as the ViewModel owner in bind, so every row reaches the same instance as the fragment.
     */
    private Fragment mFragment;

    public static final DiffUtil.ItemCallback<TransactionHistory> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<TransactionHistory>() {
                @Override
                public boolean areItemsTheSame(TransactionHistory oldItem, TransactionHistory newItem) {
                    // Identity is the id alone, so a row whose quantity or title changed keeps its
                    // id, counts as the same item, and is then checked by areContentsTheSame.
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public boolean areContentsTheSame(TransactionHistory oldItem, TransactionHistory newItem) {
                    // Relies on TransactionHistory.equals, so the changed-content check is only as
                    // precise as that method.
                    return oldItem.equals(newItem);
                }
            };

    public TransactionHistoryRecyclerViewAdapter(Fragment fragment) {
        super(DIFF_CALLBACK);
        mItemDeleted = false;
        mFragment = fragment;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_transaction_history,
                parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // getItem can return null for positions whose page is not loaded yet; those rows go to
        // clear instead of bind.
        TransactionHistory t = getItem(position);
        if (t != null) {
            holder.bind(t);
        } else {
            holder.clear();
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView mDetails;
        TextView mDate;
        ImageView mDelete;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mDetails = itemView.findViewById(R.id.details);
            mDate = itemView.findViewById(R.id.date);
            mDelete = itemView.findViewById(R.id.delete);
        }

        public void bind(final TransactionHistory item) {
            // Same owner and class as in the fragment, so this returns the fragment's existing
            // ViewModel rather than a new one.
            final TransactionHistoryViewModel model = new ViewModelProvider(mFragment).get(TransactionHistoryViewModel.class);
            mDetails.setText(getDetails(item));
            // The date is formatted according to the user's date preference and includes the time.
            mDate.setText(DateHelper.getInstance(itemView.getContext()).getFormattedDateOnPreferenceWithTime(item.getDate()));
            mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete request receives a copy of the row made by clone, not the bound
                    // object itself.
                    TransactionHistory t = null;
                    try {
                        t = (TransactionHistory) item.clone();
                    } catch (CloneNotSupportedException e) {
                        e.printStackTrace();
                    }
                    model.delete(t);
                }
            });

            // Stock added (3) or removed (4) entries open the related product transaction
            if ((item.getActionType() == 3
                    || item.getActionType() == 4)
                    && model.getProductByID(item.getProductId()) != null) {
                // Only set when the product still exists; other rows get none, so a reused row
                // does not open the movement it showed before. getProductByID is called during
                // every bind of a type 3 or 4 row.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        StockFragmentDirections.ActionNavStockToNavProductTransaction action
                                = StockFragmentDirections.actionNavStockToNavProductTransaction();
                        action.setActionType(1);
                        action.setTransactionId(item.getProductTransactionId());
                        action.setProductId(item.getProductId());
                        Navigation.findNavController(view).navigate(action);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }

        /**
         * Maps action types 1 to 5 to a sentence, and any other type gives an empty string. For
         * example, type 5 with quantity 3, title Milk and an empty customer name gives "3 Milk
         * SOLD to unknown".
         */
        private String getDetails(TransactionHistory item) {
            String details = "";
            switch (item.getActionType()) {
                case 1:
                    details = item.getProductTitle() + " CREATED";
                    break;
                case 2:
                    details = item.getProductTitle() + " DELETED";
                    break;
                case 3:
                    details = item.getQuantity() + " " + item.getProductTitle() + " ADDED";
                    break;
                case 4:
                    details = item.getQuantity() + " " + item.getProductTitle() + " REMOVED";
                    break;
                case 5:
                    String customerName = "unknown";
                    // Null and empty names both fall back to "unknown".
                    if (item.getCustomerName() != null && !item.getCustomerName().equals("")) {
                        customerName = item.getCustomerName();
                    }
                    details = item.getQuantity() + " " + item.getProductTitle() + " SOLD to " + customerName;
                    break;
            }
            return details;
        }

        public void clear() {
        }
    }
}
