/*
 * Lists customers who have due orders in a paged RecyclerView and opens a customer's details
 * screen when a row is tapped. The PagedListAdapter base fetches items by position and uses
 * DIFF_CALLBACK to work out what changed between lists. onBindViewHolder passes each loaded item
 * to ViewHolder.bindTo. Each holder reads the display preferences once, in its constructor, and
 * bindTo fills only the views still visible. The click handler sets a mode on the view model
 * scoped to the nav_customer back stack entry, then navigates with the customer id and, on
 * Lollipop and later, a shared-element transition.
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
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndDueOrder;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerManagementSharedViewModel;

/**
 * {@link RecyclerView.Adapter} that can display a {@link CustomerAndDueOrder} and opens
 * the customer details when an item is clicked.
 */
public class CustomerListDueRecyclerViewAdapter
        extends PagedListAdapter<CustomerAndDueOrder, CustomerListDueRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept for the click handler, which casts getApplicationContext() of this context to
     * Application to build the SavedStateViewModelFactory.
     */
    private Context mContext;

    /**
     * The base class receives the shared DIFF_CALLBACK, which drives its list diffing.
     */
    protected CustomerListDueRecyclerViewAdapter(Context context) {
        super(DIFF_CALLBACK);
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_customer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // getItem can return null for a position whose data is not loaded yet; such rows go to
        // clear() instead of bindTo.
        final CustomerAndDueOrder item = getItem(position);
        if (item != null) {
            holder.bindTo(item);
        } else {
            holder.clear();
        }
    }

    /**
     * Rows are matched by id, and a matched row is rebound only when equals reports a difference,
     * so the equality of CustomerAndDueOrder decides when a row is redrawn.
     */
    public static final DiffUtil.ItemCallback<CustomerAndDueOrder> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<CustomerAndDueOrder>() {
        // User properties may have changed if reloaded from the DB, but ID is fixed
        @Override
        public boolean areItemsTheSame(CustomerAndDueOrder oldUser, CustomerAndDueOrder newUser) {
            return oldUser.getId() == newUser.getId();
        }
        // Use User's contents equality
        @Override
        public boolean areContentsTheSame(CustomerAndDueOrder oldUser, CustomerAndDueOrder newUser) {
            return oldUser.equals(newUser);
        }
    };

    public class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Looked up once per holder; the visibility set in the constructor decides which of these
         * bindTo writes to.
         */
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

            // Runs once per holder, so a changed preference affects only holders created after the
            // change.
            setVisibility();
        }

        private void setVisibility() {
            // A view is hidden only when its preference is off; otherwise it keeps the visibility
            // the layout gives it.
            if(!PreferenceHelper.isCustomerImageEnabled(itemView.getContext())) {
                mThumbnail.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isCustomerNotesEnabled(itemView.getContext())) {
                mNotes.setVisibility(View.GONE);
            }
            if(!PreferenceHelper.isCustomerDuePriceEnabled(itemView.getContext())) {
                mDue.setVisibility(View.GONE);
            }

            // for CustomerAndDueOrder, hide these always
            mTotal.setVisibility(View.GONE);
            mPaid.setVisibility(View.GONE);
        }

        public void bindTo(final CustomerAndDueOrder item) {
            mTitle.setText(item.getName());
            // Skipping a hidden thumbnail avoids loading a bitmap from storage that would not be
            // shown.
            if(mThumbnail.getVisibility() == View.VISIBLE) {
                setThumbnail(this, item.getImage());
            }
            if(mNotes.getVisibility() == View.VISIBLE) {
                mNotes.setText(item.getNotes());
            }

            if(mDue.getVisibility() == View.VISIBLE) {
                // The text is the due_with_colon resource followed directly by the total, with no
                // separator added in code; a total due of 250 appends "250".
                mDue.setText(itemView.getContext().getString(R.string.due_with_colon) + item.getTotalDueOrder());
            }

            // Each bind replaces the holder's listener, so the item captured by the last bind
            // decides which customer opens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getBackStackEntry throws IllegalArgumentException when nav_customer is not
                    // on the back stack, so a tap works only while that destination is on it.
                    NavBackStackEntry backStackEntry = Navigation.findNavController(view).getBackStackEntry(R.id.nav_customer);
                    // Scoping to the nav_customer entry returns the instance shared by everything
                    // using that entry, not a new one per row.
                    CustomerManagementSharedViewModel viewModel = new ViewModelProvider(backStackEntry, new SavedStateViewModelFactory((Application) mContext.getApplicationContext(), backStackEntry)).get(CustomerManagementSharedViewModel.class);
                    viewModel.setMode(1);

                    CustomerFragmentDirections.ActionNavCustomerToNavCustomerDetails action = CustomerFragmentDirections.actionNavCustomerToNavCustomerDetails();
                    action.setCustomerId(item.getId());

                    // Stays null below Lollipop, where navigate runs without a shared-element
                    // transition.
                    FragmentNavigator.Extras extras = null;

                    // The transition name is default_transition_name followed by the customer id,
                    // so each customer's row gets its own name; the row view is then registered as
                    // the shared element under that name.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Setting Transition Name
                        itemView.setTransitionName(itemView.getContext().getString(R.string.default_transition_name) + item.getId());
                        // Building the extras Object
                        extras = new FragmentNavigator.Extras.Builder()
                                .addSharedElement(itemView, itemView.getTransitionName())
                                .build();
                    }
                    Navigation.findNavController(view).navigate(action, extras);
                }
            });
        }

        /**
         * Shows the stored bitmap when the file name is non-null, non-empty and
         * InternalStorageHelper returns an image; in every other case it falls back to ic_profile.
         */
        private void setThumbnail(ViewHolder holder, String imageFileName) {
            boolean imageLoaded = false;
            if (imageFileName != null && !imageFileName.equals("")) {
                Bitmap image = InternalStorageHelper.getInstance().getCustomerImage(holder.itemView.getContext(), imageFileName);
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
         * Called for placeholder rows; it changes no views, so the holder keeps whatever it showed
         * last.
         */
        public void clear() {
        }
    }
}
