/*
 * Wraps a Context so that the low-stock reminder can get the notification manager and a ready
 * notification builder from one object. The constructor registers the reminder channel before any
 * builder is made, because on Android 8 and later a notification posted to a channel that does not
 * exist is not shown. getChannelNotification returns a builder without posting it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.settings.reminder;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;

/**
 * Builds the low-stock reminder notification on its own channel. Tapping it opens MainActivity
 * with fromNotificationPanel, so Stock shows its Low Stock tab.
 */
public class NotificationHelper extends ContextWrapper {
    public static final String CHANNEL_ID = "low_stock_reminder";

    /**
     * The manager is fetched from the system on first use and then kept, so the constructor and
     * later callers share one instance.
     */
    private NotificationManager mManager;

    public NotificationHelper(Context base) {
        super(base);

        // Channels exist from Oreo on; creating an existing channel again changes nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Default importance lets the notification play a sound without popping up over the
            // screen.
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.reminder_channel_name), NotificationManager.IMPORTANCE_DEFAULT);
            getManager().createNotificationChannel(channel);
        }
    }

    public NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public NotificationCompat.Builder getChannelNotification() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fromNotificationPanel", true);
        // NEW_TASK lets the activity start from outside an existing task. CLEAR_TASK drops the old
        // task, so a tap starts MainActivity fresh with the extra.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with UPDATE_CURRENT makes each call reuse one PendingIntent and replace
        // its extras. IMMUTABLE stops the intent from being changed when it fires.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The builder gets the application context rather than this wrapper. setAutoCancel removes
        // the notification from the panel once it is tapped.
        return new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(getString(R.string.reminder_notification_title))
                .setContentText(getString(R.string.reminder_notification_text))
                .setSmallIcon(R.drawable.ic_app_icon_transparent)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
    }
}
