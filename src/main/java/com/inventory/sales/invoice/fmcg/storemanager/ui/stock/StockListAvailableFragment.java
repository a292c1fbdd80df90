/*
 * Shows the stock either as a category tree or as a paged product list, and lets the user move
 * down and back up the tree when multilevel categories are enabled. onViewCreated reads the source
 * destination from the arguments. setUpViewModel then takes both view models from a navigation
 * back-stack entry, so their state outlives this fragment's view, and opens the category or
 * product level. LiveData observers fill the adapters and fade out the loading spinner once data
 * arrives, while the back callback, back button and view-products button move between levels using
 * the view model's navigation stack. Search filters products after a 500 ms pause or categories at
 * once, and a scanned barcode looks up a product and navigates to a screen chosen by the source
 * id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.paging.PagedList;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.object.CategoryModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchCompletedListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.SearchProductAsyncTask;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockListAvailableViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockManagementSharedViewModel;
import com.syvemex.barcodescanner.LiveBarcodeScanningActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own listener for category row taps, the three buttons, search text and
 * barcode lookups, so all these callbacks work on the same fields below.
 */
public class StockListAvailableFragment extends Fragment
        implements ListItemClickedListener, SharedPreferences.OnSharedPreferenceChangeListener, View.OnClickListener,
        SearchView.OnQueryTextListener, SearchCompletedListener<Product> {
    private StockListAvailableViewModel mStockListAvailableViewModel;
    private StockManagementSharedViewModel mStockManagementSharedViewModel;
    /**
     * Kept from onCreateView because the slide transitions and the product navigation after a
     * barcode search need the root view.
     */
    private View mRootView;
    private SearchView mSearchView;
    private MaterialButton mViewProductsButton, mBackButton;
    private RecyclerView mProductRecyclerView;
    private RecyclerView mCategoryRecyclerView;
    private TextView mEmptyText;
    private FloatingActionButton mFab;
    /**
     * Both adapters are created lazily by the setUp methods and set to null in onDestroyView, so a
     * recreated view gets adapters bound to its new RecyclerViews.
     */
    private StockListRecyclerViewAdapter mProductListAdapter;
    private CategoryListAdapter mCategoryListAdapter;
    private Context mContext;
    private View mContent;
    private View mLoadingView;
    /**
     * Created in onViewCreated; its pending callbacks are cleared on every keystroke, so only the
     * last product filter within the delay runs.
     */
    private Handler mSearchHandler;
    private int animationDuration;
    private SharedPreferences mSharedPreferences;
    /**
     * Starts as the stock destination and is replaced by the argument unless that is -1. It
     * decides FAB visibility, which back-stack entry owns the view models, and where a barcode hit
     * navigates.
     */
    private int mSourceId = R.id.nav_stock;
    private final String PRODUCT_QUERY_HINT = "Product Title...";
    private final String CATEGORY_QUERY_HINT = "Category Title...";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // mContext is set in onAttach, which runs before this. The back callback is registered
        // only when multilevel categories are on; otherwise the view is inflated with no callback
        // added.
        if (!PreferenceHelper.isMultilevelCategoryEnabled(mContext))
            return mRootView = inflater.inflate(R.layout.fragment_stock_list_available, container, false);
        else {
            // Registered with this fragment as lifecycle owner so it is removed when the fragment
            // is destroyed; it starts disabled, and setUpViewModel enables it.
            requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
            return mRootView = inflater.inflate(R.layout.fragment_stock_list_available, container, false);
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewProductsButton = view.findViewById(R.id.view_products_btn);
        mBackButton = view.findViewById(R.id.back_btn);
        mProductRecyclerView = view.findViewById(R.id.product_list);
        mCategoryRecyclerView = view.findViewById(R.id.category_list);
        mEmptyText = view.findViewById(R.id.empty_text);
        mFab = view.findViewById(R.id.product_add_fab);

        mContent = view.findViewById(R.id.content);
        mLoadingView = view.findViewById(R.id.loading_spinner);
        // The spinner shows and the content stays hidden until the first data arrives and
        // crossfade swaps them.
        mLoadingView.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.GONE);
        // Read once here because both animations in crossfade use it.
        animationDuration = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mSearchHandler = new Handler();

        mViewProductsButton.setOnClickListener(this);
        mBackButton.setOnClickListener(this);

        // A value of -1 means no source was passed, so the stock destination stays as the default.
        final int id = StockListAvailableFragmentArgs.fromBundle(getArguments()).getSourceId();
        if (id != -1) {
            mSourceId = id;
        }

        // Only callers that need a product picked get the add button; from the stock screen it
        // stays hidden.
        if (mSourceId == R.id.nav_product_transaction || mSourceId == R.id.nav_add_product) {
            mFab.setVisibility(View.VISIBLE);
            mFab.setOnClickListener(this);
        }

        // Must run after mSourceId is final, because setUpViewModel picks the back-stack entry
        // from it.
        setUpViewModel();
    }

    /**
     * Switches to the category level. The LiveData lives in the view model, so on a repeat switch
     * the observer is already attached and will not fire again for unchanged data; in that case
     * the layout and search hint are refreshed directly.
     */
    private void setUpCategoryList() {
        mProductRecyclerView.setVisibility(View.GONE);
        mCategoryRecyclerView.setVisibility(View.VISIBLE);

        if (mCategoryListAdapter == null)
            mCategoryRecyclerView.setAdapter(mCategoryListAdapter = new CategoryListAdapter(this));

        if (!mStockListAvailableViewModel.getCategories().hasObservers())
            mStockListAvailableViewModel.getCategories().observe(getViewLifecycleOwner(), categoryObserver);
        else {
            updateLayoutForCategory();
            updateSearchView("", CATEGORY_QUERY_HINT, true);
        }
    }

    /**
     * Switches to the product level, attaching the observer only once per view, then tells the
     * view model which category's products to load and clears the search with the product hint.
     */
    private void setUpProductList() {
        mProductRecyclerView.setVisibility(View.VISIBLE);
        mCategoryRecyclerView.setVisibility(View.GONE);

        if (mProductListAdapter == null)
            mProductRecyclerView.setAdapter(mProductListAdapter = new StockListRecyclerViewAdapter(requireContext(),
                    mSourceId, getArguments()));

        if (!mStockListAvailableViewModel.getProducts().hasObservers())
            mStockListAvailableViewModel.getProducts().observe(getViewLifecycleOwner(), productsObserver);
        else
            updateLayoutForProduct();

        mStockListAvailableViewModel.setCategoryIdForLoadingProducts();
        updateSearchView("", PRODUCT_QUERY_HINT, true);
    }

    /**
     * Acts only when the search view exists and is expanded. The boolean is passed as setQuery's
     * submit flag, and setQuery also fires onQueryTextChange with the new text. The text is kept
     * in the view model so onCreateOptionsMenu can restore it.
     */
    private void updateSearchView(String s, String hint, boolean background) {
        if (mSearchView != null && !mSearchView.isIconified()) {
            mSearchView.setQuery(s, background);
            mSearchView.setQueryHint(hint);
            mStockListAvailableViewModel.setFilterText(s);
        }
    }

    /**
     * Scoping the view models to the add-product or stock back-stack entry lets them outlive this
     * fragment's view and be shared with other destinations under that entry. The shared model is
     * built with a SavedStateViewModelFactory, which gives it saved state.
     */
    private void setUpViewModel() {

        NavBackStackEntry navBackStackEntry;

        if (mSourceId == R.id.nav_add_product)
            navBackStackEntry = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).getBackStackEntry(R.id.nav_add_product);
        else
            navBackStackEntry = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment).getBackStackEntry(R.id.nav_stock);

        mStockManagementSharedViewModel = new ViewModelProvider(navBackStackEntry,
                new SavedStateViewModelFactory(requireActivity().getApplication(), navBackStackEntry))
                .get(StockManagementSharedViewModel.class);
        mStockListAvailableViewModel = new ViewModelProvider(navBackStackEntry).get(StockListAvailableViewModel.class);
        // With multilevel categories, back presses walk the tree, and the level shown last
        // (products or categories) is restored from the view model flag.
        if (PreferenceHelper.isMultilevelCategoryEnabled(mContext)) {
            callback.setEnabled(true);

            if (mStockListAvailableViewModel.getIsViewProductsButtonClicked()) {
                setUpProductList();
            } else {
                setUpCategoryList();
            }
        } else
            setUpProductList();
    }

    /**
     * Shows the empty text when there is no adapter yet or it holds no rows. The back button
     * appears only with multilevel categories, and the view-products button never appears at
     * product level.
     */
    private void updateLayoutForProduct() {

        if (mProductListAdapter == null || mProductListAdapter.getItemCount() == 0)
            mEmptyText.setVisibility(View.VISIBLE);
        else
            mEmptyText.setVisibility(View.GONE);

        if (PreferenceHelper.isMultilevelCategoryEnabled(getContext())) {
            mBackButton.setVisibility(View.VISIBLE);
        } else
            mBackButton.setVisibility(View.GONE);

        mViewProductsButton.setVisibility(View.GONE);
    }

    /**
     * At category level the back and view-products buttons are always shown, because the user can
     * go up or switch to products from any level.
     */
    private void updateLayoutForCategory() {

        if (mStockListAvailableViewModel.getCategoryModels().size() == 0)
            mEmptyText.setVisibility(View.VISIBLE);
        else
            mEmptyText.setVisibility(View.GONE);

        mBackButton.setVisibility(View.VISIBLE);
        mViewProductsButton.setVisibility(View.VISIBLE);

        setViewButtonText();
    }

    /**
     * A null parent category means the top level, so the button offers products with no category;
     * otherwise it names the current parent.
     */
    private void setViewButtonText() {
        if (mStockListAvailableViewModel.getParentCategory() != null)
            mViewProductsButton.setText("View products assigned to only " +
                    mStockListAvailableViewModel.getParentCategory().getTitle());
        else
            mViewProductsButton.setText("View unassigned products");
    }


    /**
     * Fades the content in and the spinner out over the short animation time.
     */
    private void crossfade() {
        mContent.setAlpha(0f);
        mContent.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and clear any animation
        // listener set on the view.
        mContent.animate().alpha(1f).setDuration(animationDuration).setListener(null);

        // Animate the loading view to 0% opacity. After the animation ends,
        // set its visibility to GONE as an optimization step (it won't
        // participate in layout passes, etc.)
        mLoadingView.animate().alpha(0f).setDuration(animationDuration).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mLoadingView.setVisibility(View.GONE);
                // The spinner gets full opacity back so it is not left invisible if it is shown
                // again.
                mLoadingView.setAlpha(1f);
            }
        });
    }

    /**
     * Handles a new category list. If the list is empty, the view model's category count decides:
     * a count of zero means there are no categories at all, so the product list is shown instead.
     * Any other count keeps the category layout.
     */
    Observer<List<CategoryModel>> categoryObserver = new Observer<List<CategoryModel>>() {
        @Override
        public void onChanged(List<CategoryModel> list) {
            long total_size = list.size();
            if (total_size == 0) {
                total_size = mStockListAvailableViewModel.getNumberOfCategories();
            }

            if (total_size == 0) {
                setUpProductList();
            } else {
                if (mLoadingView.getVisibility() == View.VISIBLE)
                    crossfade();
                updateLayoutForCategory();
                mCategoryListAdapter.setUpList(list);
            }

            final long finalTotal_size = total_size;
            // isRunning with a listener calls it once the current item animations end, or at once
            // if none run. With no categories the product filter is cleared; otherwise the search
            // box is reset with the category hint.
            mCategoryRecyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                @Override
                public void onAnimationsFinished() {

                    if (finalTotal_size == 0) {
                        if (mStockListAvailableViewModel.getProductFilterText() != null &&
                                !mStockListAvailableViewModel.getProductFilterText().equals("")) {
                            mStockListAvailableViewModel.setProductFilterText("");
                        }
                    } else
                        updateSearchView("", CATEGORY_QUERY_HINT, true);
                }
            });
        }
    };

    /**
     * Hands each paged list to the adapter. The commit callback runs after the diff is applied, so
     * getItemCount in updateLayoutForProduct sees the new rows; the crossfade happens only while
     * the content is still hidden, after item animations finish.
     */
    Observer<PagedList<Product>> productsObserver = new Observer<PagedList<Product>>() {
        @Override
        public void onChanged(PagedList<Product> products) {
            mProductListAdapter.submitList(products, new Runnable() {
                @Override
                public void run() {
                    updateLayoutForProduct();

                    if (mContent.getVisibility() == View.GONE)
                        mProductRecyclerView.getItemAnimator().isRunning(new RecyclerView.ItemAnimator.ItemAnimatorFinishedListener() {
                            @Override
                            public void onAnimationsFinished() {
                                crossfade();
                            }
                        });
                }
            });
        }
    };

    /**
     * Going down one level pushes the current parent id, so the back callback can pop it later,
     * before the tapped category is loaded.
     */
    @Override
    public void onListItemClicked(long categoryId, long parentCategoryId) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            slideLeft();
        mStockListAvailableViewModel.addToNavigationStack(parentCategoryId);
        mStockListAvailableViewModel.setCategoryId(categoryId);
    }

    /**
     * Removing and re-adding the lists view inside a delayed transition makes it slide in from the
     * side; slideRight is used when going back and slideLeft when going deeper.
     */
    private void slideRight() {
        ViewGroup sceneRoot = mRootView.findViewById(R.id.content);
        RelativeLayout changedView = mRootView.findViewById(R.id.lists);
        sceneRoot.removeView(changedView);
        TransitionManager.beginDelayedTransition(sceneRoot, TransitionInflater.from(mContext)
                .inflateTransition(android.R.transition.slide_right));
        sceneRoot.addView(changedView);
    }

    private void slideLeft() {
        ViewGroup sceneRoot = mRootView.findViewById(R.id.content);
        RelativeLayout changedView = mRootView.findViewById(R.id.lists);
        sceneRoot.removeView(changedView);
        TransitionManager.beginDelayedTransition(sceneRoot, TransitionInflater.from(mContext)
                .inflateTransition(android.R.transition.slide_left));
        sceneRoot.addView(changedView);
    }

    /**
     * The adapters are bound to this view's RecyclerViews, so they are dropped with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mProductListAdapter = null;
        mCategoryListAdapter = null;
    }

    /**
     * Registering here and unregistering in onDetach keeps the preference listener paired with the
     * attach lifecycle.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mContext = getContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mSharedPreferences != null)
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

    }

    /**
     * Routes the three button clicks: the FAB opens product details in mode 2 with a
     * shared-element transition on API 21+, the back button reuses the back callback, and
     * view-products switches levels.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_add_fab:
                mStockManagementSharedViewModel.setMode(2);
                FragmentNavigator.Extras extras = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    mFab.setTransitionName(getContext().getString(R.string.default_transition_name));
                    extras = new FragmentNavigator.Extras.Builder().addSharedElement(mFab,
                            mFab.getTransitionName()).build();
                }
                StockListAvailableFragmentDirections.ActionNavStockListAvailableToNavProductDetails directions =
                        StockListAvailableFragmentDirections.actionNavStockListAvailableToNavProductDetails();
                directions.setSourceId(mSourceId);
                Navigation.findNavController(v).navigate(directions, extras);
                break;
            case R.id.back_btn:
                // Called directly, so it runs even while the callback is disabled for the system
                // back press.
                callback.handleOnBackPressed();
                break;
            // Clears any product filter left from earlier and sets the flag that setUpViewModel
            // and the back callback read to know products are showing.
            case R.id.view_products_btn:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    slideLeft();
                setUpProductList();
                if (mStockListAvailableViewModel.getProductFilterText() != null &&
                        !mStockListAvailableViewModel.getProductFilterText().equals("")) {
                    mStockListAvailableViewModel.setProductFilterText("");
                }
                mStockListAvailableViewModel.setIsViewProductsButtonClicked(true);
                break;
        }
    }

    /**
     * Starts disabled and is enabled only for multilevel categories. From products it returns to
     * categories; otherwise it pops one parent id per press. Example: tapping two levels down
     * pushes two ids, two presses pop them in reverse order, and a third press finds the stack
     * empty and leaves.
     */
    OnBackPressedCallback callback = new OnBackPressedCallback(false) {
        @Override
        public void handleOnBackPressed() {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                slideRight();

            if (mStockListAvailableViewModel.getIsViewProductsButtonClicked()) {
                mStockListAvailableViewModel.setIsViewProductsButtonClicked(false);
                setUpCategoryList();
            } else {

                if (mStockListAvailableViewModel.getNavigationStack().isEmpty()) {
                    // Disabled before calling onBackPressed so the dispatcher passes the press to
                    // the next handler instead of back into this callback.
                    callback.setEnabled(false);
                    requireActivity().onBackPressed();
                } else {
                    if (mCategoryRecyclerView.getVisibility() == View.GONE) {
                        setUpCategoryList();
                    }
                    mStockListAvailableViewModel.setCategoryId(mStockListAvailableViewModel.getNavigationStack().pop());
                }
            }
        }
    };

    /**
     * Request code 1 matches the scanner started in onOptionsItemSelected. Only digit-only
     * barcodes are looked up, and "[0-9]+" also rejects an empty string. The number is parsed as a
     * long and searched off the main thread, with the result delivered to onSearchComplete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1)
            if (resultCode == Activity.RESULT_OK) {
                String barcode = data.getStringExtra(getString(R.string.intent_key_barcode));
                if (barcode != null) {
                    if (barcode.matches("[0-9]+")) {
                        try {
                            new SearchProductAsyncTask(getContext(), this)
                                    .execute(Long.parseLong(barcode));
                        } catch (NumberFormatException e) {
                            // Too long for a long, so no product has it.
                            onSearchComplete(null);
                        }
                    } else
                        Toast.makeText(getContext(), "Barcode containing only digits are supported!",
                                Toast.LENGTH_LONG).show();
                }

            }
    }

    /**
     * The search field is widened to fill the toolbar and its hint is set from whichever list is
     * visible. If the view model holds filter text, the field is expanded and refilled without
     * submitting, so the search survives view recreation.
     */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.menu_stock_search, menu);

        final MenuItem item = menu.findItem(R.id.action_search);
        MenuItem barcodeMenuItem = menu.findItem(R.id.action_barcode);
        /*Show the search and barcode menu items*/
        item.setVisible(true);
        barcodeMenuItem.setVisible(true);

        /*Filter the list when search performed*/
        mSearchView = (SearchView) item.getActionView();
        mSearchView.setMaxWidth(Integer.MAX_VALUE);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProductRecyclerView.getVisibility() == View.VISIBLE)
                    mSearchView.setQueryHint(PRODUCT_QUERY_HINT);
                else if (mCategoryRecyclerView.getVisibility() == View.VISIBLE)
                    mSearchView.setQueryHint(CATEGORY_QUERY_HINT);
            }
        });

        final String FILTER_TEXT = mStockListAvailableViewModel.getFilterText();
        if (FILTER_TEXT != null && !FILTER_TEXT.equals("")) {
            if (mSearchView.isIconified()) {
                mSearchView.setIconified(false);
                mSearchView.setQuery(FILTER_TEXT, false);
            }
        }
    }

    /**
     * The barcode item starts the scanner for a result under request code 1; other items go to the
     * default handling.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_barcode) {
            Intent barcodeIntent = new Intent(getActivity(), LiveBarcodeScanningActivity.class);
            startActivityForResult(barcodeIntent, 1);
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    /**
     * Returns false so SearchView keeps its default submit handling; filtering happens as the text
     * changes.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Product filtering waits 500 ms after the last keystroke. Each change cancels the pending
     * run, so typing "ab" quickly gives one filter call with "ab". Categories are filtered in
     * memory at once from the view model's list, and the text is stored in either case.
     */
    @Override
    public boolean onQueryTextChange(final String newText) {
        /*Debounce product filtering while the user types*/
        if (mProductRecyclerView.getVisibility() == View.VISIBLE) {
            mSearchHandler.removeCallbacksAndMessages(null);
            mSearchHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mStockListAvailableViewModel.setProductFilterText(newText);
                }
            }, 500);
        } else if (mCategoryRecyclerView.getVisibility() == View.VISIBLE) {
            if (mStockListAvailableViewModel.getCategoryModels() != null)
                mCategoryListAdapter.filter(newText,
                        (ArrayList<CategoryModel>) mStockListAvailableViewModel.getCategoryModels());
        }

        mStockListAvailableViewModel.setFilterText(newText);
        return true;
    }

    /**
     * Picks the destination by source. For add-product it passes the order and order item ids from
     * the arguments with the product's getId. For a stock movement it passes only the product id.
     * Otherwise it opens product details in mode 1 with getProductId and the category. A null
     * product shows a toast instead.
     */
    @Override
    public void onSearchComplete(final Product product) {
        if (product != null) {
            if (mSourceId == R.id.nav_add_product) {
                final StockListAvailableFragmentDirections.ActionNavStockListAvailableToNavAddProduct directions =
                        StockListAvailableFragmentDirections.actionNavStockListAvailableToNavAddProduct();
                directions.setOrderId(StockListAvailableFragmentArgs.fromBundle(getArguments()).getOrderId());
                directions.setOrderItemId(StockListAvailableFragmentArgs.fromBundle(getArguments()).getOrderItemId());
                directions.setProductId(product.getId());

                Navigation.findNavController(getActivity(),
                        R.id.nav_host_fragment).navigate(directions);
            } else if (mSourceId == R.id.nav_product_transaction) {
                // From a stock movement, the found product is picked for it, as a tap on its row
                // does.
                final StockListAvailableFragmentDirections.ActionNavStockListAvailableToNavProductTransaction directions =
                        StockListAvailableFragmentDirections.actionNavStockListAvailableToNavProductTransaction();
                directions.setProductId(product.getId());
                Navigation.findNavController(mRootView).navigate(directions);
            } else {

                final StockFragmentDirections.ActionNavStockToNavProductDetails directions =
                        StockFragmentDirections.actionNavStockToNavProductDetails();
                directions.setProductId(product.getProductId());
                directions.setCategoryId(product.getCategoryId());
                FragmentNavigator.Extras extras = null;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                    // The product id is appended so the transition name is unique per product.
                    mRootView.setTransitionName(getContext().getString(R.string.default_transition_name)
                            + product.getProductId());
                    extras = new FragmentNavigator.Extras.Builder().addSharedElement(mRootView,
                            mRootView.getTransitionName()).build();
                }
                mStockManagementSharedViewModel.setMode(1);

                Navigation.findNavController(mRootView).navigate(directions, extras);
            }
        } else
            Toast.makeText(getContext(), "This product is not available in your stock list!", Toast.LENGTH_SHORT).show();
    }
}
