package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.preference.DialogPreference;

import java.util.Locale;

/**
 * A time of day kept as "HH:mm" text. TimePreferenceFragmentCompat edits hour and minute and
 * persists them through persistStringValue.
 */
public class TimePreference extends DialogPreference {
    public int hour = 0;
    public int minute = 0;

    public TimePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 24-hour text with two digits each, e.g. 9 and 5 give "09:05".
     */
    public static String timeToString(int hour, int minute) {
        return String.format(Locale.US, "%02d:%02d", hour, minute);
    }

    public void persistStringValue(String value) {
        persistString(value);
    }

    @Override
    public CharSequence getSummary() {
        return timeToString(hour, minute);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        String time = getPersistedString(defaultValue == null ? timeToString(0, 0) : defaultValue.toString());
        hour = Integer.parseInt(time.split(":")[0]);
        minute = Integer.parseInt(time.split(":")[1]);
    }
}
