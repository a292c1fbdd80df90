/*
 * Starts the app, unlocks the development screen by tapping the app version preference in
 * Settings, and checks its first two options. The first must write a MediationTestSuite log. The
 * second creates dummy products, customers and orders, which must then appear in the stock,
 * customer and order lists. drawer navigates and idles, current() returns the nav host's primary
 * fragment, and rows() reports a list's adapter count, or -1 while the page or adapter is missing,
 * so waitUntil keeps polling.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import static org.junit.Assert.assertFalse;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** 25 taps on the version in Settings, then dummy data that fills the stock, customer and order lists. */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentTest {
    private MainActivity mActivity;

    /**
     * Runs both before and after each test, so it starts from and leaves a reset state.
     */
    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    @Test
    public void dummyDataFillsTheStockCustomerAndOrderLists() {
        mActivity = AppTestSupport.startApp().get();
        drawer(R.id.nav_settings);
        SettingsFragment settings = (SettingsFragment) current();
        // 24 taps must not open the screen, which the check below confirms; the 25th does.
        for (int i = 0; i < 24; i++) {
            settings.findPreference(mActivity.getString(R.string.pref_key_app_version)).performClick();
        }
        AppTestSupport.idle();
        assertFalse(current() instanceof DevelopmentFragment);
        settings.findPreference(mActivity.getString(R.string.pref_key_app_version)).performClick();
        AppTestSupport.idle();
        // The development screen's options list; item 0 and item 1 are exercised in turn.
        ListView options = current().getView().findViewById(android.R.id.list);

        options.performItemClick(options.getChildAt(0), 0, 0);
        assertFalse(ShadowLog.getLogsForTag("MediationTestSuite").isEmpty());

        options.performItemClick(options.getChildAt(1), 1, 1);
        AppTestSupport.idle();
        // The dialog asks for 5 products, 3 customers and 4 orders, and each count is then awaited
        // in its list.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.number_of_product)).setText("5");
        ((EditText) dialog.findViewById(R.id.number_of_customer)).setText("3");
        ((EditText) dialog.findViewById(R.id.number_of_order)).setText("4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        drawer(R.id.nav_stock);
        AppTestSupport.waitUntil(() -> rows(0, R.id.product_list) == 5);
        drawer(R.id.nav_customer);
        AppTestSupport.waitUntil(() -> rows(0, R.id.customer_list) == 3);
        // A year at a time, as order settings can set it: dummy orders 1 to 3 fall this year, 4 next year.
        PreferenceManager.getDefaultSharedPreferences(mActivity).edit()
                .putString(mActivity.getString(R.string.pref_key_show_orders), "4").commit();
        drawer(R.id.nav_order);
        AppTestSupport.waitUntil(() -> rows(0, R.id.order_list) == 3);
        // Next moves the order period forward a year, leaving the one remaining dummy order.
        mActivity.findViewById(R.id.next).performClick();
        AppTestSupport.waitUntil(() -> "NEXT YEAR".equals(((TextView) mActivity.findViewById(R.id.text)).getText().toString())
                && rows(0, R.id.order_list) == 1);
    }

    private void drawer(int item) {
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        AppTestSupport.idle();
    }

    private Fragment current() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Rows a tab of the current screen holds. */
    private int rows(int tab, int list) {
        // "f" plus the id is the tag ViewPager2's FragmentStateAdapter gives a page; 0 is the
        // first tab.
        Fragment page = current().getChildFragmentManager().findFragmentByTag("f" + tab);
        RecyclerView view = page == null || page.getView() == null ? null : page.getView().findViewById(list);
        return view == null || view.getAdapter() == null ? -1 : view.getAdapter().getItemCount();
    }
}
