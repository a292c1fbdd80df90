/*
 * Holds the report filter chosen on screen as LiveData for the UI to observe: report type,
 * subtype, a single date or a date range, and the selected fields. The setters replace zero dates
 * with defaults, and range bounds are widened to whole local days before they are stored. A
 * MediatorLiveData turns whichever of the date or the range was set last into display text in
 * DateHelper's preferred format.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.inventory.sales.invoice.fmcg.storemanager.ui.reports.dto.Field;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DateHelper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;

public class ReportFilterViewModel extends AndroidViewModel {
    private MutableLiveData<Integer> mType = new MutableLiveData<>();
    private MutableLiveData<Integer> mSubType = new MutableLiveData<>();
    private MutableLiveData<Long> mDate = new MutableLiveData<>();
    private MutableLiveData<Pair<Long, Long>> mDateRange;
    private MutableLiveData<ArrayList<Field>> mFields = new MutableLiveData<>();
    /**
     * Display text for the current date choice. Both mDate and mDateRange feed it, so it shows
     * whichever of the two was set most recently.
     */
    private MediatorLiveData<String> mDateText;



    public ReportFilterViewModel(@NonNull Application application) {
        super(application);

        mDate = new MutableLiveData<>();
        mDateRange = new MutableLiveData<>();

        mDateText = new MediatorLiveData<>();
        // Formats the epoch milliseconds of a single date with the user's preferred date format.
        mDateText.addSource(mDate, new Observer<Long>() {
            @Override
            public void onChanged(Long value) {
                Date date = new Date();
                date.setTime(value);

                String dateString = DateHelper.getInstance(application).getFormattedDateOnPreference(date);
                mDateText.setValue(dateString);
            }
        });

        // Builds text of the form "<start> to <end>", formatting each bound the same way as a
        // single date.
        mDateText.addSource(mDateRange, new Observer<Pair<Long, Long>>() {
            @Override
            public void onChanged(Pair<Long, Long> value) {
                Date date = new Date();
                date.setTime(value.first);

                String temp = DateHelper.getInstance(application).getFormattedDateOnPreference(date) + " to ";
                date.setTime(value.second);
                temp += DateHelper.getInstance(application).getFormattedDateOnPreference(date);
                mDateText.setValue(temp);
            }
        });
    }

    public void setType(int type) {
        mType.setValue(type);
    }

    public void setSubType(int subType) {
        mSubType.setValue(subType);
    }

    public void setDate(Long date) {
        // A value of 0 means no date and is replaced by the current moment. The moment is in whole
        // seconds, because toEpochSecond drops the milliseconds before the multiplication.
        if (date == 0) {
            date = LocalDateTime.now().atZone(ZoneId.systemDefault()).toEpochSecond() * 1000;
        }
        mDate.setValue(date);
    }

    public void setDateRange(Pair<Long, Long> dateRange) {
        // The range is normalised first, so observers of mDateRange and the text built from it
        // only ever see whole-day bounds.
        dateRange = updateMinMax(dateRange);
        mDateRange.setValue(dateRange);
    }

    /**
     * If either bound is 0, both bounds are replaced by a default window: from midnight one month
     * before today to the end of today. Otherwise each bound is widened to cover its whole
     * local day. For example, a start at 15 Mar 10:30 becomes 15 Mar 00:00:00.000. An end at 20
     * Mar 08:00 becomes 20 Mar 23:59:59.999.
     */
    private Pair<Long, Long> updateMinMax(Pair<Long, Long> minMax) {
        Long start;
        Long end;

        if (minMax.first == 0 || minMax.second == 0) {
            ZoneId zoneId = ZoneId.systemDefault();

            // The start goes through toEpochSecond() * 1000, which loses nothing at midnight. The
            // end uses toEpochMilli, so it keeps the 999 milliseconds of LocalTime.MAX.
            // minusMonths moves a day that the previous month lacks to that month's last day.
            start = LocalDate.now().atTime(LocalTime.MIN).minusMonths(1).atZone(zoneId).toEpochSecond() * 1000;
            end = LocalDate.now().atTime(LocalTime.MAX).atZone(zoneId).toInstant().toEpochMilli();
        } else {
            ZoneId zoneId = ZoneId.systemDefault();

            // Each instant is read as a local date in the system default zone, so the day it falls
            // on depends on the device's time zone.
            start = Instant.ofEpochMilli(minMax.first).atZone(zoneId)
                    .toLocalDate().atTime(LocalTime.MIN).atZone(zoneId).toEpochSecond() * 1000;

            end = Instant.ofEpochMilli(minMax.second).atZone(zoneId)
                    .toLocalDate().atTime(LocalTime.MAX).atZone(zoneId).toInstant().toEpochMilli();
        }
        return new Pair<>(start, end);
    }

    public void setFields(ArrayList<Field> fieldList) {
        mFields.setValue(fieldList);
    }

    public LiveData<Integer> getType() { return mType; }

    public LiveData<Integer> getSubType() {
        return mSubType;
    }

    public LiveData<Long> getDate() {
        return mDate;
    }

    public LiveData<Pair<Long, Long>> getDateRange() { return mDateRange; }

    public LiveData<String> getDateText() {
        return mDateText;
    }

    public LiveData<ArrayList<Field>> getFields() {
        return mFields;
    }
}
