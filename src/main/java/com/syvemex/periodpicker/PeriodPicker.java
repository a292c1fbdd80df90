/*
 * Lets the user choose a day through up to three NumberPickers for year, month and week, and
 * reports the start of that day as epoch milliseconds. Builder checks the options, and build
 * passes them to init, which turns the timestamp into a LocalDate in the system time zone.
 * onCreateDialog inflates a layout, sets up each enabled picker, and wires Ok and Cancel to the
 * registered listeners. Every picker listener rewrites mLocalDate, and year or month changes also
 * rebuild the week labels. The options and the current pick are saved to a Bundle and read back in
 * onCreate.
 */
package com.syvemex.periodpicker;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.TemporalField;
import java.time.temporal.WeekFields;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * Dialog for picking a year, month and week. Built only through Builder. The value change listeners
 * keep mLocalDate up to date, and Ok reports that date.
 */
public class PeriodPicker extends DialogFragment {

    /**
     * Week modes: in the first, numbers and labels run through the whole year; in the second, they
     * restart each month.
     */
    private static final int WEEK_OF_YEAR = 1;
    private static final int WEEK_OF_MONTH = 2;

    /**
     * ISO day numbers as accepted by DayOfWeek.of, from 1 for Monday to 7 for Sunday.
     */
    private static final int DAY_OF_WEEK_START = 1;
    private static final int DAY_OF_WEEK_END = 7;

    private String mTitle;
    /**
     * Initial selection in epoch milliseconds; after init, mLocalDate holds the live choice.
     */
    private long mTimestamp;

    private boolean mYearEnabled;
    private boolean mMonthEnabled;
    private boolean mWeekEnabled;

    /**
     * One of Builder.CAPITALIZATION, ALL_UPPERCASE or ALL_LOWERCASE, applied to both month and
     * week labels.
     */
    private int mLetterCase;
    private int mMinYear;
    private int mMaxYear;
    /**
     * Day number from 1 to 7 that starts each week, both in the labels and in week counting.
     */
    private int mFirstDayOfWeek;

    /**
     * Current selection as a date in the system zone; every picker listener rewrites it and
     * getSelection reads it.
     */
    private LocalDate mLocalDate;
    private NumberPicker mYearPicker;
    private NumberPicker mMonthPicker;
    private NumberPicker mWeekPicker;

    /**
     * Insertion-ordered sets, so listeners are called in the order they were added, and adding the
     * same one twice has no effect.
     */
    private LinkedHashSet<OnPositiveButtonClickListener> mOnPositiveButtonClickListeners = new LinkedHashSet<>();
    private LinkedHashSet<OnNegativeButtonClickListener> mOnNegativeButtonClickListeners = new LinkedHashSet<>();

    /**
     * No-argument constructor used when the framework recreates the fragment; the fields are then
     * filled from the saved Bundle in onCreate.
     */
    public PeriodPicker() {
    }

    private PeriodPicker(Builder builder) {
        init(builder);
    }

    private void init(Builder builder) {
        mTitle = builder.title;
        mTimestamp = builder.timestamp;
        mYearEnabled = builder.yearEnabled;
        mMonthEnabled = builder.monthEnabled;
        mWeekEnabled = builder.weekEnabled;
        mMinYear = builder.minYear;
        mMaxYear = builder.maxYear;
        mLetterCase = builder.letterCase;
        mFirstDayOfWeek = builder.firstDayOfWeek;
        // The millis are read in the system zone and only the calendar date is kept, so the time
        // of day is dropped.
        mLocalDate = Instant.ofEpochMilli(mTimestamp).atZone(ZoneId.systemDefault()).toLocalDate();
    }

