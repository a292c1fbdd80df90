/*
 * Shows a paged, searchable customer list. The view model feeds PagedList updates into the
 * RecyclerView adapter, and a spinner covers the content until the first list has been laid out,
 * then crossfades away. Search text is debounced by 500 ms through a Handler before it reaches the
 * view model's filter, and that filter is put back into the search box when the menu is rebuilt.
 * The source destination id, read from the navigation arguments, decides whether the add button
 * appears, and it is passed on to the adapter and to the customer details screen.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerListAllViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerManagementSharedViewModel;

public class CustomerListAllFragment extends Fragment implements SearchView.OnQueryTextListener, View.OnClickListener {
    /**
     * Destination the list was opened from; it stays at nav_customer unless the arguments carry a
     * SourceId other than -1.
     */
    int mSourceId = R.id.nav_customer;
    private CustomerListAllViewModel mCustomerListAllViewModel;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private CustomerListRecyclerViewAdapter mAdapter;
    private TextView mEmptyText;
    private View mContent;
    private View mLoadingView;
    private int animationDuration;
    private FloatingActionButton mFab;
    /**
     * Debounce handler for search text; it holds at most the latest pending filter update.
     */
    private Handler mSearchHandler;

    /**
     * Sets an empty arguments bundle, so fromBundle finds no SourceId and returns -1, and the
     * fragment keeps its nav_customer default.
     */
    public static CustomerListAllFragment newInstance() {

        CustomerListAllFragment container = new CustomerListAllFragment();
        Bundle arguments = new Bundle();
        container.setArguments(arguments);

        return container;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called, which adds the search action.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_customer_list_all, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.customer_list);
        mEmptyText = view.findViewById(R.id.empty_text);
        mContent = view.findViewById(R.id.content);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        mFab = view.findViewById(R.id.fab);

        // -1 is the value fromBundle puts in when the bundle has no SourceId key.
        int sourceId = CustomerListAllFragmentArgs.fromBundle(getArguments()).getSourceId();
        if (sourceId != -1) {
            mSourceId = sourceId;
        }

        // The add button is wired only when the list was opened from order details, because
        // onClick looks up that destination's back stack entry.
        if (mSourceId == R.id.nav_order_details) {
            mFab.setVisibility(View.VISIBLE);
            mFab.setOnClickListener(CustomerListAllFragment.this);
        }

        // The spinner shows and the content hides until the first list has been drawn; crossfade
        // reverses this once.
        mLoadingView.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);

        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mSearchHandler = new Handler();

        // initialize RecyclerView adapter
        mAdapter = new CustomerListRecyclerViewAdapter(requireContext(), mSourceId);
        mRecyclerView.setAdapter(mAdapter);

        setUpViewModel();
    }

    private void setUpViewModel() {
        mCustomerListAllViewModel = new ViewModelProvider(this).get(CustomerListAllViewModel.class);
        // The observer is bound to the view lifecycle, so it stops when the view is destroyed
        // while the view model keeps its data.
        mCustomerListAllViewModel.getCustomers().observe(getViewLifecycleOwner(), new Observer<PagedList<CustomerAndOrder>>() {
            @Override
            public void onChanged(PagedList<CustomerAndOrder> customers) {
                // The empty message follows each new list, so it can appear and disappear as the
                // filter changes.
                if (customers.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                // The callback runs after the adapter has applied the new list. The GONE check
                // limits the crossfade to the first list, and waiting on the item animator keeps
                // the fade from starting while rows are still animating in; isRunning calls the
                // listener at once if nothing is running.
                mAdapter.submitList(customers, new Runnable() {
                    @Override
                    public void run() {
                        if (mContent.getVisibility() == View.GONE) {
                            mRecyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                                @Override
                                public void onAnimationsFinished() {
                                    crossfade();
                                }
                            });
                        }
                    }
                });

            }
        });
    }

    private void crossfade() {

        // Set the content to appear under the spinner
        mContent.setAlpha(0f);
        // Made visible at zero alpha so it can fade in under the spinner.
        mContent.setVisibility(View.VISIBLE);

        // Animate the content view
        mContent.animate()
                .alpha(1f)
                .setDuration(animationDuration)
                .setListener(null);

        // Animate the spinner to 0% opacity. After the animation, set its visibility to GONE.
        // This prevents the progress spinner from intercepting touches.
        mLoadingView.animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoadingView.setVisibility(View.GONE);
                        // Alpha is restored so the spinner is fully opaque if it is shown again.
                        mLoadingView.setAlpha(1f);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_search, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(true);
        SearchView searchView = (SearchView) menuItem.getActionView();
        // Lets the expanded search field take the full toolbar width instead of its default
        // maximum.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Customer Name...");

        // Reads the view model field, so setUpViewModel must already have run. A non-empty filter
        // kept in the view model is restored only while the search view is collapsed; it is
        // expanded and the text is put back without submitting it.
        String filterText = mCustomerListAllViewModel.getFilterText();
        if (filterText != null && !filterText.isEmpty() && searchView.isIconified()) {
            searchView.setIconified(false);
            searchView.setQuery(filterText, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering happens
        // only on text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Drops any pending update so only the last text typed within 500 ms is applied. Typing
        // "a" at 0 ms and "ab" at 200 ms cancels the first post and sets the filter to "ab" at 700
        // ms.
        mSearchHandler.removeCallbacksAndMessages(null);
        Runnable searchRunnable = new Runnable() {
            @Override
            public void run() {
                mCustomerListAllViewModel.setFilterText(newText);
            }
        };
        mSearchHandler.postDelayed(searchRunnable, 500);
        return true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fab) {
            // getBackStackEntry throws IllegalArgumentException when no entry for mSourceId is on
            // the back stack. The shared view model is scoped to that entry, so the screen that
            // opened this list sees the mode set here.
            NavBackStackEntry backStackEntry = Navigation.findNavController(v).getBackStackEntry(mSourceId);
            CustomerManagementSharedViewModel model = new ViewModelProvider(backStackEntry,
                    new SavedStateViewModelFactory(requireActivity().getApplication(), backStackEntry))
                    .get(CustomerManagementSharedViewModel.class);
            // The mode is set before navigating so it is in place when the details screen reads
            // the shared view model.
            model.setMode(2);
            // Only SourceId is set; customerId stays unset, so getArguments sends -1 for it.
            NavDirections direction =
                    CustomerListAllFragmentDirections
                            .actionNavCustomerListAllToNavCustomerDetails()
                            .setSourceId(mSourceId);
            FragmentNavigator.Extras extras = null;
            // share the fab with the details screen for the transition
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mFab.setTransitionName(getContext().getString(R.string.default_transition_name));
                extras = new FragmentNavigator.Extras.Builder()
                        .addSharedElement(mFab, mFab.getTransitionName())
                        .build();
            }
            NavController navController = Navigation.findNavController(v);
            navController.navigate(direction, extras);
        }
    }
}
