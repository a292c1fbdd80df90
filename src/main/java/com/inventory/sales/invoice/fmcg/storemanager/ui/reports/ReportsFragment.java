/*
 * Drives a report filter screen: a type spinner, a subtype spinner shown only for type 0, a date
 * field, and chips for the report's columns, all held in a ReportFilterViewModel scoped to the
 * reports navigation back stack entry rather than to this fragment. onViewCreated shows a loading
 * spinner, and the UI is wired only when configureFragment runs, guarded by mShouldConfigureUI.
 * Spinner selections push positions into the view model, and its observers rebuild the subtype
 * list, the field list and the chips. The button opens the preview, spending one stored credit
 * unless an unlimited subscription is set. Once credits run out, it offers a rewarded ad that adds
 * credits, or a route to the subscription screen.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.Navigation;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.datepicker.MaterialPickerOnPositiveButtonClickListener;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.Field;
import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel.ReportFilterViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NDSpinner;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.ArrayList;

public class ReportsFragment extends Fragment implements FragmentStartListener, View.OnClickListener {

    private View mRootView;

    private NDSpinner mReportType, mReportSubType;
    private LinearLayout mReportSubtypeLayout;
    private ChipGroup mChipGroup;
    private TextView mDateText;
    private ExtendedFloatingActionButton mFab;

    private ReportFilterViewModel mViewModel;

    /**
     * True after each new view is created and cleared once configureUI has run, so every view is
     * wired exactly once per creation.
     */
    private boolean mShouldConfigureUI = true;

    private View mLoadingView;
    private View mContent;

    /**
     * The platform's long animation time, read in onViewCreated and used by crossfade for both
     * fades.
     */
    private int animationDuration;

    /**
     * Static, so a loaded ad survives across instances of this fragment; null means no ad is
     * ready, either because none loaded yet or because the last one was already shown.
     */
    private static RewardedAd mRewardedAd;
    /**
     * Set when the last load failed; configureUI then leaves the button enabled, and a tap with no
     * ad falls through setupForRewardedAd to the subscription screen.
     */
    private boolean isAdFailedToLoad = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mRootView = inflater.inflate(R.layout.fragment_reports, container, false);
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset on every view creation so a recreated view gets its listeners and observers again
        // from configureFragment.
        mShouldConfigureUI = true;

        mLoadingView = view.findViewById(R.id.loading_spinner);
        mContent = view.findViewById(R.id.content);

        // Content stays invisible behind the spinner until configureUI crossfades it in.
        mLoadingView.setVisibility(View.VISIBLE);
        mContent.setVisibility(View.INVISIBLE);

        animationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
    }

    @Override
    public void configureFragment() {
        if (mShouldConfigureUI) {
            configureUI();
            mShouldConfigureUI = false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads only when there is no subscription, no credits are left and no ad is already held.
        if (shouldLoadRewardedAd()) {
            loadRewardedAd();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad is static and outlives this fragment, so it lets go of this fragment's callback.
        if (mRewardedAd != null) mRewardedAd.setFullScreenContentCallback(null);
    }

    private void configureUI() {
        mReportType = mRootView.findViewById(R.id.report_type_spinner);
        mReportSubtypeLayout = mRootView.findViewById(R.id.report_subtype_layout);
        mReportSubType = mRootView.findViewById(R.id.report_subtype_spinner);
        mChipGroup = mRootView.findViewById(R.id.chip_group);
        mDateText = mRootView.findViewById(R.id.date);
        mFab = mRootView.findViewById(R.id.fab);

        setUpFabText();
        // While an ad is expected but not yet loaded, the button stays disabled; both load
        // callbacks enable it again.
        if (shouldLoadRewardedAd() && !isAdFailedToLoad) {
            mFab.setEnabled(false);
        }

        ArrayAdapter reportTypeAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item,
                getResources().getStringArray(R.array.entries_report_type));
        mReportType.setAdapter(reportTypeAdapter);

        // Starts empty; the type observer fills it with the subtype entries for type 0.
        reportSubTypeAdapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_dropdown_item);
        mReportSubType.setAdapter(reportSubTypeAdapter);

        // Crossfade only while the spinner is still showing, so the animation is not repeated when
        // the content is already visible.
        if (mLoadingView.getVisibility() == View.VISIBLE) {
            crossfade();
        }

        // Observers are registered before the spinner listeners below, so any selection the
        // listeners report is already observed.
        setUpViewModel();

        mReportType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 selects the daily sales arrays with subtypes; position 1 selects the
                // total sales arrays.
                mViewModel.setType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        mReportSubType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mViewModel.setSubType(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // do nothing
            }
        });

        mFab.setOnClickListener(this);
        mDateText.setOnClickListener(this);
    }

    /**
     * Subscribers see a plain label; others see their remaining credits, e.g. a count of 3 gives
     * "Generate (3)".
     */
    private void setUpFabText() {
        if (PreferenceHelper.getUnlimitedReportsSubscription(getContext())) {
            mFab.setText("Generate");
        } else {
            mFab.setText("Generate (" + PreferenceHelper.getReportGenerationCount(getContext()) + ")");
        }
    }

    /**
     * Assigned in configureUI and refilled by the type observer whenever the type changes.
     */
    ArrayAdapter reportSubTypeAdapter = null;

    private void setUpViewModel() {
        NavBackStackEntry navBackStackEntry = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment)
                .getBackStackEntry(R.id.nav_reports);
        // Keyed on the nav_reports back stack entry, so the view model outlives this fragment's
        // view and is shared with anything else using that entry.
        mViewModel = new ViewModelProvider(navBackStackEntry).get(ReportFilterViewModel.class);

        mViewModel.getType().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer type) {
                // Type 0 refills and shows the subtype list, resets it to the first subtype and
                // resets the date; type 1 hides the list, sets subtype 0, which getFields ignores
                // for type 1, and resets the date range.
                switch (type) {
                    case 0:
                        reportSubTypeAdapter.clear();
                        if (mReportSubtypeLayout.getVisibility() == View.GONE) {
                            mReportSubtypeLayout.setVisibility(View.VISIBLE);
                        }
                        reportSubTypeAdapter.addAll(getResources().getStringArray(R.array.entries_daily_sales_report_sub_type));
                        reportSubTypeAdapter.notifyDataSetChanged();
                        mReportSubType.setSelection(0);
                        mViewModel.setDate(0L);
                        break;
                    case 1:
                        if (mReportSubtypeLayout.getVisibility() == View.VISIBLE) {
                            mReportSubtypeLayout.setVisibility(View.GONE);
                        }
                        mViewModel.setSubType(0);
                        mViewModel.setDateRange(new Pair<>(0L, 0L));
                        break;
                }
            }
        });

        mViewModel.getSubType().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer subType) {
                // Without a type no field list can be chosen, and unboxing a null value would
                // throw.
                if (mViewModel.getType().getValue() == null) return;
                int type = mViewModel.getType().getValue();
                // For example, type 0 with subtype 2 picks the customer field arrays, and type 1
                // with any subtype picks the total sales arrays.
                mViewModel.setFields(getFields(type, subType));
            }
        });

        mViewModel.getDateText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String text) {
                mDateText.setText(text);
            }
        });

        mViewModel.getFields().observe(getViewLifecycleOwner(), new Observer<ArrayList<Field>>() {
            @Override
            public void onChanged(ArrayList<Field> fields) {
                createChips(fields);
            }
        });
    }

    /**
     * Pairs each label with its flag at the same index; a flag of 1 makes the field enabled, e.g.
     * labels {A, B} with flags {1, 0} give A enabled and B disabled.
     */
    private ArrayList<Field> getFields(int type, int subType) {
        ArrayList<Field> fields = new ArrayList<>();
        String[] entries = null;
        int[] enabled = null;

        switch (type) {
            case 0:
                switch (subType) {
                    case 0:
                        entries = getResources().getStringArray(R.array.entries_daily_sales_product_fields);
                        enabled = getResources().getIntArray(R.array.enabled_daily_sales_product_fields);
                        break;
                    case 1:
                        entries = getResources().getStringArray(R.array.entries_daily_sales_order_fields);
                        enabled = getResources().getIntArray(R.array.enabled_daily_sales_order_fields);
                        break;
                    case 2:
                        entries = getResources().getStringArray(R.array.entries_daily_sales_customer_fields);
                        enabled = getResources().getIntArray(R.array.enabled_daily_sales_customer_fields);
                        break;
                }
                break;
            case 1:
                entries = getResources().getStringArray(R.array.entries_total_sales_fields);
                enabled = getResources().getIntArray(R.array.enabled_total_sales_fields);
                break;
        }

        // Relies on the flag array being at least as long as the label array for the chosen
        // resources.
        for (int i = 0; i < entries.length; ++i) {
            fields.add(new Field(entries[i], enabled[i] == 1));
        }

        return fields;
    }

    /**
     * Content fades from 0 to 1 while the spinner fades from 1 to 0.
     */
    private void crossfade() {
        mContent.setAlpha(0f);
        mContent.setVisibility(View.VISIBLE);

        mContent.animate()
                .alpha(1f)
                .setDuration(animationDuration)
                .setListener(null);

        mLoadingView.animate()
                .alpha(0f)
                .setDuration(animationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Alpha is restored after hiding so the spinner is fully visible if it is
                        // shown again.
                        mLoadingView.setVisibility(View.GONE);
                        mLoadingView.setAlpha(1f);
                    }
                });
    }

    private void createChips(ArrayList<Field> fields) {
        // A null or empty list leaves the existing chips in place instead of clearing them.
        if (fields == null || fields.isEmpty()) return;
        mChipGroup.removeAllViews();

        for (int i = 0; i < fields.size(); ++i) {
            // Inflated with the group as parent only for layout params, then added in field order,
            // so child i always matches field i in updateFields.
            @SuppressLint("InflateParams")
            Chip chip = (Chip) LayoutInflater.from(getContext())
                    .inflate(R.layout.chip, mChipGroup, false);
            chip.setText(fields.get(i).getText());
            chip.setEnabled(fields.get(i).isEnabled());
            // Checked state comes from the Field, so rebuilt chips keep choices already saved in
            // the view model.
            chip.setChecked(fields.get(i).isChecked());
            mChipGroup.addView(chip);
        }
    }

    /**
     * Copies each chip's checked state back into the view model's fields and assigns widths,
     * before the preview is opened.
     */
    private void updateFields() {
        int childCount = mChipGroup.getChildCount();
        // This is the list the view model holds, so the changes below modify it in place without a
        // new value being posted.
        ArrayList<Field> fields = mViewModel.getFields().getValue();
        int[] fieldsWidth = getFieldsWidth();

        // Width of unchecked enabled fields is shared among the remaining fields
        int availableSpace = 0;
        int count = 0;
        for (int i = 0; i < childCount; ++i) {
            if (fields.get(i).isEnabled()) {
                Chip chip = (Chip) mChipGroup.getChildAt(i);

                if (!chip.isChecked()) {
                    fields.get(i).setChecked(false);
                    availableSpace += fieldsWidth[i];
                    continue;
                }
                fields.get(i).setChecked(true);
                fields.get(i).setWidth(fieldsWidth[i]);
            } else {
                fields.get(i).setWidth(fieldsWidth[i]);
            }
            ++count;
        }

        if (availableSpace > 0) {
            // Integer division drops the remainder, e.g. a pool of 25 over 2 fields adds 12 to
            // each.
            availableSpace /= count;
            for (int i = 0; i < childCount; ++i) {
                if (fields.get(i).isChecked()) {
                    fields.get(i).setWidth(fields.get(i).getWidth() + availableSpace);
                }
            }
        }
    }

    /**
     * Mirrors the switch in getFields, so index i here is the width of field i; an unmatched type
     * or subtype returns an empty array.
     */
    private int[] getFieldsWidth() {
        int type = mViewModel.getType().getValue();
        int subType = mViewModel.getSubType().getValue();
        int[] widths = {};

        switch (type) {
            case 0:
                switch (subType) {
                    case 0:
                        widths = getResources().getIntArray(R.array.width_daily_sales_product_fields);
                        break;
                    case 1:
                        widths = getResources().getIntArray(R.array.width_daily_sales_order_fields);
                        break;
                    case 2:
                        widths = getResources().getIntArray(R.array.width_daily_sales_customer_fields);
                        break;
                }
                break;
            case 1:
                widths = getResources().getIntArray(R.array.width_total_sales_fields);
                break;
        }

        return widths;
    }

    @Override
    public boolean shouldConfigureUI() {
        return mShouldConfigureUI;
    }

    @Override
    public void onClick(View view) {
        // The date field opens a picker; the button either opens the preview or starts the
        // rewarded ad path.
        switch (view.getId()) {
            case R.id.date:
                showDatePickerDialog();
                break;
            case R.id.fab:
                // Report generation is offered only from KitKat up; older devices get a toast
                // instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (PreferenceHelper.getUnlimitedReportsSubscription(getContext())) {
                        updateFields();
                        Utils.safeNavigate(view, R.id.nav_report_preview);
                    } else if (!isLimitExceeded()) {
                        // A credit is spent before navigating, e.g. a count of 1 becomes 0, and
                        // the next tap then takes the ad path.
                        PreferenceHelper.setReportGenerationCount(getContext(),
                                PreferenceHelper.getReportGenerationCount(getContext()) - 1);
                        updateFields();
                        Utils.safeNavigate(view, R.id.nav_report_preview);
                    } else {
                        // Reached only when the credit count is zero or below.
                        setupForRewardedAd();
                    }
                } else {
                    Toast.makeText(getContext(), getString(R.string.compatibility_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Callback for the full screen content of the rewarded ad.
     */
    FullScreenContentCallback mFullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdShowedFullScreenContent() {
            // Mark The Rewarded Ad as null for next time.
            mRewardedAd = null;
        }

        @Override
        public void onAdDismissedFullScreenContent() {
            // Disable the button until a new rewarded ad is available.
            if (shouldLoadRewardedAd()) {
                mFab.setEnabled(false);
            }
        }
    };

    /**
     * Whether a rewarded ad needs to be loaded.
     */
    private boolean shouldLoadRewardedAd() {
        // All four conditions must hold, so an ad already held is never loaded twice.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                !PreferenceHelper.getUnlimitedReportsSubscription(getContext()) &&
                isLimitExceeded() &&
                mRewardedAd == null;
    }

    /**
     * Loading is asynchronous; mFab may still be null if configureUI has not run yet, hence the
     * null checks in both callbacks.
     */
    private void loadRewardedAd() {
        // Load The Rewarded Ads here
        RewardedAd.load(requireContext(), getString(R.string.rewarded_video_ad_unit_id_for_report),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        // The new ad is stored in the static field and given this instance's
                        // callback so showing it clears the field.
                        mRewardedAd = rewardedAd;
                        mRewardedAd.setFullScreenContentCallback(mFullScreenContentCallback);
                        // Enabled on success so a tap shows the ad options dialog.
                        if (mFab != null && !mFab.isEnabled()) mFab.setEnabled(true);
                        isAdFailedToLoad = false;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mRewardedAd = null;
                        isAdFailedToLoad = true;
                        // Enabled on failure too, so a tap with no ad opens the subscription
                        // screen instead.
                        if (mFab != null && !mFab.isEnabled()) mFab.setEnabled(true);
                    }
                });
    }

    /**
     * Offer the loaded rewarded ad, or open the subscription screen if none is available.
     */
    private void setupForRewardedAd() {
        if (mRewardedAd != null) {
            showContinueOptionsDialog(mRewardedAd);
        } else {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.nav_unlimited_report);
        }
    }

    /**
     * Shows a custom view with two options and a cancel button; each option dismisses the dialog
     * after acting.
     */
    private void showContinueOptionsDialog(RewardedAd rewardedAd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
        @SuppressLint("InflateParams")
        View dialogView = LayoutInflater.from(requireContext()).inflate(R.layout.report_generation_continue_options, null);
        View viewAd = dialogView.findViewById(R.id.view_ad_layout);
        View buySubscription = dialogView.findViewById(R.id.buy_subscription_layout);
        builder.setView(dialogView);
        builder.setNegativeButton(getString(R.string.cancel), null);
        Dialog dialog = builder.show();

        viewAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad may have been loaded by an earlier instance of this fragment.
                rewardedAd.setFullScreenContentCallback(mFullScreenContentCallback);
                // The reward adds its amount to the credits, e.g. 0 plus 3 gives 3, and the label
                // is refreshed to "Generate (3)".
                rewardedAd.show(requireActivity(), new OnUserEarnedRewardListener() {
                    @Override
                    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                        PreferenceHelper.setReportGenerationCount(getContext(),
                                PreferenceHelper.getReportGenerationCount(getContext()) + rewardItem.getAmount());
                        setUpFabText();
                        if (!mFab.isEnabled()) mFab.setEnabled(true);
                        mRewardedAd = null; // set it null for next time
                    }
                });
                dialog.dismiss();
            }
        });

        buySubscription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.nav_unlimited_report);
                dialog.dismiss();
            }
        });
    }

    private boolean isLimitExceeded() {
        // Uses <= so a negative count also counts as exhausted.
        return PreferenceHelper.getReportGenerationCount(getContext()) <= 0;
    }

    /**
     * MaterialDatePicker counts a day from its UTC midnight, while the filter holds local times:
     * these keep the same calendar day on both sides.
     */
    private static long toPickerDay(long localTime) {
        // In a zone at UTC+5:30, local midnight of day D is 18:30 UTC on the day before; mapping
        // to UTC midnight of day D keeps the picker from highlighting the previous day.
        return Instant.ofEpochMilli(localTime).atZone(ZoneId.systemDefault()).toLocalDate()
                .atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
    }

    private static long fromPickerDay(long pickerDay) {
        // Returns local midnight of the picked day, so any time of day is dropped in both
        // directions.
        return Instant.ofEpochMilli(pickerDay).atZone(ZoneOffset.UTC).toLocalDate()
                .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private void showDatePickerDialog() {
        // The selected type decides the picker: 0 picks a single date, 1 picks a range.
        int position = mReportType.getSelectedItemPosition();
        switch (position) {
            case 0:
                MaterialDatePicker<Long> datePicker = MaterialDatePicker.Builder
                        .datePicker()
                        .setSelection(toPickerDay(mViewModel.getDate().getValue()))
                        .build();

                datePicker.addOnPositiveButtonClickListener(
                    new MaterialPickerOnPositiveButtonClickListener<Long>() {
                        @Override
                        public void onPositiveButtonClick(Long selection) {
                            mViewModel.setDate(fromPickerDay(selection));
                        }
                });

                // The fragment's string form serves as the tag for the picker's dialog.
                datePicker.show(getParentFragmentManager(), this.toString());
                break;
            case 1:
                MaterialDatePicker<Pair<Long, Long>> dateRangePicker = MaterialDatePicker.Builder
                        .dateRangePicker()
                        .setSelection(new Pair<>(toPickerDay(mViewModel.getDateRange().getValue().first),
                                toPickerDay(mViewModel.getDateRange().getValue().second)))
                        .build();

                dateRangePicker.addOnPositiveButtonClickListener(
                    new MaterialPickerOnPositiveButtonClickListener<Pair<Long, Long>>() {
                        @Override
                        public void onPositiveButtonClick(Pair<Long, Long> selection) {
                            // Both ends of the range are converted back to local midnight before
                            // being stored.
                            mViewModel.setDateRange(new Pair<>(fromPickerDay(selection.first), fromPickerDay(selection.second)));
                        }
                });

                dateRangePicker.show(getParentFragmentManager(), this.toString());
                break;
        }
    }

}
