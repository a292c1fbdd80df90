/*
 * Shows the customers supplied by CustomerListMarkedViewModel, with a loading spinner until the
 * first list is on screen and a search box that filters by name. onViewCreated binds the views,
 * shows the spinner, builds the adapter and only then calls setUpViewModel, whose observer passes
 * each new PagedList to the adapter. After the first commit, once item animations end, crossfade
 * swaps the spinner for the content; later lists only update the adapter. Search input is
 * debounced through mSearchHandler into the view model's filter text, which onCreateOptionsMenu
 * reads back to restore the search box.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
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
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.CustomerAndOrder;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerListMarkedViewModel;

/**
 * Same screen flow as CustomerListAllFragment, but for bookmarked customers. It has no source
 * id and no FAB.
 */
public class CustomerListMarkedFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Scoped to this fragment through ViewModelProvider(this), so it and its filter text outlive
     * configuration changes but not the fragment.
     */
    private CustomerListMarkedViewModel mViewModel;

    private View mRootView;
    private RecyclerView mRecyclerView;
    private CustomerListRecyclerViewAdapter mAdapter;
    private TextView mEmptyText;
    private View mContent;
    private View mLoadingView;
    /**
     * The system's short animation time in milliseconds, used for both halves of the crossfade.
     */
    private int animationDuration;
    /**
     * Created on the main thread in onViewCreated, so the delayed filter updates also run on the
     * main thread.
     */
    private Handler mSearchHandler;

    /**
     * Attaches an empty argument Bundle, so getArguments() is non-null.
     */
    public static CustomerListMarkedFragment newInstance() {

        CustomerListMarkedFragment container = new CustomerListMarkedFragment();
        Bundle arguments = new Bundle();
        container.setArguments(arguments);

        return container;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu is never called and no search item appears.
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

        // Content stays GONE until the first list is committed; that GONE state is the flag the
        // submitList callback checks before it crossfades.
        mLoadingView.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);

        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mSearchHandler = new Handler();

        // initialize RecyclerView adapter
        mAdapter = new CustomerListRecyclerViewAdapter(requireContext(), R.id.nav_customer);
        mRecyclerView.setAdapter(mAdapter);

        setUpViewModel();
    }

    private void setUpViewModel() {
        mViewModel = new ViewModelProvider(this).get(CustomerListMarkedViewModel.class);
        mViewModel.getCustomers().observe(getViewLifecycleOwner(), new Observer<PagedList<CustomerAndOrder>>() {
            @Override
            public void onChanged(PagedList<CustomerAndOrder> customers) {
                // The empty text follows the size of every new list, whether or not the crossfade
                // has already run.
                if (customers.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                // The callback runs after the adapter has applied the new list.
                mAdapter.submitList(customers, new Runnable() {
                    @Override
                    public void run() {
                        // True only before the first crossfade, since crossfade makes the content
                        // VISIBLE and nothing here hides it again.
                        if (mContent.getVisibility() == View.GONE) {
                            // isRunning with a listener calls it at once when no animations are
                            // running, or when they finish otherwise, so the fade starts after the
                            // first rows have settled.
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

    /**
     * The content is made visible at zero alpha beneath the spinner, then fades in while the
     * spinner fades out over the same duration.
     */
    private void crossfade() {

        // Set the content to appear under the spinner
        mContent.setAlpha(0f);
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
                        // Alpha is restored to 1 after the spinner is hidden, so it is fully
                        // opaque if it is shown again.
                        mLoadingView.setVisibility(View.GONE);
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
        // Lets the expanded search field use the full toolbar width.
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("Customer Name...");

        String filterText = mViewModel.getFilterText();
        // Restores a non-empty saved filter, for example after rotation: the view is expanded and
        // the text is set without submitting. Setting the query also goes through
        // onQueryTextChange, which posts the same filter again.
        if (filterText != null && !filterText.isEmpty() && searchView.isIconified()) {
            searchView.setIconified(false);
            searchView.setQuery(filterText, false);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering is driven
        // only by text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Drops any pending update so only the latest text is applied: typing "a", "ab", "abc"
        // within 500 ms of each other sets only "abc", 500 ms after the last key.
        mSearchHandler.removeCallbacksAndMessages(null);
        Runnable searchRunnable = new Runnable() {
            @Override
            public void run() {
                mViewModel.setFilterText(newText);
            }
        };
        mSearchHandler.postDelayed(searchRunnable, 500);
        // True marks the text change as handled here.
        return true;
    }
}
