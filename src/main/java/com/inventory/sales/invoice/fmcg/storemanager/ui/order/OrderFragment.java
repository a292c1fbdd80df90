/*
 * Runs the order screen: four tabs over a paged order list, a period navigation bar, and a summary
 * strip showing the total and the profit. Widget lookup and wiring wait until configureFragment
 * runs. They happen once per view, because onViewCreated sets the flag again. A period view model,
 * shared through the nav_order back stack entry, drives the data: its period text fills the bar,
 * and its range goes to the fragment-scoped order view model, whose summary fills the strip. The
 * arrows, the pickers and some preference changes all move the period by setting a navigation
 * position on that shared model.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.NavDirections;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderSummary;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.utility.PeriodNavigationHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.PeriodNavigationViewModel;
import com.syvemex.periodpicker.OnPositiveButtonClickListener;
import com.syvemex.periodpicker.PeriodPicker;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

public class OrderFragment extends Fragment
        implements FragmentStartListener,
        View.OnClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener {

    private static final String TAG = "OrderFragment";
    /**
     * The navigation and summary views below are looked up only in configureUI, so they stay null
     * until configureFragment has run for the current view.
     */
    private TextView mNavigationText;
    private ImageView mNavigationPrevious;
    private ImageView mNavigationNext;
    TabLayout mTabLayout;
    ViewPager2 mViewPager;
    View mRootView;
    FloatingActionButton mFab;
    /**
     * True while the current view still needs configureUI. onViewCreated sets it again for each
     * new view, and configureFragment clears it after the one-time setup.
     */
    boolean mShouldConfigureUI = true;
    /**
     * Scoped to the nav_order back stack entry rather than to this fragment, so any code that
     * resolves the same entry gets this same instance while the entry is on the back stack.
     */
    private PeriodNavigationViewModel mPeriodNavigationViewModel;
    private OrderViewModel mOrderViewModel;
    private SharedPreferences mSharedPreferences;
    private LinearLayout mSummaryLayout1;
    private LinearLayout mSummaryLayout2;
    private TextView mSummaryTotalTitle;
    private TextView mSummaryTotalAmount;
    private TextView mSummaryProfitAmount;
    private TextView mSummaryProfitTitle;
    OrderListPagerAdapter mOrderListPagerAdapter;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Without this, onCreateOptionsMenu is not called and the settings item never appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        // Only inflates the view here; the widgets are found later, in configureUI, once the host
        // calls configureFragment.
        mRootView = inflater.inflate(R.layout.fragment_order, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onViewCreated");
        mShouldConfigureUI = true;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        Log.d(TAG, "onAttach");
        super.onAttach(context);
        // Registered here and removed in onDetach, so preference changes are heard only while the
        // fragment is attached.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        mSharedPreferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onDetach() {
        Log.d(TAG, "onDetach");
        super.onDetach();
        if (mSharedPreferences != null)
            mSharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void configureFragment() {
        Log.d(TAG, "configureFragment");
        // Extra calls for the same view are harmless: they skip setup until onViewCreated sets the
        // flag again.
        if (mShouldConfigureUI) {
            configureUI();
            mShouldConfigureUI = false;
        }
    }

    @Override
    public boolean shouldConfigureUI() {
        // Lets the caller ask whether configureFragment would still do setup for the current view.
        return mShouldConfigureUI;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_order_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_settings: {
                NavController navController = Navigation.findNavController(getActivity(), R.id.nav_host_fragment);
                // Navigates by the raw action id instead of through OrderFragmentDirections; both
                // use the same action.
                navController.navigate(R.id.action_nav_order_to_nav_order_settings);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Must run after onCreateView, because every lookup goes through mRootView. It must also run
     * once the view sits in the navigation host, because setUpViewModel gets the NavController
     * from getView().
     */
    private void configureUI() {
        Log.d(TAG, "configureUI");
        mTabLayout = mRootView.findViewById(R.id.tab_layout);
        mOrderListPagerAdapter = new OrderListPagerAdapter(this);
        mViewPager = mRootView.findViewById(R.id.pager);
        mNavigationText = mRootView.findViewById(R.id.text);
        mNavigationPrevious = mRootView.findViewById(R.id.previous);
        mNavigationNext = mRootView.findViewById(R.id.next);
        mSummaryLayout1 = mRootView.findViewById(R.id.layout1);
        mSummaryLayout2 = mRootView.findViewById(R.id.layout2);
        mSummaryTotalTitle = mRootView.findViewById(R.id.title1);
        mSummaryProfitTitle = mRootView.findViewById(R.id.title2);
        mSummaryTotalAmount = mRootView.findViewById(R.id.amount1);
        mSummaryProfitAmount = mRootView.findViewById(R.id.amount2);
        mViewPager.setAdapter(mOrderListPagerAdapter);
        // Tab positions 0 to 3 map to ALL, DUE, PAID and MARKED. setUpSummaryLayout,
        // setUpSummaryTotal and the order view model's tab position use the same indices.
        new TabLayoutMediator(mTabLayout, mViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        switch (position) {
                            case 0:
                                tab.setText("ALL");
                                break;
                            case 1:
                                tab.setText("DUE");
                                break;
                            case 2:
                                tab.setText("PAID");
                                break;
                            case 3:
                                tab.setText("MARKED");
                                break;
                        }
                    }
                }).attach();

        mFab = mRootView.findViewById(R.id.fab);

        mNavigationPrevious.setOnClickListener(this);
        mNavigationNext.setOnClickListener(this);
        mNavigationText.setOnClickListener(this);
        mFab.setOnClickListener(this);

        // View Models
        setUpViewModel();
        // Added after the tabs exist, so the tab already selected at that point is not passed
        // through these calls. Only later selections restyle the summary and reach the view model.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                setUpSummaryLayout(tab.getPosition());
                setUpSummaryTotal(tab.getPosition());
                // Hands the order view model the same 0 to 3 index used for the summary styling
                // above.
                mOrderViewModel.setTabPosition(tab.getPosition());

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Colours the total for the selected tab: DUE (1) gets the error colour, PAID (2) gets dark
     * green, and ALL, MARKED or any other index gets the primary colour.
     */
    private void setUpSummaryTotal(int position) {

        switch (position) {
            case 1: {
                mSummaryTotalTitle.setTextColor(getResources().getColor(R.color.colorError));
                mSummaryTotalAmount.setTextColor(getResources().getColor(R.color.colorError));
                break;
            }
            case 2: {
                mSummaryTotalTitle.setTextColor(getResources().getColor(R.color.darkGreen));
                mSummaryTotalAmount.setTextColor(getResources().getColor(R.color.darkGreen));
                break;
            }
            default: {
                mSummaryTotalTitle.setTextColor(getResources().getColor(R.color.colorPrimary));
                mSummaryTotalAmount.setTextColor(getResources().getColor(R.color.colorPrimary));
                break;
            }
        }

    }

    /**
     * On ALL (0), the total and profit blocks share the row with equal weights of 50. On any other
     * tab, the profit block is gone and the total block gets weight 100, so it fills the row.
     * Width 0 makes the weight decide the size.
     */
    private void setUpSummaryLayout(int position) {
        if (position == 0) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 50.0f;
            mSummaryLayout1.setLayoutParams(layoutParams);
            mSummaryLayout2.setVisibility(View.VISIBLE);

        } else {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 100.0f;
            mSummaryLayout1.setLayoutParams(layoutParams);
            mSummaryLayout2.setVisibility(View.GONE);
        }

    }

    private void setUpViewModel() {

        // Needs the view to be inside a NavController with nav_order on its back stack;
        // getBackStackEntry throws if that entry is absent.
        NavBackStackEntry backStackEntry = Navigation.findNavController(getView()).getBackStackEntry(R.id.nav_order);

        mPeriodNavigationViewModel = new ViewModelProvider(
                backStackEntry,
                new SavedStateViewModelFactory(
                        requireActivity().getApplication(), backStackEntry)).get(PeriodNavigationViewModel.class);


        // Scoped to this fragment, so its order state is separate from the shared period model
        // above.
        mOrderViewModel = new ViewModelProvider(this).get(OrderViewModel.class);

        // These observers follow the view lifecycle, so they are dropped when the view is
        // destroyed and added again when the next view is configured.
        mPeriodNavigationViewModel.getPeriodText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Shown in upper case whatever case the view model supplies.
                mNavigationText.setText(s.toUpperCase());
            }
        });

        mPeriodNavigationViewModel.getRange().observe(getViewLifecycleOwner(), new Observer<androidx.core.util.Pair>() {
            @Override
            public void onChanged(androidx.core.util.Pair pair) {
                // Every range change is forwarded here, which is how the arrows, the pickers and
                // the preference resets reach the order data.
                mOrderViewModel.setRange(pair);
            }
        });

        mOrderViewModel.getSummary().observe(getViewLifecycleOwner(), new Observer<OrderSummary>() {
            @Override
            public void onChanged(OrderSummary orderSummary) {
                mSummaryTotalTitle.setText(orderSummary.getTotalTitle());
                mSummaryTotalAmount.setText(orderSummary.getTotalAmount());

                // The profit views are written only while ALL is selected, because other tabs hide
                // them. The total is written on every tab.
                if (mTabLayout.getSelectedTabPosition() == 0) {
                    mSummaryProfitTitle.setText(orderSummary.getProfitTitle());
                    mSummaryProfitAmount.setText(orderSummary.getProfitAmount());

                    // The title is compared with "loss" in lower case, so "Loss" or "LOSS" turns
                    // red. A null title or any other text turns dark green.
                    if (orderSummary.getProfitTitle() != null && orderSummary.getProfitTitle().toLowerCase().equals("loss")) {
                        mSummaryProfitTitle.setTextColor(getContext().getResources().getColor(R.color.colorRed));
                        mSummaryProfitAmount.setTextColor(getContext().getResources().getColor(R.color.colorRed));
                    } else {
                        mSummaryProfitTitle.setTextColor(getContext().getResources().getColor(R.color.colorDarkGreen));
                        mSummaryProfitAmount.setTextColor(getContext().getResources().getColor(R.color.colorDarkGreen));
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.previous: {
                mPeriodNavigationViewModel.previous();
                break;
            }
            case R.id.next: {
                mPeriodNavigationViewModel.next();
                break;
            }
            case R.id.text: {
                setUpPicker();
                break;
            }
            case R.id.fab: {

                // No orderId is set, so the details destination gets the default of -1 from
                // getArguments.
                NavDirections navDirections = OrderFragmentDirections.actionNavOrderToNavOrderDetails();

                FragmentNavigator.Extras extras = null;

                // Shared-element transitions need API 21. Below that, extras stay null and
                // navigate runs without a shared element.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The transition name is set just before the extras are built, so the shared
                    // element is keyed to that string resource.
                    mFab.setTransitionName(getString(R.string.default_transition_name));
                    extras =
                            new FragmentNavigator.Extras.Builder()
                                    .addSharedElement(mFab, mFab.getTransitionName())
                                    .build();
                }

                Navigation.findNavController(view).navigate(navDirections, extras);
            }
        }

    }

    /**
     * Picks a picker by the order frequency preference: 1 is day, 2 is week, 3 is month and 4 is
     * year. Any other value opens nothing.
     */
    private void setUpPicker() {
        int frequency = PreferenceHelper.getOrderFrequency(getContext());
        if (frequency == 1) {
            createDayPicker();
        } else if (frequency == 2) {
            createWeekPicker();
        } else if (frequency == 3) {
            createMonthPicker();
        } else if (frequency == 4) {
            createYearPicker();
        }
    }

    /**
     * Only year selection is enabled, and no initial selection is given, unlike the week and day
     * pickers.
     */
    private void createYearPicker() {
        PeriodPicker picker = new PeriodPicker.Builder()
                .setTitle("Select Year")
                .setYearEnabled(true)
                .setMonthEnabled(false)
                .setWeekEnabled(false)
                .build();
        picker.addOnPositiveButtonClickListener(new OnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(long period) {
                PeriodNavigationHelper periodNavigationHelper = PeriodNavigationHelper.getInstance(getContext());
                // Reads the picked epoch milliseconds as a date in the device time zone and widens
                // it to that date's year range. It then turns the range into a navigation
                // position, so the view model moves there just as it does for the arrows.
                int position = periodNavigationHelper.convertRangeToPosition(periodNavigationHelper.getYearRange(Instant.ofEpochMilli(period).atZone(ZoneId.systemDefault()).toLocalDate()));
                mPeriodNavigationViewModel.setNavigationPosition(position);
            }
        });
        // Shown on the parent fragment manager, tagged with this fragment's toString; the month
        // and week pickers do the same.
        picker.show(getParentFragmentManager(), toString());
    }

    private void createMonthPicker() {
        PeriodPicker picker = new PeriodPicker.Builder()
                .setTitle("Select Month")
                .setYearEnabled(true)
                .setMonthEnabled(true)
                .setWeekEnabled(false)
                .build();
        picker.addOnPositiveButtonClickListener(new OnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(long period) {
                PeriodNavigationHelper periodNavigationHelper = PeriodNavigationHelper.getInstance(getContext());
                // Same conversion as the year picker, but through getMonthRange, so any day of the
                // picked month gives that month's position.
                int position = periodNavigationHelper.convertRangeToPosition(periodNavigationHelper.getMonthRange(Instant.ofEpochMilli(period).atZone(ZoneId.systemDefault()).toLocalDate()));
                mPeriodNavigationViewModel.setNavigationPosition(position);
            }
        });
        picker.show(getParentFragmentManager(), toString());
    }

    private void createWeekPicker() {
        // Preselects the start of the current range, so the range LiveData must already hold a
        // pair of epoch milliseconds when the period text is tapped.
        Long startTime = (Long) mPeriodNavigationViewModel.getRange().getValue().first;
        PeriodPicker picker = new PeriodPicker.Builder()
                .setTitle("Select Week")
                .setSelection(startTime)
                .setYearEnabled(true)
                .setMonthEnabled(true)
                .setWeekEnabled(true)
                .setFirstDayOfWeek(PreferenceHelper.getFirstDayOfWeek(getContext()))
                .build();
        picker.addOnPositiveButtonClickListener(new OnPositiveButtonClickListener() {
            @Override
            public void onPositiveButtonClick(long period) {
                PeriodNavigationHelper periodNavigationHelper = PeriodNavigationHelper.getInstance(getContext());
                // The position comes from getWeekRange, while the picker's own grid follows the
                // first-day-of-week preference set on the builder.
                int position = periodNavigationHelper.convertRangeToPosition(periodNavigationHelper.getWeekRange(Instant.ofEpochMilli(period).atZone(ZoneId.systemDefault()).toLocalDate()));
                mPeriodNavigationViewModel.setNavigationPosition(position);

            }
        });
        picker.show(getParentFragmentManager(), toString());
    }

    private void createDayPicker() {
        Long startTime = (Long) mPeriodNavigationViewModel.getRange().getValue().first;
        // The current range start, in epoch milliseconds, becomes the dialog's first date in the
        // device time zone.
        LocalDate localDate = Instant.ofEpochMilli(startTime).atZone(ZoneId.systemDefault()).toLocalDate();
        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                PeriodNavigationHelper periodNavigationHelper = PeriodNavigationHelper.getInstance(getContext());
                // DatePickerDialog months start at zero, hence the +1 here and the -1 below.
                // Choosing 5 March arrives as month 2 and becomes LocalDate.of(year, 3, 5).
                int position = periodNavigationHelper.convertRangeToPosition(
                        periodNavigationHelper.getDayRange(LocalDate.of(year, month + 1, dayOfMonth))
                );
                mPeriodNavigationViewModel.setNavigationPosition(position);
            }

        },
                localDate.getYear(),
                localDate.getMonthValue() - 1,
                localDate.getDayOfMonth()
        );
        datePickerDialog.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        Log.d(TAG, "onSharedPreferenceChanged: " + key);
        // getContext is checked first because getString needs an attached context. A change to
        // either key resets navigation to position 0; all other keys are ignored.
        if ((getContext() != null) && (key.equals(getString(R.string.pref_key_show_orders)) || key.equals(getString(R.string.pref_key_first_day_of_week)))) {
            // Still null until configureUI has run, so a change that arrives earlier is skipped.
            if (mPeriodNavigationViewModel != null)
                mPeriodNavigationViewModel.setNavigationPosition(0);
        }
    }
}
