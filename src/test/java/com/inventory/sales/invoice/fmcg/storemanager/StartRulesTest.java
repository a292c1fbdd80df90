/*
 * Checks two start-up paths of MainActivity. With a PIN stored, the app opens on the lock screen
 * and reaches Stock only after the right four digits. A launch intent carrying
 * fromNotificationPanel opens the Stock pager on its second page. Static app state is reset around
 * each test, so a stored PIN does not leak into the next test.
 */
package com.inventory.sales.invoice.fmcg.storemanager;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.viewpager2.widget.ViewPager2;

import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the start decides: the PIN lock, and the low-stock notification's way in. */
@RunWith(RobolectricTestRunner.class)
public class StartRulesTest {

    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    @Test
    public void pinLockLetsInOnlyWithTheStoredPin() {
        // Stored before the activity starts, so that the start sees it and shows the lock screen.
        PreferenceHelper.setPinCode(RuntimeEnvironment.getApplication(), 1234);
        MainActivity main = AppTestSupport.startApp().get();
        NavController navController = Navigation.findNavController(main, R.id.nav_host_fragment);
        assertEquals(R.id.nav_lock_screen, navController.getCurrentDestination().getId());

        // The lock screen's entry field; key presses arrive as text set on it.
        EditText keys = main.findViewById(R.id.EditText05);
        type(keys, "4321");
        // A wrong four-digit PIN leaves the lock screen in place.
        assertEquals(R.id.nav_lock_screen, navController.getCurrentDestination().getId());
        // A key after four digits clears the entry and is dropped.
        type(keys, "01234");
        // After 4321 fills the entry, the 0 only clears it, so 1234 is entered fresh and unlocks
        // to Stock.
        assertEquals(R.id.nav_stock, navController.getCurrentDestination().getId());
        // The action bar, hidden on the lock screen, is visible again on Stock.
        assertTrue(main.getSupportActionBar().isShowing());
    }

    @Test
    public void notificationOpensStockOnLowStock() {
        // The same extra a low-stock notification puts on its intent.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("fromNotificationPanel", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        // Page 1 is the second tab, Low Stock, in the tab order StartAppTest checks.
        assertEquals(1, ((ViewPager2) main.findViewById(R.id.pager)).getCurrentItem());
    }

    /** Types on the lock screen's keys one digit at a time. */
    static void type(EditText keys, String digits) {
        for (char digit : digits.toCharArray()) {
            // Each digit replaces the whole text, and the looper then runs so the lock screen
            // handles one key before the next.
            keys.setText(String.valueOf(digit));
            idle();
        }
    }
}
