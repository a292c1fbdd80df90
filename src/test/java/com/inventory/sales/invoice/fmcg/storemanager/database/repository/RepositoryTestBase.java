package com.inventory.sales.invoice.fmcg.storemanager.database.repository;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

/**
 * Each test gets the app's own database (AppDatabase.getInstance through the repositories), fresh,
 * and reads what Room delivers off the main thread the way the screens receive it.
 */
abstract class RepositoryTestBase {
    protected Application app;

    @Before
    public void freshDatabase() {
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.reset();
    }

    @After
    public void closeDatabase() {
        AppTestSupport.awaitQueuedWrites();
        AppTestSupport.idle();
        AppTestSupport.reset();
    }

    protected static <T> T await(LiveData<T> liveData) {
        return await(liveData, value -> value != null);
    }

    /** Observes until a value passes, idling the main looper that Room posts results to. */
    protected static <T> T await(LiveData<T> liveData, Predicate<T> ready) {
        AtomicReference<T> seen = new AtomicReference<>();
        Observer<T> observer = value -> {
            if (value != null && ready.test(value)) seen.set(value);
        };
        liveData.observeForever(observer);
        try {
            long deadline = System.currentTimeMillis() + 10_000;
            while (seen.get() == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } finally {
            liveData.removeObserver(observer);
        }
        assertTrue("no value delivered", seen.get() != null);
        return seen.get();
    }

    /** The first page, built as the list screens build it. */
    protected static <T> List<T> firstPage(DataSource.Factory<Integer, T> factory) {
        LiveData<PagedList<T>> pages = new LivePagedListBuilder<>(factory, AppConfig.pagedListConfig).build();
        return await(pages, list -> !list.isDetached()).snapshot();
    }
}
