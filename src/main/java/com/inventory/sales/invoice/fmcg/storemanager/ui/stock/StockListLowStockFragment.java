/*
 * Shows the paged list of low-stock products, with a text filter and a barcode lookup that opens a
 * product's details. onViewCreated shows a loading spinner, builds the adapter and calls
 * setUpViewModel. setUpViewModel takes the list view model and a shared stock-management view
 * model from the nav_stock back-stack entry and observes the paged product list. While the content
 * is still hidden, a committed list triggers a crossfade from spinner to content once the
 * RecyclerView's item animations end. Typed queries are debounced through a Handler before they
 * reach the view model's filter, and a scanned numeric barcode is resolved by
 * SearchProductAsyncTask, which calls back onSearchComplete to navigate.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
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
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchCompletedListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchProductAsyncTask;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockListLowStockViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockManagementSharedViewModel;
import com.syvemex.barcodescanner.LiveBarcodeScanningActivity;

public class StockListLowStockFragment extends Fragment implements SearchView.OnQueryTextListener, SearchCompletedListener<Product> {
    /**
     * Taken from the nav_stock back-stack entry, so other fragments that request it from the same
     * entry get the same instance; onSearchComplete sets its mode before navigating.
     */
    private StockManagementSharedViewModel mStockManagementSharedViewModel;
    private StockListLowStockViewModel mStockListLowStockViewModel;

    private RecyclerView mRecyclerView;
    private View mContent;
    private View mLoadingView;
    private int animationDuration;
    private SearchView mSearchView;

    private StockListRecyclerViewAdapter mAdapter;
    private View mRootView;

    /**
     * Handed to the adapter together with this fragment's arguments.
     */
    private int mSourceId = R.id.nav_stock;
    private TextView mEmptyText;
    /**
     * Created in onViewCreated; it holds at most one pending filter update, because each text
     * change clears it first.
     */
    private Handler mSearchHandler;


    public StockListLowStockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu isn't called and the search and barcode items never
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_stock_list_low_stock, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.product_list);
        mEmptyText = view.findViewById(R.id.empty_text);
        mContent = view.findViewById(R.id.content);
        mLoadingView = view.findViewById(R.id.loading_spinner);

        // The spinner shows and the content stays hidden until the first list is laid out; the
        // GONE state of mContent is what the submit callback checks before crossfading.
        mLoadingView.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        // The platform's short animation time, used for both halves of the crossfade.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);
        mSearchHandler = new Handler();
        mAdapter = new StockListRecyclerViewAdapter(requireContext(), mSourceId, getArguments());
        mRecyclerView.setAdapter(mAdapter);
        setUpViewModel();
    }

    private void setUpViewModel() {
        NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        // getBackStackEntry throws IllegalArgumentException if nav_stock isn't on the back stack,
        // so this fragment has to be reached inside that destination. Scoping both view models to
        // the entry keeps them, and the filter text, alive while this fragment's view is
        // recreated.
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_stock);
        SavedStateViewModelFactory savedStateViewModelFactory = new SavedStateViewModelFactory(requireActivity().getApplication(), backStackEntry);
        mStockManagementSharedViewModel = new ViewModelProvider(backStackEntry, savedStateViewModelFactory).get(StockManagementSharedViewModel.class);
        // The list view model uses the entry's default factory, while the shared one above is
        // created through a SavedStateViewModelFactory.
        mStockListLowStockViewModel = new ViewModelProvider(backStackEntry).get(StockListLowStockViewModel.class);
        mStockListLowStockViewModel.getProducts().observe(getViewLifecycleOwner(), new Observer<PagedList<Product>>() {
            @Override
            public void onChanged(final PagedList<Product> products) {
                // The empty message depends only on the delivered list's size, so a filter that
                // matches nothing also shows it.
                if (products.size() == 0) {
                    mEmptyText.setVisibility(View.VISIBLE);
                } else {
                    mEmptyText.setVisibility(View.GONE);
                }
                // The callback runs once the adapter has committed the list; it crossfades only
                // while mContent is still GONE, and waits for any running item animations to
                // finish first.
                mAdapter.submitList(products, new Runnable() {
                    /**
                     * Animate from the loading spinner to the RecyclerView once the animations are complete
                     */
                    @Override
                    public void run() {
                        if (mContent.getVisibility() == View.GONE) {
                            RecyclerView.ItemAnimator recyclerViewItemAnimator = mRecyclerView.getItemAnimator();
                            recyclerViewItemAnimator.isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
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

        // The content starts transparent but visible, so it can fade in while the spinner fades
        // out over the same duration.
        mContent.setAlpha(0f);
        mContent.setVisibility(View.VISIBLE);

        // Clearing the listener drops any listener left on this view's animator by an earlier
        // animation.
        mContent.animate().alpha(1f).setDuration(animationDuration).setListener(null);

        mLoadingView.animate().alpha(0f).setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        mLoadingView.setVisibility(View.GONE);
                        // Alpha is restored after hiding, so the spinner is fully opaque if it is
                        // shown again.
                        mLoadingView.setAlpha(1f);
                    }
                });
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stock_search, menu);
        MenuItem searchViewItem = menu.findItem(R.id.action_search);
        MenuItem barcodeItem = menu.findItem(R.id.action_barcode);

        searchViewItem.setVisible(true);
        barcodeItem.setVisible(true);

        mSearchView = (SearchView) searchViewItem.getActionView();
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint("Product Title...");
        // Restores a filter kept in the view model, for example after the view is recreated, by
        // expanding the search view and setting the query without submitting it.
        String filterText = mStockListLowStockViewModel.getFilterText();
        if (filterText != null && !filterText.equals("") && mSearchView.isIconified()) {
            mSearchView.setIconified(false);
            mSearchView.setQuery(filterText, false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_barcode) {
            Intent liveScannerIntent = new Intent(getActivity(), LiveBarcodeScanningActivity.class);
            // onActivityResult matches request code 1 to pick up the scanned barcode.
            startActivityForResult(liveScannerIntent, 1);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submission to SearchView's default handling; filtering happens on
        // text change instead.
        return false;
    }

    @Override
    public boolean onQueryTextChange(final String newText) {
        // Cancel all pending search calls.
        mSearchHandler.removeCallbacksAndMessages(null);
        /*
        Make sure the user has stopped typing for
        a certain period of time before applying
        the filter.
        */
        mSearchHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the last change: typing "a" then "b" within 500 ms cancels the
                // pending "a" update, so only "ab" reaches the view model.
                mStockListLowStockViewModel.setFilterText(newText);
            }
        }, 500);

        return true;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                String barcode = data.getStringExtra(getString(R.string.intent_key_barcode));
                if (barcode != null) {
                    if (barcode.matches("[0-9]+")) {
                        // parsing the barcode to get product
                        SearchProductAsyncTask searchProductAsyncTask = new SearchProductAsyncTask(getContext(), this);
                        try {
                            // The lookup takes the barcode as a long; "12345678901234567890"
                            // passes the digit check but exceeds Long.MAX_VALUE, so parsing
                            // throws.
                            searchProductAsyncTask.execute(Long.parseLong(barcode));
                        } catch (NumberFormatException e) {
                            // Too long for a long, so no product has it.
                            onSearchComplete(null);
                        }
                    } else {
                        Toast.makeText(getContext(), "Barcode containing only digits are supported!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onSearchComplete(Product result) {
        if (result == null) {
            Toast.makeText(getContext(), "This product is not available in your stock list!", Toast.LENGTH_SHORT).show();
            return;
        }
        // Uses StockFragmentDirections rather than this screen's own directions, passing the found
        // product's id and category id.
        StockFragmentDirections.ActionNavStockToNavProductDetails action = StockFragmentDirections.actionNavStockToNavProductDetails();
        action.setProductId(result.getProductId());
        action.setCategoryId(result.getCategoryId());
        FragmentNavigator.Extras extras = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, the root view gets a transition name made of the default name
            // followed by the product id, such as the default name plus 42, and is passed as a
            // shared element; below that, extras stays null.
            mRootView.setTransitionName(getContext().getString(R.string.default_transition_name) + result.getProductId());
            extras = new FragmentNavigator.Extras.Builder().addSharedElement(mRootView, mRootView.getTransitionName()).build();
        }
        mStockManagementSharedViewModel.setMode(1);
        Navigation.findNavController(mRootView).navigate(action, extras);
    }
}
