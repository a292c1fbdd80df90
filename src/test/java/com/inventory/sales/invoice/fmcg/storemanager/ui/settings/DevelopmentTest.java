package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.StockListAvailableFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/**
 * J19. The way in is 25 taps on the version in Settings; Settings is not in this build yet, so the
 * test opens nav_development from the running app. The customer and order screens are not in the
 * build yet either: their lists are read from the repositories those screens read.
 */
@RunWith(RobolectricTestRunner.class)
public class DevelopmentTest {

    @Before
    @After
    public void reset() {
        AppTestSupport.reset();
    }

    @Test
    public void dummyDataFillsTheStockCustomerAndOrderLists() {
        MainActivity activity = AppTestSupport.startApp().get();
        Navigation.findNavController(activity, R.id.nav_host_fragment).navigate(R.id.nav_development);
        AppTestSupport.idle();
        ListView options = activity.findViewById(android.R.id.list);

        options.performItemClick(options.getChildAt(0), 0, 0);
        assertFalse(ShadowLog.getLogsForTag("MediationTestSuite").isEmpty());

        options.performItemClick(options.getChildAt(1), 1, 1);
        AppTestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.number_of_product)).setText("5");
        ((EditText) dialog.findViewById(R.id.number_of_customer)).setText("3");
        ((EditText) dialog.findViewById(R.id.number_of_order)).setText("4");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppTestSupport.idle();

        Application app = activity.getApplication();
        assertSize(3, new CustomerRepository(app).getAll());
        assertSize(4, new OrderRepository(app).getAll());

        activity.onBackPressed();
        AppTestSupport.waitUntil(() -> {
            RecyclerView products = availableStock(activity);
            return products != null && products.getAdapter() != null && products.getAdapter().getItemCount() == 5;
        });
    }

    private static void assertSize(int size, LiveData<? extends List<?>> list) {
        list.observeForever(value -> { });
        AppTestSupport.waitUntil(() -> list.getValue() != null && list.getValue().size() == size);
    }

    private static RecyclerView availableStock(MainActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        for (Fragment screen : host.getChildFragmentManager().getFragments()) {
            for (Fragment tab : screen.getChildFragmentManager().getFragments()) {
                if (tab instanceof StockListAvailableFragment && tab.getView() != null) {
                    return tab.getView().findViewById(R.id.product_list);
                }
            }
        }
        return null;
    }
}
