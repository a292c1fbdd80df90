/*
 * Shows the paid-orders tab as a paged, searchable list that stays hidden behind a spinner until
 * the first page is bound. Orders come from a fragment-scoped OrderListPaidViewModel, while the
 * date range comes from a PeriodNavigationViewModel shared through the nav_order back stack entry,
 * so every tab under that destination sees the same period. Range changes and debounced search
 * text are pushed into the list view model, whose updated PagedList flows back to the adapter. The
 * view model must be created in onViewCreated before the options menu reads its saved filter text.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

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
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderListPaidViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.PeriodNavigationViewModel;

public class OrderListPaidFragment extends Fragment implements SearchView.OnQueryTextListener {

    private View mRootView;
    private RecyclerView mRecyclerView;
    private TextView mEmptyText;

    private OrderListPaidViewModel mViewModel;
    private PeriodNavigationViewModel mPeriodNavigationViewModel;
    private OrderListRecyclerViewAdapter mAdapter;

    /**
     * Tells the adapter that rows were opened from the order screen, which picks the navigation
     * action used on click.
     */
    private int mSourceId = R.id.nav_order;
    /**
     * Created on the main thread, so the delayed filter updates it posts run on the UI thread.
     */
    private Handler mSearchHandler;

    private View mContent;
    private View mLoadingView;
    private int animationDuration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onCreateOptionsMenu to be called and the search item to be added.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_order_list_all, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRecyclerView = view.findViewById(R.id.order_list);
        mEmptyText = view.findViewById(R.id.empty_text);

        mContent = view.findViewById(R.id.content);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        // The spinner shows and the content stays gone until the first list is committed and
        // crossfade runs.
        mLoadingView.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        animationDuration = getResources().getInteger(
                android.R.integer.config_shortAnimTime);

        mSearchHandler = new Handler();

        mAdapter = new OrderListRecyclerViewAdapter(mSourceId);
        mRecyclerView.setAdapter(mAdapter);

        setUpViewModel();
    }

    private void setUpViewModel() {
        mViewModel = new ViewModelProvider(this).get(OrderListPaidViewModel.class);
        // The period view model is scoped to the nav_order back stack entry rather than this
        // fragment, so all order tabs under that destination share one selected range; this throws
        // if nav_order is not on the back stack.
        NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_order);
        mPeriodNavigationViewModel = new ViewModelProvider(backStackEntry).get(PeriodNavigationViewModel.class);

        mViewModel.getOrders().observe(getViewLifecycleOwner(), new Observer<PagedList<OrderAndCustomer>>() {
            @Override
            public void onChanged(PagedList<OrderAndCustomer> orders) {
                // An empty page toggles the empty-state text, but the list is still submitted so
                // the content area fades in and shows it.
                if (orders.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                // crossfade runs once the list is committed, so the content fades in with rows
                // already bound. Later updates only replace the list while the content is shown.
                mAdapter.submitList(orders, new Runnable() {
                    @Override
                    public void run() {
                        if (mContent.getVisibility() != View.VISIBLE) {
                            crossfade();
                        }
                    }
                });
            }
        });
        // Each new period from the shared view model is passed straight into the list view model,
        // which is expected to reload the orders for that range.
        mPeriodNavigationViewModel.getRange().observe(getViewLifecycleOwner(), new Observer<Pair>() {
            @Override
            public void onChanged(Pair range) {
                mViewModel.setRange(range);
            }
        });
    }

    /**
     * Fades the content in from fully transparent while the spinner fades out over the system
     * short animation time.
     */
    private void crossfade() {
        mContent.setAlpha(0f);
        mContent.setVisibility(View.VISIBLE);
        mContent.animate().alpha(1f)
                .setDuration(animationDuration)
                .setListener(null);

        // Once the spinner is gone its alpha is set back to 1, so it shows at full opacity if it
        // is made visible again.
        mLoadingView.animate().alpha(0f)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoadingView.setVisibility(View.GONE);
                        mLoadingView.setAlpha(1f);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem menuItem = menu.findItem(R.id.action_search);
        menuItem.setVisible(true);
        SearchView searchView = (SearchView) menuItem.getActionView();
        searchView.setMaxWidth(Integer.MAX_VALUE);
        searchView.setOnQueryTextListener(OrderListPaidFragment.this);
        searchView.setQueryHint("Customer Name...");

        // A filter kept by the view model across menu rebuilds is put back into the search box,
        // expanding it first if it is collapsed.
        String filterText = mViewModel.getFilterText();
        if (filterText != null && !filterText.isEmpty()) {
            if (searchView.isIconified()) {
                searchView.setIconified(false);
                searchView.setQuery(filterText, false);
            }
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
        // Debounce: each keystroke cancels the pending update, so only text left unchanged for 500
        // ms reaches the view model. For example, typing "ab" quickly sends just "ab", not "a" and
        // then "ab".
        mSearchHandler.removeCallbacksAndMessages(null);
        mSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewModel.setFilterText(newText);
            }
        }, 500);
        return true;
    }
}
