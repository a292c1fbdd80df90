/*
 * Shows a paged list of customers with their name, an optional image and notes, and three counts
 * over the customer's orders: total, fully paid and still due. The source destination id given at
 * construction decides what a tap does. From nav_customer it sets mode 1 on the shared customer
 * view model and opens customer details with a shared-element transition. From nav_order_details
 * it stores the picked customer id in that entry's OrderDetailsViewModel and navigates back up.
 * With any other source id, a tap does nothing. DIFF_CALLBACK matches items by the nested customer
 * id and compares them with equals.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerManagementSharedViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CustomerAndOrder} and, depending on
 * the source destination, opens the customer details or picks the customer for an order.
 */
public class CustomerListRecyclerViewAdapter
        extends PagedListAdapter<CustomerAndOrder, CustomerListRecyclerViewAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Destination id of the screen hosting the list. Only nav_customer and nav_order_details give
     * the row click any effect.
     */
    private int mSourceId;

    protected CustomerListRecyclerViewAdapter(Context context, int sourceId) {
        super(DIFF_CALLBACK);
        this.mContext = context;
        this.mSourceId = sourceId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_customer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final CustomerAndOrder item = getItem(position);
        if (item != null) {
            holder.bindTo(item);
        } else {
            // Placeholders that are not loaded yet are null; clear() is empty, so the holder keeps
            // its earlier views.
            holder.clear();
        }
    }

    public static final DiffUtil.ItemCallback<CustomerAndOrder> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<CustomerAndOrder>() {
        // User properties may have changed if reloaded from the DB, but ID is fixed
        @Override
        public boolean areItemsTheSame(CustomerAndOrder oldUser, CustomerAndOrder newUser) {
            // Identity comes from the nested customer, so a change in the customer's orders is
            // treated as a content change rather than a new item.
            return oldUser.customer.getId() == newUser.customer.getId();
        }
        // Use User's contents equality
        @Override
        public boolean areContentsTheSame(CustomerAndOrder oldUser, CustomerAndOrder newUser) {
            return oldUser.equals(newUser);
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView mThumbnail;
        private final TextView mTitle;
        private final TextView mNotes;
        private final TextView mTotal;
        private final TextView mPaid;
        private final TextView mDue;

        public ViewHolder(View view) {
            super(view);
            mThumbnail = view.findViewById(R.id.thumbnail);
            mTitle = view.findViewById(R.id.title);
            mNotes = view.findViewById(R.id.notes);
            mTotal = view.findViewById(R.id.total);
            mPaid = view.findViewById(R.id.paid);
            mDue = view.findViewById(R.id.due);

            // Preferences are read once here, and bindTo relies on the resulting visibility for
            // the thumbnail and notes.
            setVisibility();
        }

        private void setVisibility() {
            if(!PreferenceHelper.isCustomerImageEnabled(itemView.getContext())) {
                mThumbnail.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isCustomerNotesEnabled(itemView.getContext())) {
                mNotes.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isCustomerPaidPriceEnabled(itemView.getContext())) {
                mPaid.setVisibility(View.GONE);
            }
            // The total view has no preference check, so unlike in the paid-only list it is always
            // shown.
            if(!PreferenceHelper.isCustomerDuePriceEnabled(itemView.getContext())) {
                mDue.setVisibility(View.GONE);
            }
        }

        public void bindTo(final CustomerAndOrder item) {
            mTitle.setText(item.customer.getName());
            if(mThumbnail.getVisibility() == View.VISIBLE) {
                setThumbnail(this, item.customer.getImage());
            }
            if(mNotes.getVisibility() == View.VISIBLE) {
                mNotes.setText(item.customer.getNotes());
            }

            // All three counts are set whatever their visibility; writing text to a GONE view is
            // harmless.
            mTotal.setText(itemView.getContext().getString(R.string.total_order_with_colon) + item.orders.size());
            mPaid.setText(itemView.getContext().getString(R.string.paid_with_colon) + getTotalPaid(item.orders));
            mDue.setText(itemView.getContext().getString(R.string.due_with_colon) + getTotalDue(item.orders));

            // The listener is rebuilt on each bind so it captures the current row's item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getBackStackEntry throws IllegalArgumentException if the named destination
                    // is not on the back stack, so each branch must match where the list is really
                    // hosted.
                    if(mSourceId == R.id.nav_customer) {
                        NavBackStackEntry backStackEntry = Navigation.findNavController(view).getBackStackEntry(R.id.nav_customer);
                        CustomerManagementSharedViewModel viewModel = new ViewModelProvider(backStackEntry, new SavedStateViewModelFactory((Application) mContext.getApplicationContext(), backStackEntry)).get(CustomerManagementSharedViewModel.class);
                        viewModel.setMode(1);

                        CustomerFragmentDirections.ActionNavCustomerToNavCustomerDetails action = CustomerFragmentDirections.actionNavCustomerToNavCustomerDetails();
                        action.setCustomerId(item.customer.getId());

                        FragmentNavigator.Extras extras = null;

                        // Below API 21, extras stays null and navigation runs without a shared
                        // element. The transition name ends in the customer id, which keeps it
                        // unique per row.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Setting Transition Name
                            itemView.setTransitionName(itemView.getContext().getString(R.string.default_transition_name) + item.customer.getId());
                            // Building the extras Object
                            extras = new FragmentNavigator.Extras.Builder()
                                    .addSharedElement(itemView, itemView.getTransitionName())
                                    .build();
                        }
                        Navigation.findNavController(view).navigate(action, extras);
                    }
                    else if(mSourceId == R.id.nav_order_details) {
                        NavBackStackEntry backStackEntry = Navigation.findNavController(view).getBackStackEntry(R.id.nav_order_details);
                        // With no factory given, the provider uses the entry's default factory and
                        // returns the same instance that the order details screen holds. The id is
                        // set before navigateUp so that screen can read it when it returns.
                        OrderDetailsViewModel viewModel = new ViewModelProvider(backStackEntry).get(OrderDetailsViewModel.class);
                        viewModel.setCustomerId(item.customer.getId());

                        Navigation.findNavController(view).navigateUp();

                    }
                }
            });
        }

        /**
         * Counts orders whose paid amount exactly equals the total under Double.compare. For
         * example, the (total, paid) pairs (100,100), (100,40) and (50,60) give 1 here. An empty
         * list gives 0.
         */
        private int getTotalPaid(List<Order> list) {
            int count = 0;
            for(int i=0; i<list.size(); i++) {
                if(Double.compare(list.get(i).getTotal(), list.get(i).getPaid()) == 0) count++;
            }
            return count;
        }
        /**
         * Counts orders whose total exceeds the amount paid. With the same pairs, (100,40) makes
         * the result 1, and the overpaid (50,60) is counted in neither method.
         */
        private int getTotalDue(List<Order> list) {
            int count = 0;
            for(int i=0; i<list.size(); i++) {
                if(Double.compare(list.get(i).getTotal(), list.get(i).getPaid()) > 0) count++;
            }
            return count;
        }

        /**
         * Uses this holder's itemView for the context, which is the same view as holder.itemView
         * because only this is ever passed in. It falls back to ic_profile on a missing name or a
         * null bitmap.
         */
        private void setThumbnail(ViewHolder holder, String imageFileName) {
            boolean imageLoaded = false;
            if (imageFileName != null && !imageFileName.equals("")) {
                Bitmap image = InternalStorageHelper.getInstance().getCustomerImage(itemView.getContext(), imageFileName);
                if (image != null) {
                    holder.mThumbnail.setImageBitmap(image);
                    imageLoaded = true;
                }
            }
            if (!imageLoaded) {
                holder.mThumbnail.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(R.drawable.ic_profile));
            }
        }


        /**
         * Intentionally empty, so null placeholder items leave the row unchanged.
         */
        public void clear() {
        }
    }
}
