/*
 * Schedules the low-stock reminder as a single exact alarm that sends a broadcast to AlertReceiver
 * at the next selected weekday and time. The switch, time string and day set are read from the
 * default shared preferences on every call, so scheduling uses the stored values. setAlarm
 * computes getNextTriggerTimestamp and passes it to triggerAlarm; cancelAlarm and a zero timestamp
 * both end in stopAlarm. Scheduling and cancelling build the same PendingIntent identity (same
 * receiver and request code), so a new alarm replaces the old one and a cancel removes it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.settings.reminder;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class ReminderHelper {

    /**
     * The first context passed to getInstance is kept for the life of the process; later calls get
     * the same object whatever context they pass.
     */
    private static ReminderHelper mInstance;
    private SharedPreferences mSharedPreferences;
    private Context mContext;
    /**
     * Together with the AlertReceiver intent, this request code identifies the single reminder
     * PendingIntent in both triggerAlarm and stopAlarm.
     */
    private final int REMINDER_REQUEST_CODE = 111;

    private ReminderHelper(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public static ReminderHelper getInstance(Context context) {

        if (mInstance == null) {
            synchronized (ReminderHelper.class) {
                if (mInstance == null) {
                    mInstance = new ReminderHelper(context);
                }
            }
        }

        return mInstance;
    }

    public boolean getReminderStatus() {
        // Off when nothing has been stored.
        return mSharedPreferences.getBoolean(mContext.getString(R.string.pref_key_low_stock_reminder_activation), false);
    }

    public String getTimePreference() {
        // Read as hour:minute text that getHour and getMinute split at the colon; defaults to
        // "10:00".
        return mSharedPreferences
                .getString(mContext.getString(R.string.pref_key_low_stock_reminder_time), "10:00");
    }

    public Set<String> getDaysPreference() {
        // With no stored set, all seven weekdays count as selected; the names must match
        // getConstantFromDayString, ignoring case.
        Set<String> defaultValue = new HashSet<String>();
        defaultValue.add("Monday");
        defaultValue.add("Tuesday");
        defaultValue.add("Wednesday");
        defaultValue.add("Thursday");
        defaultValue.add("Friday");
        defaultValue.add("Saturday");
        defaultValue.add("Sunday");
        return mSharedPreferences
                .getStringSet(mContext.getString(R.string.pref_key_low_stock_reminder_days), defaultValue);
    }

    int getHour() {
        // For "10:00" this yields 10 and getMinute yields 0; text without a valid number throws
        // NumberFormatException.
        return Integer.parseInt(getTimePreference().split(":")[0]);
    }

    int getMinute() {
        return Integer.parseInt(getTimePreference().split(":")[1]);
    }

    ArrayList<String> getDays() {
        Set<String> days = getDaysPreference();
        ArrayList<String> list = new ArrayList<>();
        // The set's iteration order does not matter, since getNextTriggerTimestamp sorts the
        // results.
        for (String day : days) list.add(day);
        return list;
    }

    public void setAlarm() {

        // Handler() binds to the calling thread's looper, which the main thread has. The 20 ms
        // delay runs the computation after the current message, so a preference change whose
        // listener called setAlarm is already stored when it is read.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // setExact needs API 19; below that, no alarm is scheduled.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    triggerAlarm(getNextTriggerTimestamp());
                }
            }
        }, 20);

    }

    public void triggerAlarm(long timestamp) {
        if (timestamp <= 0) {
            // No day is selected, so nothing stays scheduled.
            stopAlarm();
            return;
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        Intent alertIntent = new Intent(mContext.getApplicationContext(), AlertReceiver.class);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for this request code, so setExact
        // replaces any earlier reminder instead of adding one.
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(mContext.getApplicationContext(), REMINDER_REQUEST_CODE,
                        alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // RTC_WAKEUP takes wall-clock milliseconds and wakes the device; the alarm fires once.
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, timestamp, pendingIntent);
    }

    public void cancelAlarm() {

        // Posted with the same 20 ms delay as setAlarm, so a cancel queued after a set runs after
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                stopAlarm();
            }
        }, 20);

    }

    void stopAlarm() {
        AlarmManager alarmManager = (AlarmManager) mContext.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);
        // The intent and request code must equal those in triggerAlarm for AlarmManager.cancel to
        // match the scheduled alarm.
        Intent alertIntent = new Intent(mContext.getApplicationContext(), AlertReceiver.class);
        PendingIntent pendingIntent = PendingIntent
                .getBroadcast(mContext.getApplicationContext(), REMINDER_REQUEST_CODE,
                        alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Also invalidates the PendingIntent itself, so the next triggerAlarm creates a fresh one.
        pendingIntent.cancel();
    }

    /**
     * Makes one candidate per selected day in the current calendar week at the stored time, moves
     * past ones forward seven days and returns the earliest, or 0 when no days are set. Example:
     * it is Wednesday 12:00 and the time is 10:00 with Monday and Thursday selected. Monday 10:00
     * this week has passed and becomes next Monday, while Thursday 10:00 lies ahead and is kept,
     * so Thursday is returned.
     */
    public long getNextTriggerTimestamp() {

        ArrayList<Long> timestamps = new ArrayList<>();
        ArrayList<String> days = getDays();
        Calendar calendar = Calendar.getInstance();
        long currentTimestamp = calendar.getTimeInMillis();

        // Seconds and milliseconds are cleared so candidates fall exactly on the minute.
        calendar.set(Calendar.HOUR_OF_DAY, getHour());
        calendar.set(Calendar.MINUTE, getMinute());
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        for (String day : days) {
            // Setting DAY_OF_WEEK keeps the calendar's week and changes only the day; the calendar
            // is reused, so hour and minute carry over to every candidate.
            calendar.set(Calendar.DAY_OF_WEEK, getConstantFromDayString(day));
            timestamps.add(calendar.getTimeInMillis());
        }

        for (int i = 0; i < timestamps.size(); i++) {
            // A candidate exactly at the current millisecond is not moved.
            if (timestamps.get(i) < currentTimestamp) {
                Calendar nextWeek = Calendar.getInstance();
                nextWeek.setTimeInMillis(timestamps.get(i));
                nextWeek.add(Calendar.DAY_OF_YEAR, 7); // Adds a week delay
                timestamps.set(i, nextWeek.getTimeInMillis());
            }
        }

        Collections.sort(timestamps);
        // An empty day set gives 0, which triggerAlarm treats as nothing to schedule.
        return timestamps.size() > 0 ? timestamps.get(0) : 0;
    }

    int getConstantFromDayString(String day) {
        // Matching ignores case; any other text maps to 0.
        switch (day.toUpperCase()) {
            case "SUNDAY":
                return Calendar.SUNDAY;
            case "MONDAY":
                return Calendar.MONDAY;
            case "TUESDAY":
                return Calendar.TUESDAY;
            case "WEDNESDAY":
                return Calendar.WEDNESDAY;
            case "THURSDAY":
                return Calendar.THURSDAY;
            case "FRIDAY":
                return Calendar.FRIDAY;
            case "SATURDAY":
                return Calendar.SATURDAY;
        }

        return 0;
    }
}
