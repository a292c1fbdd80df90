/*
 * Holds a navigation position that steps back and forth through periods and derives the matching
 * date range and its display text. The position lives in SavedStateHandle, so it is kept when the
 * state is restored. Its LiveData feeds a switchMap that converts the position to a range through
 * PeriodNavigationHelper, and a second switchMap turns each distinct range into period text;
 * getDate then derives a date from the current range start and the order frequency setting.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.ui.order.utility.PeriodNavigationHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import java.util.Calendar;
import java.util.Date;

public class PeriodNavigationViewModel extends AndroidViewModel {
    private final String NAVIGATION_POSITION_KEY = "NAVIGATION_POSITION";
    private SavedStateHandle mSavedStateHandle;
    private LiveData<Pair> mRange;
    private LiveData<String> mPeriodText;

    public PeriodNavigationViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application);
        mSavedStateHandle = savedStateHandle;

        init(application);
    }

    private void init(Application application) {
        // Writes the key on every start, the restored value or 0, so previous, next and getDate
        // can always read it.
        if(mSavedStateHandle.contains(NAVIGATION_POSITION_KEY)) {
            setNavigationPosition(mSavedStateHandle.get(NAVIGATION_POSITION_KEY));
        } else {
            setNavigationPosition(0);
        }

        // getLiveData emits every position write, including those from previous and next, and each
        // one yields a fresh LiveData that already holds the converted range.
        mRange = Transformations.switchMap(mSavedStateHandle.getLiveData(NAVIGATION_POSITION_KEY), new Function<Integer, LiveData<Pair>>() {
            @Override
            public LiveData<Pair> apply(Integer navigationPosition) {
                MutableLiveData<Pair> result = new MutableLiveData<>();
                Pair range = PeriodNavigationHelper.getInstance(getApplication()).convertPositionToRange(navigationPosition);
                result.setValue(range);
                return result;
            }
        });

        // distinctUntilChanged skips period text rebuilding when a new position maps to an equal
        // range.
        mPeriodText = Transformations.switchMap(Transformations.distinctUntilChanged(mRange), new Function<Pair, LiveData<String>>() {
            @Override
            public LiveData<String> apply(Pair range) {
                MutableLiveData<String> result = new MutableLiveData<>();
                String periodText = PeriodNavigationHelper.getInstance(getApplication()).convertRangeToPeriodText(range);
                result.setValue(periodText);
                return result;
            }
        });
    }

    public void setNavigationPosition(Integer navigationPosition) {
        mSavedStateHandle.set(NAVIGATION_POSITION_KEY, navigationPosition);
    }

    public LiveData<Pair> getRange() {
        return mRange;
    }

    public LiveData<String> getPeriodText() {
        return mPeriodText;
    }

    public void previous() {
        // The cast unboxes the stored Integer, which init guarantees is present; for example,
        // position 0 becomes -1 and the range observers then recompute.
        int navigationPosition = (int)mSavedStateHandle.get(NAVIGATION_POSITION_KEY);

        navigationPosition--;

        mSavedStateHandle.set(NAVIGATION_POSITION_KEY, navigationPosition);
    }

    public void next() {
        // Same read as in previous, for example position -1 steps back to 0.
        int navigationPosition = (int)mSavedStateHandle.get(NAVIGATION_POSITION_KEY);

        navigationPosition++;

        mSavedStateHandle.set(NAVIGATION_POSITION_KEY, navigationPosition);
    }

    /**
     * Keeps the year and time of day of the range start and replaces only the month and/or day,
     * depending on the frequency; values other than 2, 3 and 4 return the range start unchanged.
     */
    public Date getDate() {
        Calendar today = Calendar.getInstance();

        // Start of the selected range, moved to today's month/day depending on the order frequency
        Calendar calendar = Calendar.getInstance();
        // getRange() only holds a value while it is observed through the switchMap, so this
        // expects an active observer of the range.
        calendar.setTimeInMillis((long)getRange().getValue().first);

        int order_frequency = PreferenceHelper.getOrderFrequency(getApplication());

        switch (order_frequency) {
            case 2: {
                // Only at position 0 are the month and day replaced; other positions keep the
                // range start as is.
                if(mSavedStateHandle.contains(NAVIGATION_POSITION_KEY)) {
                    int navigationPosition = (int) mSavedStateHandle.get(NAVIGATION_POSITION_KEY);
                    if (navigationPosition == 0) {
                        calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                        calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
                    }
                }
                break;
            }
            case 3: {
                // Calendar is lenient by default, so the day is capped at the month's length to keep
                // it from rolling over into the next month.
                calendar.set(Calendar.DAY_OF_MONTH, Math.min(today.get(Calendar.DAY_OF_MONTH), calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                break;
            }
            // Month is set before day, each taken from today, and nothing caps the day here.
            case 4: {
                calendar.set(Calendar.MONTH, today.get(Calendar.MONTH));
                calendar.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
            }
        }

        return calendar.getTime();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