    private static PeriodPicker newInstance(Builder builder) {
        return new PeriodPicker(builder);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Bundle is present only when the fragment is being recreated. The Builder here just
        // carries the saved values into init and skips its setters' checks. The listener sets are
        // not part of the saved state.
        if (savedInstanceState != null) {
            Builder builder = new Builder();
            builder.title = savedInstanceState.getString("title");
            builder.timestamp = savedInstanceState.getLong("timestamp");
            builder.yearEnabled = savedInstanceState.getBoolean("yearEnabled");
            builder.monthEnabled = savedInstanceState.getBoolean("monthEnabled");
            builder.weekEnabled = savedInstanceState.getBoolean("weekEnabled");
            builder.minYear = savedInstanceState.getInt("minYear");
            builder.maxYear = savedInstanceState.getInt("maxYear");
            builder.letterCase = savedInstanceState.getInt("letterCase");
            builder.firstDayOfWeek = savedInstanceState.getInt("firstDayOfWeek");
            init(builder);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", mTitle);
        // Saves the current pick rather than the initial timestamp, so a restored dialog reopens
        // on the user's choice.
        outState.putLong("timestamp", getSelection());
        outState.putBoolean("yearEnabled", mYearEnabled);
        outState.putBoolean("monthEnabled", mMonthEnabled);
        outState.putBoolean("weekEnabled", mWeekEnabled);
        outState.putInt("minYear", mMinYear);
        outState.putInt("maxYear", mMaxYear);
        outState.putInt("letterCase", mLetterCase);
        outState.putInt("firstDayOfWeek", mFirstDayOfWeek);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());

        // No parent is given because the view is handed to the dialog builder below.
        View view = LayoutInflater.from(getContext()).inflate(getResourceId(), null);

        mYearPicker = view.findViewById(R.id.picker_year);
        mMonthPicker = view.findViewById(R.id.picker_month);
        mWeekPicker = view.findViewById(R.id.picker_week);

        // Each setup method returns at once when its picker is disabled, leaving that picker as
        // the layout defines it.
        setUpYearPicker();
        setUpMonthPicker();
        setUpWeekPicker();

        builder.setTitle(mTitle)
                .setView(view)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Each listener gets a freshly computed selection; with no listeners, Ok
                        // just closes the dialog.
                        Iterator<OnPositiveButtonClickListener> iterator = mOnPositiveButtonClickListeners.iterator();
                        while (iterator.hasNext()) {
                            OnPositiveButtonClickListener onPositiveButtonClickListener = iterator.next();
                            onPositiveButtonClickListener.onPositiveButtonClick(getSelection());
                        }
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Iterator<OnNegativeButtonClickListener> iterator = mOnNegativeButtonClickListeners.iterator();
                while (iterator.hasNext()) {
                    OnNegativeButtonClickListener onNegativeButtonClickListener = iterator.next();
                    onNegativeButtonClickListener.onNegativeButtonClick();
                }
            }
        });

        return builder.create();
    }

    /**
     * With all three pickers enabled, the alternate layout is used; every other combination uses
     * the default one.
     */
    private int getResourceId() {
        int resourceId = R.layout.dialog_picker;

        if (mYearEnabled && mMonthEnabled && mWeekEnabled) {
            resourceId = R.layout.dialog_picker_alternate;
        }

        return resourceId;
    }

    private long getSelection() {

        // Takes midnight at the start of mLocalDate in the system zone, converts it to epoch
        // seconds and scales it to millis, so the result is always a whole second.
        return LocalDateTime.of(mLocalDate, LocalTime.MIN).atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
    }

    private void setUpYearPicker() {

        if (!mYearEnabled) {
            return;
        }

        mYearPicker.setVisibility(View.VISIBLE);
        mYearPicker.setMinValue(mMinYear);
        mYearPicker.setMaxValue(mMaxYear);
        mYearPicker.setValue(mLocalDate.getYear());
        // do not wrap around past the first or last year
        mYearPicker.setWrapSelectorWheel(false);
        mYearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                // Any year change moves the date to the 1st of its month. It then rebuilds the
                // week labels for that month or, with no month picker, for the whole year.
                mLocalDate = mLocalDate.withYear(mYearPicker.getValue()).withDayOfMonth(1);

                if (mWeekEnabled) {
                    if (mMonthEnabled) {
                        updateWeekPicker(WEEK_OF_MONTH);
                    } else {
                        updateWeekPicker(WEEK_OF_YEAR);
                    }
                }
            }
        });
    }

    private void setUpMonthPicker() {

        if (!mMonthEnabled) {
            return;
        }

        // The array is changed in place by setUpLetterCase. Index 0 shows the first month, hence
        // the -1 and +1 around month values below.
        String[] months = getContext().getResources().getStringArray(R.array.month);
        setUpLetterCase(months);

        mMonthPicker.setVisibility(View.VISIBLE);
        mMonthPicker.setMinValue(0);
        mMonthPicker.setMaxValue(11);
        mMonthPicker.setDisplayedValues(months);
        mMonthPicker.setValue(mLocalDate.getMonthValue() - 1);
        // do not wrap around from December to January
        mMonthPicker.setWrapSelectorWheel(false);
        mMonthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                // Moving to the 1st makes the rebuilt week picker land on its first entry, since
                // the 1st is always in week 1.
                mLocalDate = mLocalDate.withMonth(mMonthPicker.getValue() + 1).withDayOfMonth(1);

                if (mWeekEnabled) {
                    updateWeekPicker(WEEK_OF_MONTH);
                }
            }
        });
    }

    private void setUpWeekPicker() {

        // The week mode follows the month picker: with it, weeks are counted inside the month;
        // without it, across the year.
        if (mMonthEnabled) {
            setUpWeekPicker(WEEK_OF_MONTH);
        } else {
            setUpWeekPicker(WEEK_OF_YEAR);
        }
    }

    private void setUpWeekPicker(int type) {

        if (!mWeekEnabled) {
            return;
        }

        mWeekPicker.setVisibility(View.VISIBLE);
        // The max value and the labels are filled in later by updateWeekPicker's delayed task.
        mWeekPicker.setMinValue(0);
        updateWeekPicker(type);
        // only show weeks, do not jump back to 1
        mWeekPicker.setWrapSelectorWheel(false);
        mWeekPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker view, int oldVal, int newVal) {
                if (mMonthEnabled) {
                    // Index i maps to the 1st plus i weeks, e.g. index 2 gives the 15th. A date
                    // past the month's end is held at its last day.
                    LocalDate weekDate = mLocalDate.withDayOfMonth(1).plusWeeks(mWeekPicker.getValue());
                    mLocalDate = weekDate.getMonth() == mLocalDate.getMonth() ? weekDate : mLocalDate.with(TemporalAdjusters.lastDayOfMonth());
                } else {
                    // Same mapping counted from the year's first day. Index 53 is 371 days on,
                    // past the year's end, so the date is held at the year's last day.
                    LocalDate weekDate = mLocalDate.withDayOfYear(1).plusWeeks(mWeekPicker.getValue());
                    mLocalDate = weekDate.getYear() == mLocalDate.getYear() ? weekDate : mLocalDate.with(TemporalAdjusters.lastDayOfYear());
                }
            }
        });
    }

    private void updateWeekPicker(int type) {
        // Despite its name, this holds week range labels, one per picker index.
        String[] months;

        if (type == WEEK_OF_MONTH) {
            months = getWeeksOfMonth();
        } else {
            months = getWeeksOfYear();
        }

        setUpLetterCase(months);

        // reset the picker before replacing its displayed values
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Shrinking the range to a single value first lets setDisplayedValues accept an
                // array shorter than the old range, which NumberPicker would otherwise reject.
                mWeekPicker.setMaxValue(0);
                mWeekPicker.setValue(0);
                mWeekPicker.setDisplayedValues(months);
                mWeekPicker.setMaxValue(months.length - 1);
                // Week numbers from getCurrentWeek start at 1, hence the shift to a zero-based
                // index.
                mWeekPicker.setValue(getCurrentWeek(type) - 1);
            }
        }, 50);
    }

    private int getCurrentWeek(int type) {
        int currentWeek;
        // Minimal days of 1 makes week 1 the week that holds the 1st. For example, with Monday
        // first and the 1st on a Sunday, the 1st is week 1 and the 2nd begins week 2.
        WeekFields weekFields = WeekFields.of(DayOfWeek.of(mFirstDayOfWeek), 1);

        TemporalField temporalWeekField;

        if (type == WEEK_OF_MONTH) {
            temporalWeekField = weekFields.weekOfMonth();
        } else {
            temporalWeekField = weekFields.weekOfYear();
        }

        currentWeek = mLocalDate.get(temporalWeekField);

        return currentWeek;
    }

    private String[] getWeeksOfMonth() {
        int weeksCount = getTotalNumberOfWeeks(WEEK_OF_MONTH);
        // Labels start from the week holding the 1st, matching week 1 of getCurrentWeek.
        LocalDate localDate = mLocalDate.withDayOfMonth(1);

        return generateWeeks(localDate, weeksCount);
    }

    private String[] getWeeksOfYear() {
        int weeksCount = getTotalNumberOfWeeks(WEEK_OF_YEAR);
        LocalDate localDate = mLocalDate.withDayOfYear(1);

        return generateWeeks(localDate, weeksCount);
    }

    private String[] generateWeeks(LocalDate localDate, int weeksCount) {
        String[] weeks = new String[weeksCount];

        // The first entry starts on the first day of the week holding localDate, which may fall in
        // the previous month or year. Month abbreviations follow the default locale.
        DayOfWeek firstDayOfWeek = DayOfWeek.of(mFirstDayOfWeek);
        DayOfWeek lastDayOfWeek = DayOfWeek.of(getLastDayOfWeek());

        LocalDate startDate;
        LocalDate endDate;

        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("d MMM");

        for (int i = 0; i < weeksCount; i++) {
            startDate = localDate.with(TemporalAdjusters.previousOrSame(firstDayOfWeek));
            weeks[i] = startDate.format(formatter);

            endDate = startDate.with(TemporalAdjusters.nextOrSame(lastDayOfWeek));
            weeks[i] += " - " + endDate.format(formatter);

            // The end plus one week is the last day of the next week, so previousOrSame on the
            // next pass lands on that week's first day and the entries run back to back.
            localDate = endDate.plusWeeks(1);
        }

        return weeks;
    }

    private int getTotalNumberOfWeeks(int type) {
        int weeksCount;

        WeekFields weekFields = WeekFields.of(DayOfWeek.of(mFirstDayOfWeek), 1);
        TemporalField temporalWeekField;

        if (type == WEEK_OF_MONTH) {
            temporalWeekField = weekFields.weekOfMonth();
        } else {
            temporalWeekField = weekFields.weekOfYear();
        }

        YearMonth yearMonth = YearMonth.from(mLocalDate);
        if (type == WEEK_OF_MONTH) {
            // The count is the week number of the month's last day. For example, a 31-day month
            // starting on a Sunday, with Monday first, has weeks covering the 1st, 2 to 8, 9 to
            // 15, 16 to 22, 23 to 29 and 30 to 31, giving 6.
            weeksCount = yearMonth.atEndOfMonth().get(temporalWeekField);
        } else {
            // Week number of the year's last day, which with minimal days of 1 is 53 or 54.
            weeksCount = yearMonth.withMonth(12).atEndOfMonth().get(temporalWeekField);
        }

        return weeksCount;
    }

    private void setUpLetterCase(String[] months) {
        // Changes the caller's array in place; CAPITALIZATION leaves the strings as given. The
        // case conversion uses the default locale.
        for (int i = 0; i < months.length; i++) {
            if (mLetterCase == Builder.ALL_UPPERCASE) {
                months[i] = months[i].toUpperCase();
            } else if (mLetterCase == Builder.ALL_LOWERCASE) {
                months[i] = months[i].toLowerCase();
            }
        }
    }

    private int getLastDayOfWeek(){
        // Returns the day before the first day, wrapping from 1 to 7: Monday (1) gives Sunday (7),
        // and Sunday (7) gives Saturday (6).
        return mFirstDayOfWeek == DAY_OF_WEEK_START ? DAY_OF_WEEK_END : mFirstDayOfWeek - DAY_OF_WEEK_START;
    }

    /**
     * Listeners added after the dialog is shown are still called, because the click handlers read
     * the set on each click.
     */
    public void addOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
        mOnPositiveButtonClickListeners.add(onPositiveButtonClickListener);
    }

    public void removeOnPositiveButtonClickListener(OnPositiveButtonClickListener onPositiveButtonClickListener) {
        mOnPositiveButtonClickListeners.remove(onPositiveButtonClickListener);
    }

    public void addOnNegativeButtonClickListener(OnNegativeButtonClickListener onNegativeButtonClickListener) {
        mOnNegativeButtonClickListeners.add(onNegativeButtonClickListener);
    }

    public void removeOnNegativeButtonClickListener(OnNegativeButtonClickListener onNegativeButtonClickListener) {
        mOnNegativeButtonClickListeners.remove(onNegativeButtonClickListener);
    }

    public static class Builder {

        /**
         * Letter case options accepted by setLetterCase; values outside 0 to 2 are rejected.
         */
        public static final int CAPITALIZATION = 0;
        public static final int ALL_UPPERCASE = 1;
        public static final int ALL_LOWERCASE = 2;

        private String title;

        private boolean yearEnabled = true;
        private boolean monthEnabled = true;
        private boolean weekEnabled = true;

        /**
         * The default selection is the current instant truncated to whole seconds, and it is not
         * checked against the year range.
         */
        private long timestamp = Instant.now().getEpochSecond() * 1000;

        private int letterCase;
        private int minYear = 1900;
        private int maxYear = 2100;
        private int firstDayOfWeek = DayOfWeek.MONDAY.getValue();

        public Builder setTitle(String title) {

            if (title == null) {
                throw new NullPointerException("Title can not be null");
            } else {

                this.title = title;

                return this;
            }
        }

        /**
         * Checked against the year range set so far, so setMinYear and setMaxYear must come before
         * this call. The year is read in the system zone.
         */
        public Builder setSelection(long timestamp) {

            if (!isValid(timestamp)) {
                throw new IllegalArgumentException("Timestamp must be greater than or equal to " + minYear + " and smaller than or equal to " + maxYear);
            } else {

                this.timestamp = timestamp;

                return this;
            }
        }

        private boolean isValid(long timestamp) {
            int year = Instant.ofEpochMilli(timestamp).atZone(ZoneId.systemDefault()).toLocalDateTime().getYear();

            return year >= minYear && year <= maxYear;
        }

        public Builder setMinYear(int minYear) {

            // Any positive year is accepted as the lower bound.
            if (minYear <= 0) {
                throw new IllegalArgumentException("Year must be greater than 0");
            } else {

                this.minYear = minYear;

                return this;
            }
        }

        public Builder setMaxYear(int maxYear) {

            // Any year below 5000 is accepted as the upper bound.
            if (maxYear >= 5_000) {
                throw new IllegalArgumentException("Year must be smaller than 5000");
            } else {

                this.maxYear = maxYear;

                return this;
            }
        }

        public Builder setYearEnabled(boolean yearEnabled) {
            this.yearEnabled = yearEnabled;

            return this;
        }

        public Builder setMonthEnabled(boolean monthEnabled) {
            this.monthEnabled = monthEnabled;

            return this;
        }

        public Builder setWeekEnabled(boolean weekEnabled) {
            this.weekEnabled = weekEnabled;

            return this;
        }

        public Builder setFirstDayOfWeek(int firstDayOfWeek) {

            // The accepted range matches DayOfWeek.of, so later calls that build a DayOfWeek from
            // this value do not throw.
            if (firstDayOfWeek < DAY_OF_WEEK_START || firstDayOfWeek > DAY_OF_WEEK_END) {
                throw new IllegalArgumentException("Day of Week must be greater than or equal to 1 and smaller than or equal to 7");
            } else {

                this.firstDayOfWeek = firstDayOfWeek;

                return this;
            }
        }

        public Builder setLetterCase(int letterCase) {

            if (letterCase < CAPITALIZATION || letterCase > ALL_LOWERCASE) {
                throw new IllegalArgumentException("Letter case must be greater than or equal to 0 and smaller than or equal to 2");
            } else {

                this.letterCase = letterCase;

                return this;
            }
        }

        public PeriodPicker build() {
            // init copies each option into the new fragment, so later changes to this Builder do
            // not affect it.
            return PeriodPicker.newInstance(this);
        }
    }
}
