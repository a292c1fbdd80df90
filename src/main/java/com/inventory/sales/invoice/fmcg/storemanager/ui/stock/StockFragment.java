/*
 * Hosts the stock screen, which has three tabs on a pager, two floating buttons and an options
 * menu for settings. The layout is inflated in onCreateView, but tabs, buttons and the shared view
 * model are wired only when configureFragment runs. A flag makes that wiring happen once per
 * created view: it is reset in onViewCreated and cleared after configuration. The view model
 * belongs to the nav_stock back stack entry, so destinations reached from here can share its
 * state. Button clicks navigate to the product details or product transaction screens, with a
 * shared-element transition on newer platforms.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockManagementSharedViewModel;

public class StockFragment extends Fragment implements View.OnClickListener, FragmentStartListener {
    View mRootView;
    StockListPagerAdapter mStockListPagerAdapter;
    TabLayout mTabLayout;
    ViewPager2 mViewPager;
    /**
     * True while the current view still needs wiring; configureFragment checks it and clears it,
     * and onViewCreated sets it again.
     */
    boolean mShouldConfigureUI = true;
    FloatingActionButton mProductAddFab;
    FloatingActionButton mProductTransactionFab;
    /**
     * Assigned in setUpViewModel only, so onClick relies on configureFragment having already run.
     */
    StockManagementSharedViewModel mStockManagementSharedViewModel;

    public StockFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call, onCreateOptionsMenu is not invoked and the settings item never
        // appears.
        setHasOptionsMenu(true);
    }

    private void setUpViewModel() {
        // Scoping the provider to the nav_stock back stack entry, rather than to this fragment,
        // lets every fragment that looks up the same entry receive the same instance. This needs
        // mRootView to be attached under the navigation host, otherwise no controller can be
        // found.
        NavBackStackEntry backStackEntry = Navigation.findNavController(mRootView).getBackStackEntry(R.id.nav_stock);
        mStockManagementSharedViewModel = new ViewModelProvider(
                backStackEntry,
                new SavedStateViewModelFactory(requireActivity().getApplication(), backStackEntry))
                .get(StockManagementSharedViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_stock, container, false);
        return mRootView;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_stock_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {

        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {

            // Navigates straight to the settings destination by its id, through the activity's nav
            // host; any other item falls through to the superclass.
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment).navigate(R.id.nav_stock_settings);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A recreated view has none of the listeners, adapter or tabs, so the flag is re-armed and
        // configureFragment rebuilds them.
        mShouldConfigureUI = true;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Sets mode 2 on the shared view model before navigating, so the details screen can
            // read it from the same back stack entry.
            case R.id.product_add_fab: {
                //notify the viewmodel of the mode for adding a product
                mStockManagementSharedViewModel.setMode(2);

                //Navigate to product details fragment
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Transition names and shared-element transitions need API 21 or higher, so
                    // older versions navigate with null extras and no shared element.
                    mProductAddFab.setTransitionName(getContext().getString(R.string.default_transition_name));
                }
                // The button is passed as the shared element under the transition name just set,
                // so the destination must use the same name to animate from it.
                Navigation.findNavController(view).navigate(R.id.action_nav_stock_to_nav_product_details, null, null,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new FragmentNavigator.Extras.Builder().addSharedElement(mProductAddFab, mProductAddFab.getTransitionName()).build() : null);
                break;
            }

            case R.id.product_transaction_fab: {
                //Navigate to product transaction fragment
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    mProductTransactionFab.setTransitionName(getContext().getString(R.string.default_transition_name));
                }
                Navigation.findNavController(view).navigate(R.id.action_nav_stock_to_nav_product_transaction, null, null,
                        (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) ? new FragmentNavigator.Extras.Builder().addSharedElement(mProductTransactionFab, mProductTransactionFab.getTransitionName()).build() : null);
                break;
            }
        }
    }

    @Override
    public void configureFragment() {

        // Returning early here stops repeated calls from creating a second adapter, mediator or
        // view model lookup for the same view.
        if (!mShouldConfigureUI) {
            return;
        }

        configureUI();
        // Runs after configureUI but on the same thread, so the view model is set before any click
        // on the buttons can be handled.
        setUpViewModel();

        mShouldConfigureUI = false;
    }

    @Override
    public boolean shouldConfigureUI() {
        // Exposes the flag so a caller can tell whether configureFragment still has work to do.
        return mShouldConfigureUI;
    }

    private void configureUI() {
        //initializing the tabLayout
        mTabLayout = mRootView.findViewById(R.id.tab_layout);

        //initializing the viewpager
        mStockListPagerAdapter = new StockListPagerAdapter(this);
        mViewPager = mRootView.findViewById(R.id.pager);
        // The adapter gets this fragment, which ties the page fragments to this fragment's
        // lifecycle.
        mViewPager.setAdapter(mStockListPagerAdapter);

        //adding the tabs using tabmediator
        new TabLayoutMediator(mTabLayout, mViewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // Titles are given for positions 0 to 2; a tab at any other position gets no text.
                switch (position) {
                    case 0: {
                        tab.setText("Available");
                        break;
                    }
                    case 1: {
                        tab.setText("Low Stock");
                        break;
                    }
                    case 2: {
                        tab.setText("History");
                        break;
                    }
                }
            }
        }).attach();

        //if opened from the notification panel then select the low stock tab
        Intent intent = getActivity().getIntent();
        // Reads the activity's launch intent on every configuration, so each time the view is
        // rebuilt while that extra is true, the Low Stock page (index 1) is selected again,
        // without a smooth scroll.
        if (intent.getBooleanExtra("fromNotificationPanel", false)) {
            mViewPager.setCurrentItem(1, false);
        }

        //initialize the floating action button
        mProductTransactionFab = mRootView.findViewById(R.id.product_transaction_fab);
        mProductAddFab = mRootView.findViewById(R.id.product_add_fab);

        //set the onCLick listener
        mProductAddFab.setOnClickListener(this);
        // Both buttons share this fragment as their listener, and onClick tells them apart by view
        // id.
        mProductTransactionFab.setOnClickListener(this);
    }
}
