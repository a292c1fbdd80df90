/*
 * Tests the low-stock reminder. Its days and time are chosen through the settings screen or
 * written straight into preferences. ReminderHelper turns them into the next trigger and an alarm,
 * which is checked through Robolectric's AlarmManager shadow. Firing the alarm posts a
 * notification whose tap opens MainActivity, and a boot broadcast to AlertReceiver schedules the
 * alarm again. setUp clears the helper's cached singleton and pins UTC, and tearDown restores the
 * zone.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.settings.reminder;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.viewpager2.widget.ViewPager2;

import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.Set;
import java.util.TimeZone;

/** The low-stock reminder of the stock settings. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    /**
     * Indexed by DAY_OF_WEEK − 1, since Calendar numbers Sunday as 1 and Saturday as 7; Wednesday,
     * 4, gives DAYS[3]. The names must equal the day dialog's entries, because they are compared
     * with them.
     */
    private static final String[] DAYS = {"Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday"};
    private Application mApp;
    /**
     * The zone in force before the test, restored in tearDown.
     */
    private TimeZone mZone;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.reset();
        // The helper keeps the first context it gets, which belongs to an earlier test's app.
        Field instance = ReminderHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        mApp = RuntimeEnvironment.getApplication();
        // A fixed zone without summer time: a week is then always 7 × 24 hours.
        mZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(mZone);
        AppTestSupport.reset();
    }

    /**
     * Picks a time two minutes ahead and arms the reminder for today through the settings screen.
     * It then follows the alarm to its notification and the notification to Low Stock, and checks
     * that boot rearms it and that switching off disarms it.
     */
    @Test
    public void reminderForTodayFiresNotificationThatOpensLowStockAndBootRearmsIt() throws Exception {
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, 2);
        // Seconds and milliseconds are zeroed because the picker sets only hour and minute, and
        // the alarm's trigger must equal this value to the millisecond. Today is taken from at
        // itself, so near midnight the day rolls over with the time.
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        MainActivity main = AppTestSupport.startApp().get();
        ((Toolbar) main.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        idle();
        PreferenceFragmentCompat settings = (PreferenceFragmentCompat) ((NavHostFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.nav_host_fragment)).getChildFragmentManager().getPrimaryNavigationFragment();

        // One click on the activation switch turns the reminder on; the second click further down
        // turns it off.
        settings.findPreference(main.getString(R.string.pref_key_low_stock_reminder_activation)).performClick();
        settings.findPreference(main.getString(R.string.pref_key_low_stock_reminder_days)).performClick();
        idle();
        AlertDialog days = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = days.getListView();
        String today = DAYS[at.get(Calendar.DAY_OF_WEEK) - 1];
        // Each click toggles a day in the multi-choice list. Every day but today is clicked, and
        // the stored set is asserted below to be today alone.
        for (int i = 0; i < list.getCount(); i++) {
            if (!list.getItemAtPosition(i).equals(today)) list.performItemClick(null, i, i);
        }
        days.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settings.findPreference(main.getString(R.string.pref_key_low_stock_reminder_time)).performClick();
        idle();
        AlertDialog time = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog exposes no picker accessor, so it is searched for in the dialog's view tree.
        TimePicker picker = timePicker(time.getWindow().getDecorView());
        picker.setCurrentHour(at.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(at.get(Calendar.MINUTE));
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Set.of(today), PreferenceManager.getDefaultSharedPreferences(mApp)
                .getStringSet(main.getString(R.string.pref_key_low_stock_reminder_days), null));
        ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(at.getTimeInMillis(), alarm.getTriggerAtMs());
        assertEquals(1, alarms().getScheduledAlarms().size());

        // Sending the alarm's PendingIntent stands in for the alarm going off; settle runs what it
        // schedules.
        alarm.operation.send();
        settle();
        NotificationManager notifications = (NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        notification.contentIntent.send();
        Intent tap = shadowOf(mApp).getNextStartedActivity();
        // The intent the tap started is built into a new activity, because Robolectric only
        // records started activities.
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        idle();
        // Pager item 1 is the tab the stock tests use as Low Stock.
        assertEquals(1, ((ViewPager2) opened.findViewById(R.id.pager)).getCurrentItem());

        // A reboot drops the alarm; the boot broadcast sets it again.
        ((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).cancel(alarms().peekNextScheduledAlarm().operation);
        assertNull(alarms().peekNextScheduledAlarm());
        boot();
        assertEquals(at.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        // Off cancels it, and days and time, whose changes set the alarm, can no longer change.
        settings.findPreference(main.getString(R.string.pref_key_low_stock_reminder_activation)).performClick();
        settle();
        assertNull(alarms().peekNextScheduledAlarm());
        // The time preference is disabled while the reminder is off.
        assertFalse(settings.findPreference(main.getString(R.string.pref_key_low_stock_reminder_time)).isEnabled());
        boot();
        // With the reminder off, the boot broadcast must schedule nothing.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    /**
     * The next trigger is the earliest chosen day at the stored time still ahead; a passed one moves
     * a week on. With no day chosen nothing is scheduled.
     */
    @Test
    public void nextTriggerIsTheEarliestChosenDayAtTheTimeStillAhead() {
        // yesterday is at 07:45, and tomorrow is two days after it at the same time.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        yesterday.set(Calendar.HOUR_OF_DAY, 7);
        yesterday.set(Calendar.MINUTE, 45);
        yesterday.set(Calendar.SECOND, 0);
        yesterday.set(Calendar.MILLISECOND, 0);
        Calendar tomorrow = (Calendar) yesterday.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 2);
        String before = DAYS[yesterday.get(Calendar.DAY_OF_WEEK) - 1];
        // Tomorrow's name is lowercased, so the trigger found for it shows that day names are
        // matched regardless of case.
        String after = DAYS[tomorrow.get(Calendar.DAY_OF_WEEK) - 1].toLowerCase();
        ReminderHelper helper = ReminderHelper.getInstance(mApp);

        store("07:45", Set.of(before, after));
        assertEquals(tomorrow.getTimeInMillis(), helper.getNextTriggerTimestamp());
        store("07:45", Set.of(before));
        // With only yesterday's weekday left, its next 07:45 is a week after yesterday, six days
        // from today.
        yesterday.add(Calendar.DAY_OF_MONTH, 7);
        assertEquals(yesterday.getTimeInMillis(), helper.getNextTriggerTimestamp());
        store("07:45", Set.of());
        // 0 marks no trigger, and setAlarm must then schedule nothing.
        assertEquals(0, helper.getNextTriggerTimestamp());
        helper.setAlarm();
        settle();
        assertNull(alarms().peekNextScheduledAlarm());
    }

    private void store(String time, Set<String> days) {
        // commit is synchronous, so the helper reads the new values on its next call.
        PreferenceManager.getDefaultSharedPreferences(mApp).edit()
                .putString(mApp.getString(R.string.pref_key_low_stock_reminder_time), time)
                .putStringSet(mApp.getString(R.string.pref_key_low_stock_reminder_days), days).commit();
    }

    private void boot() {
        // The receiver is called directly with the boot action, as the system would deliver it.
        new AlertReceiver().onReceive(mApp, new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
    }

    private static org.robolectric.shadows.ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    /** ReminderHelper schedules 20 ms after the change. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static TimePicker timePicker(View view) {
        // Depth-first search for the first TimePicker, or null if the tree holds none.
        if (view instanceof TimePicker) return (TimePicker) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TimePicker found = timePicker(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }
}
