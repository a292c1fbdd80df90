/*
 * Starts the app from its launcher intent through SplashActivity, then builds MainActivity from
 * the intent the splash started, because Robolectric records started activities instead of running
 * them. The test checks the Stock title and its three tabs and saves a picture of the screen. It
 * then opens the drawer by clicking the toolbar's navigation button and draws frames so the drawer
 * can slide in. Finally it waits for the business name stored beforehand to appear in the drawer
 * header and checks the drawer menu. Static app state is reset before and after, so the stored
 * business row belongs to this test alone.
 */
package com.inventory.sales.invoice.fmcg.storemanager;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.BusinessDetailsRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;

/**
 * The start, and the README's start command (mvn -B test -Dtest=StartAppTest): opens the app from
 * its launcher entry as a user does and writes a picture of the screen to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartAppTest {
    private static final int WIDTH = 1080, HEIGHT = 1920;

    /**
     * Runs both before and after the test, so it neither inherits nor leaves an open database,
     * cached preferences or cached factories.
     */
    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    @Test
    public void launcherOpensStockAndDrawerShowsBusiness() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BusinessDetails details = new BusinessDetails();
        details.setName("Corner Shop");
        // Stored before launch so that the drawer header has a name to show; the header gets it
        // from the database asynchronously, which is why it is polled further down.
        new BusinessDetailsRepository(app).insert(details);

        // The app's launcher entry, so the start follows the same path a user's tap takes.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Robolectric records the activity the splash asks to start; the test reads it back to
        // check that the splash goes to MainActivity.
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // MainActivity is built with the splash's own intent, so any extras the splash set reach
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        // Runs pending main-looper work so that navigation and the Stock fragments are in place
        // before the checks.
        idle();

        // The action bar title shows that the start destination is Stock.
        assertEquals(main.getString(R.string.menu_stock), main.getSupportActionBar().getTitle().toString());
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Available", tabs.getTabAt(0).getText().toString());
        assertEquals("Low Stock", tabs.getTabAt(1).getText().toString());
        assertEquals("History", tabs.getTabAt(2).getText().toString());
        // Taken after the tab checks, so the picture shows the settled Stock screen; the path is
        // relative to the working directory.
        writeScreen(main, new File("target/screen.png"));

        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ArrayList<View> navigationButton = new ArrayList<>();
        // The navigation button has no id, so it is found by its content description.
        toolbar.findViewsWithText(navigationButton, toolbar.getNavigationContentDescription(),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        navigationButton.get(0).performClick();
        // The drawer slides in as frames are drawn, which nothing does here unless asked.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            // Each draw gives the drawer animation one frame; 60 frames of 16 ms cover about one
            // second.
            draw(main);
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        NavigationView navigationView = main.findViewById(R.id.nav_view);
        // Polled rather than asserted once, because the name comes from a background query;
        // contentEquals compares the CharSequence directly.
        AppTestSupport.waitUntil(() -> "Corner Shop".contentEquals(
                ((TextView) navigationView.getHeaderView(0).findViewById(R.id.business_name)).getText()));
        Menu menu = navigationView.getMenu();
        // The drawer menu must hold exactly these five items, in this order.
        int[] items = {R.id.nav_stock, R.id.nav_order, R.id.nav_customer, R.id.nav_reports, R.id.nav_settings};
        assertEquals(items.length, menu.size());
        for (int i = 0; i < items.length; i++) {
            assertEquals(items[i], menu.getItem(i).getItemId());
        }
    }

    /** Lays the window out at a phone's size and draws it, as the screen would. */
    private static Bitmap draw(MainActivity activity) {
        // Measuring with EXACTLY specs forces the whole window to 1080 × 1920, whatever the
        // emulated display reports.
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        // Layout has to follow measure; without it the views keep empty bounds and draw nothing.
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        // With NATIVE graphics mode the canvas really renders, so the bitmap holds the drawn
        // pixels.
        decor.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void writeScreen(MainActivity activity, File file) throws Exception {
        Bitmap bitmap = draw(activity);
        // Creates target/ on the first run; the result is ignored because the directory may
        // already exist.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns false when encoding fails, and this assert then fails the test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }
}
