/*
 * Hosts the customer list as four tabs in a ViewPager2 and offers a button for creating a
 * customer. Inflating the view only marks it as needing setup. configureFragment then builds the
 * tabs, the button listener and the shared view model, once per created view. The view model is
 * scoped to the customer navigation graph's back stack entry, so screens under it can share one
 * instance. The button writes a mode to that model before navigating to the details screen.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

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
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.customer.CustomerManagementSharedViewModel;

@SuppressWarnings ("ALL")
public class CustomerFragment extends Fragment implements FragmentStartListener, View.OnClickListener {
    // Pager adapter, tab strip, pager and button are all assigned in configureUI, so they are null
    // until configureFragment has run on the current view.
    CustomerListPagerAdapter mCustomerListPagerAdapter;
    TabLayout mTabLayout;
    ViewPager2 mViewPager;
    FloatingActionButton mFab;

    // Assigned in setUpViewModel. onClick dereferences it, so a click before configuration would
    // throw.
    private CustomerManagementSharedViewModel mCustomerManagementSharedViewModel;
    View mRootView;
    // True means the current view has not yet been wired. Reset to true on each new view, and set
    // to false after configureUI runs.
    boolean mShouldConfigureUI = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because configureUI, which runs later, looks up its children from here.
        mRootView = inflater.inflate(R.layout.fragment_customer, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // A recreated view has fresh widgets, so it must be wired again on the next
        // configureFragment call.
        mShouldConfigureUI = true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_customer_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Finds the controller through the activity's nav host rather than this view, then
        // navigates by action id to customer settings.
        if (id == R.id.action_settings) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_customer_to_nav_customer_settings);
            return true;
        }

        // Any item other than settings goes to the default handling, which returns false.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void configureFragment() {
        // The flag makes setup run only once per view. A second call on the same view does
        // nothing.
        if (mShouldConfigureUI) {
            configureUI();
            mShouldConfigureUI = false;
        }
    }

    @Override
    public boolean shouldConfigureUI() {
        return mShouldConfigureUI;
    }

    // Must run after onCreateView, because every lookup goes through mRootView. It ends by setting
    // up the view model, which needs the view attached to a navigation host.
    private void configureUI() {
        mTabLayout = mRootView.findViewById(R.id.tab_layout);

        mCustomerListPagerAdapter = new CustomerListPagerAdapter(this);
        mViewPager = mRootView.findViewById(R.id.pager);
        mViewPager.setAdapter(mCustomerListPagerAdapter);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mTabLayout, mViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Labels follow pager position. Position 2 shows PAID. Any position beyond
                        // 3 falls to default and gets no text.
                        switch (position) {
                            case 0: {
                                tab.setText("ALL");
                                break;
                            }
                            case 1: {
                                tab.setText("DUE");
                                break;
                            }
                            case 2: {
                                tab.setText("PAID");
                                break;
                            }
                            case 3: {
                                tab.setText("MARKED");
                                break;
                            }
                            default:
                        }
                    }
                }
        );
        // Until attach is called the tabs are neither created nor linked to the pager.
        tabLayoutMediator.attach();

        // Setup floating action button for adding a new customer
        mFab = mRootView.findViewById(R.id.fab);
        mFab.setOnClickListener(this);

        setUpViewModel();
    }

    /*
    Shared view model scoped to the customer navigation back stack entry
     */
    private void setUpViewModel() {

        // Looks up the controller from the root view. getBackStackEntry throws
        // IllegalArgumentException if nav_customer is not on the back stack.
        NavController navController = Navigation.findNavController(mRootView);
        NavBackStackEntry backStackEntry = navController.getBackStackEntry(R.id.nav_customer);

        // The saved-state factory lets the model receive state tied to the back stack entry. Using
        // the entry as owner keeps the same instance while that entry lives.
        ViewModelProvider.Factory factory = new SavedStateViewModelFactory(requireActivity().getApplication(), backStackEntry);
        ViewModelProvider viewModelProvider = new ViewModelProvider(backStackEntry, factory);

        mCustomerManagementSharedViewModel = viewModelProvider.get(CustomerManagementSharedViewModel.class);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the add button is handled. This fragment registers itself as listener on nothing
        // else.
        if (id == R.id.fab) {
            // Go to detail page to create new customer

            mCustomerManagementSharedViewModel.setMode(2);
            // No setters are called, so the details screen gets SourceId -1 and customerId -1 from
            // the action's defaults.
            NavDirections navDirections = CustomerFragmentDirections.actionNavCustomerToNavCustomerDetails();
            FragmentNavigator.Extras navigatorExtras = null;

            // Shared-element transitions need API 21, so on older devices the extras stay null and
            // navigation runs without them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The transition name must be set before the Extras builder reads it back through
                // getTransitionName.
                mFab.setTransitionName(getContext().getString(R.string.default_transition_name));

                navigatorExtras = new FragmentNavigator.Extras.Builder()
                        .addSharedElement(mFab, mFab.getTransitionName())
                        .build();
            }

            Navigation.findNavController(view).navigate(navDirections, navigatorExtras);
        }
    }

}
