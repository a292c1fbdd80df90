package com.inventory.sales.invoice.fmcg.storemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;

import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.utility.PeriodNavigationHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** What the tests share: a fresh start of the app, and waiting for work done off the main thread. */
public final class AppTestSupport {
    private AppTestSupport() {
    }

    /** The app keeps its database and preferences in static fields, which outlive a test. */
    public static void reset() {
        awaitQueuedWrites();
        if (AppDatabase.mInstance != null) {
            AppDatabase.mInstance.close();
            AppDatabase.mInstance = null;
        }
        PreferenceHelper.mPreferences = null;
        // Its cached factory would hand the view models an earlier test's application, so their
        // repositories would open that test's database.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory.class, "sInstance", null);
        // It keeps the context of the first test that used it.
        ReflectionHelpers.setStaticField(PeriodNavigationHelper.class, "mInstance", null);
    }

    /** The writes the repositories queued reach the database before it closes. */
    public static void awaitQueuedWrites() {
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        try {
            assertTrue(drained.await(10, TimeUnit.SECONDS));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the app as its launcher does, at the Stock screen. */
    public static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Room and the repositories answer from other threads: run the main looper until it holds. */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }
}
