/*
 * Handles the low-stock reminder broadcasts: after boot it reschedules the alarm only if the
 * reminder switch is stored as on, and for any other intent, such as the fired alarm, it posts a
 * notification and schedules the next occurrence.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.settings.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

public class AlertReceiver extends BroadcastReceiver {

    ReminderHelper mReminderHelper;

    @Override
    public void onReceive(Context context, Intent intent) {

        mReminderHelper = ReminderHelper.getInstance(context);

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            if (mReminderHelper.getReminderStatus()) mReminderHelper.setAlarm();
        } else {
            NotificationHelper notificationHelper = new NotificationHelper(context);
            NotificationCompat.Builder nb = notificationHelper.getChannelNotification();
            // The fixed id 1 makes each new reminder replace the previous notification.
            notificationHelper.getManager().notify(1, nb.build());
            // The alarm is one-shot, so each firing must book the next.
            mReminderHelper.setAlarm();
        }
    }
}
