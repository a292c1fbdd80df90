/*
 * Shows a TimePicker in a preference dialog and writes the chosen time back to a TimePreference.
 * getInstance puts the preference key in the arguments under ARG_KEY, which the base dialog uses
 * to find the preference. The framework then calls onCreateDialogView, which creates the picker
 * and stores it in timePicker, then onBindDialogView, which loads the preference's hour and minute
 * into it. onDialogClosed reads the picker only on a positive result, so it relies on the picker
 * created earlier.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import androidx.preference.PreferenceDialogFragmentCompat;

public class TimePreferenceFragmentCompat extends PreferenceDialogFragmentCompat {

    private TimePicker timePicker = null;

    public static TimePreferenceFragmentCompat getInstance(String key) {
        final TimePreferenceFragmentCompat fragment = new TimePreferenceFragmentCompat();
        final Bundle b = new Bundle(1);
        b.putString(ARG_KEY, key);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    protected View onCreateDialogView(Context context) {
        timePicker = new TimePicker(getContext());
        return (timePicker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);
        TimePreference pref = (TimePreference) getPreference();
        timePicker.setCurrentHour(pref.hour);
        timePicker.setCurrentMinute(pref.minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        // A cancelled dialog leaves the preference's hour, minute and stored value unchanged.
        if (positiveResult) {
            TimePreference pref = (TimePreference) getPreference();
            pref.hour = timePicker.getCurrentHour();
            pref.minute = timePicker.getCurrentMinute();
            getPreference().setSummary(getPreference().getSummary());
            String time = TimePreference.timeToString(pref.hour, pref.minute);
            // The formatted time is offered to the change listener first, and it is persisted only
            // if the listener accepts it.
            if (pref.callChangeListener(time)) {
                pref.persistStringValue(time);
            }
        }
    }

}
