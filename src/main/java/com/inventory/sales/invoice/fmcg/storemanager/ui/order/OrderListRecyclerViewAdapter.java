/*
 * Binds paged order-with-customer rows into list items showing the order id, customer name, total,
 * amount due and, when the preference allows, profit or loss. PagedListAdapter uses DIFF_CALLBACK
 * to work out row changes when a new PagedList is submitted. The source id given at construction
 * decides which generated navigation action a row click uses to open the order details screen, so
 * the same adapter can serve both the order screen and customer details. Unloaded placeholder rows
 * are passed to clear instead of bindTo.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

public class OrderListRecyclerViewAdapter extends PagedListAdapter<OrderAndCustomer, OrderListRecyclerViewAdapter.ViewHolder> {

    /**
     * Destination id of the screen hosting the list; only R.id.nav_order and
     * R.id.nav_customer_details lead to navigation on click.
     */
    private int mSourceId;

    public OrderListRecyclerViewAdapter(int sourceId) {
        super(DIFF_CALLBACK);
        mSourceId = sourceId;
    }

    /**
     * Rows match by id and count as unchanged only when equals holds, so an edited order keeps its
     * row but is rebound.
     */
    public static final DiffUtil.ItemCallback<OrderAndCustomer> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<OrderAndCustomer>() {
                @Override
                public boolean areItemsTheSame(
                        @NonNull OrderAndCustomer oldItem, @NonNull OrderAndCustomer newItem) {
                    // Order properties may have changed if reloaded from the DB, but ID is fixed
                    return oldItem.getId() == newItem.getId();
                }

                @Override
                public boolean areContentsTheSame(
                        @NonNull OrderAndCustomer oldItem, @NonNull OrderAndCustomer newItem) {
                    // NOTE: if you use equals, your object must properly override Object#equals()
                    // Incorrectly returning false here will result in too many animations.
                    return oldItem.equals(newItem);
                }
            };

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_order, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(OrderListRecyclerViewAdapter.ViewHolder holder, int position) {
        OrderAndCustomer item = getItem(position);
        // getItem returns null for positions whose page is not loaded yet when placeholders are
        // enabled.
        if (item != null) {
            holder.bindTo(item);
        } else {
            holder.clear();
        }
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView mOrderId;
        public final TextView mCustomerName;
        public final TextView mTotalAmount;
        public final TextView mDueAmount;
        public final TextView mProfitAmount;

        public ViewHolder(View view) {
            super(view);
            mOrderId = view.findViewById(R.id.order_id);
            mCustomerName = view.findViewById(R.id.customer_name);
            mTotalAmount = view.findViewById(R.id.total_amount);
            mDueAmount = view.findViewById(R.id.due_amount);
            mProfitAmount = view.findViewById(R.id.profit_amount);

            // The profit preference is read once per holder, so a changed setting only affects
            // holders created afterwards.
            setVisibility();
        }

        private void setVisibility() {
            if (!PreferenceHelper.isProfitOrLossInOrderListItemEnabled(itemView.getContext())) {
                mProfitAmount.setVisibility(View.GONE);
            }
        }

        public void bindTo(final OrderAndCustomer item) {
            // Shows the id label, a space and the order id, such as "ID 42" if the label resource
            // reads "ID".
            mOrderId.setText(itemView.getContext().getString(R.string.id) +
                    itemView.getContext().getString(R.string.space) +
                    item.getOrderId());

            // Setting an empty string for a missing name keeps a recycled holder from showing the
            // previous row's customer.
            if (item.getCustomerName() != null && !item.getCustomerName().isEmpty())
                mCustomerName.setText(item.getCustomerName());
            else
                mCustomerName.setText("");

            // Due is derived rather than stored: total 100 and paid 60 give due 40, shown in the
            // error color; paid 100 gives exactly 0 and dark green.
            double due = item.getTotal() - item.getPaid();
            mTotalAmount.setText(itemView.getContext().getString(R.string.total_with_colon) +
                    NumberHelper.getInstance(itemView.getContext()).getDoubleToCurrencyFormat(item.getTotal()));

            // Exact comparison with 0, so any nonzero floating-point remainder shows as due;
            // PaidFragment snaps a paid amount equal to the formatted total to the exact total so
            // this reaches 0.
            if (due == 0) {
                mDueAmount.setTextColor(itemView.getContext().getResources().getColor(R.color.darkGreen));
            } else {
                mDueAmount.setTextColor(itemView.getContext().getResources().getColor(R.color.colorError));
            }
            mDueAmount.setText(itemView.getContext().getString(R.string.due_with_colon) +
                    NumberHelper.getInstance(itemView.getContext()).getDoubleToCurrencyFormat(due));

            // Profit text is only built when the profit view was left visible at holder creation.
            if (mProfitAmount.getVisibility() == View.VISIBLE) {
                // A negative profit is shown as a loss of its absolute value: profit -25 shows the
                // loss label with 25 in red.
                if (item.getProfit() >= 0) {
                    mProfitAmount.setText(itemView.getContext().getString(R.string.profit_with_colon) +
                            NumberHelper.getInstance(itemView.getContext()).getDoubleToCurrencyFormat(item.getProfit()));
                    mProfitAmount.setTextColor(itemView.getContext().getResources().getColor(R.color.darkGreen));
                } else {
                    mProfitAmount.setText(itemView.getContext().getString(R.string.loss_with_colon) +
                            NumberHelper.getInstance(itemView.getContext()).getDoubleToCurrencyFormat(Math.abs(item.getProfit())));
                    mProfitAmount.setTextColor(itemView.getContext().getResources().getColor(R.color.colorRed));
                }
            }

            // A new listener is set on each bind so the click always uses the item now bound to
            // this holder.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both branches send the order id to the details screen, each through the
                    // action generated for the screen that hosts the list; other source ids do
                    // nothing on click.
                    if (mSourceId == R.id.nav_order) {
                        OrderFragmentDirections.ActionNavOrderToNavOrderDetails directions =
                                OrderFragmentDirections.actionNavOrderToNavOrderDetails();
                        directions.setOrderId(item.getOrderId());
                        FragmentNavigator.Extras extras = null;
                        // Shared-element transitions need API 21, so below that extras stays null
                        // and navigation runs without one. The transition name adds the order id
                        // so each row's name is unique within the list.
                        if (Build.VERSION.SDK_INT >= 21) {
                            itemView.setTransitionName(itemView.getContext().getString(R.string.default_transition_name) + item.getOrderId());
                            extras = new FragmentNavigator.Extras.Builder()
                                    .addSharedElement(itemView, itemView.getTransitionName())
                                    .build();
                        }
                        Navigation.findNavController(view).navigate(directions, extras);
                    } else if (mSourceId == R.id.nav_customer_details) {
                        OrderListAllFragmentDirections.ActionNavOrderListAllToNavOrderDetails directions =
                                OrderListAllFragmentDirections.actionNavOrderListAllToNavOrderDetails();
                        directions.setOrderId(item.getOrderId());
                        FragmentNavigator.Extras extras = null;
                        if (Build.VERSION.SDK_INT >= 21) {
                            itemView.setTransitionName(itemView.getContext().getString(R.string.default_transition_name) + item.getOrderId());
                            extras = new FragmentNavigator.Extras.Builder()
                                    .addSharedElement(itemView, itemView.getTransitionName())
                                    .build();
                        }
                        Navigation.findNavController(view).navigate(directions, extras);
                    }
                }
            });
        }

        /**
         * Called for placeholder rows; it leaves the holder's views as they are.
         */
        public void clear() {
        }

    }
}
