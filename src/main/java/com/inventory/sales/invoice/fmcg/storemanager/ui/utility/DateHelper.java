/*
 * Formats dates with the pattern PreferenceHelper returns, optionally followed by a 12-hour time
 * with seconds and an AM/PM marker. The pattern is fetched on every call, so a changed preference
 * applies at once, and the first context given to getInstance is kept.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateHelper {

    private static DateHelper mInstance;
    private Context mContext;

    private DateHelper(Context context) {
        mContext = context;
    }

    public static DateHelper getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DateHelper.class) {
                if (mInstance == null) {
                    mInstance = new DateHelper(context);
                }
            }
        }
        return mInstance;
    }

    private String getDateFormatPattern() {
        return PreferenceHelper.getDateFormatPattern(mContext);
    }

    public String getFormattedDateOnPreference(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat(getDateFormatPattern(), Locale.US);
        return sdf.format(date);
    }

    public String getFormattedDateOnPreferenceWithTime(Date date) {
        // The US locale keeps the AM/PM marker in English; 14:07:09 prints as 02:07:09 PM.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm:ss a", Locale.US);
        String timeFormatted = timeFormat.format(date);
        return getFormattedDateOnPreference(date) + " " + timeFormatted;
    }
}
