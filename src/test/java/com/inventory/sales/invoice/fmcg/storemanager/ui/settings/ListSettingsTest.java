/*
 * Seeds one product under a two-level category, one customer and two orders, then starts the app
 * and checks the stock, customer and order settings. Switching off buying unit price must hide
 * that column in the available stock list, and each CSV export must write the stored rows.
 * export(screen, key) reaches a settings screen from the drawer, then export(key) taps the export
 * preference, answers the document-picker intent with a cache file and reads the file once the
 * success toast appears. settings() and availableRow() both read from current(), the nav host's
 * primary fragment.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Category;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CategoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.utility.PeriodNavigationHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.StockListAvailableFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;

/** The stock, customer and order settings: list columns and the CSV exports. */
@RunWith(RobolectricTestRunner.class)
public class ListSettingsTest {
    private Application mApp;
    private MainActivity mActivity;
    private Date mDate;

    @Before
    public void setUp() {
        AppTestSupport.reset();
        mApp = RuntimeEnvironment.getApplication();
        Category home = new Category();
        home.setTitle("Home");
        Category bath = new Category();
        bath.setTitle("Bath");
        // Bath's parent is Home's row id, which the stock CSV writes as "Home -> Bath".
        bath.setParentId(new CategoryRepository(mApp).insert(home));
        Product soap = new Product();
        soap.setTitle("Soap");
        // The comma and the double quote make the CSV quote this field and double the quote:
        // "Lavender, 4"" bar".
        soap.setDescription("Lavender, 4\" bar");
        soap.setCategoryId(new CategoryRepository(mApp).insert(bath));
        soap.setQuantity(4);
        soap.setLowStockLimit(2);
        soap.setSellingUnitPrice(2.5);
        soap.setBuyingUnitPrice(1.5);
        new ProductRepository(mApp).insert(soap);
        Customer ann = new Customer();
        ann.setName("Ann");
        ann.setEmail("ann@example.com");
        // The comma makes this field quoted in the customer CSV.
        ann.setAddress("1 Main St, Leeds");
        long annId = new CustomerRepository(mApp).insert(ann);
        // Total 100 with 40 paid gives 60.00 due in the order CSV, and the comma in the notes
        // makes that field quoted.
        Order first = order(annId, 100, 40);
        first.setOrderId(7);
        first.setSubtotal(100);
        first.setProfit(20);
        first.setNotes("to deliver, by noon");
        OrderItem line = new OrderItem();
        // The item links to the row id returned by inserting the first order.
        line.setOrderId(new OrderRepository(mApp).insert(first));
        line.setTitle("Soap");
        line.setQuantity(40);
        line.setSellingUnitPrice(2.5);
        line.setBuyingUnitPrice(2);
        line.setProfit(20);
        new OrderItemRepository(mApp).insert(line);
        // The second order has no items and no orderId set, so it exports as 0 with subtotal 0.00.
        // Total 50 fully paid makes Ann 2 orders, 1 paid and 1 due.
        new OrderRepository(mApp).insert(order(annId, 50, 50));
        // Both orders share this date, which the expected order lines embed through
        // Date.toString().
        mDate = first.getDate();
        // It keeps the context of the first test that used it.
        ReflectionHelpers.setStaticField(PeriodNavigationHelper.class, "mInstance", null);
        // Started only after the data and the helper reset, so the first screens read this state.
        mActivity = AppTestSupport.startApp().get();
    }

    @After
    public void tearDown() {
        AppTestSupport.reset();
    }

    @Test
    public void columnSwitchHidesItOnAvailableAndEachExportWritesTheStoredRows() throws Exception {
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        idle();
        // Tapping the preference turns it off, so bup is GONE while sup stays VISIBLE.
        settings().findPreference(mActivity.getString(R.string.pref_key_buying_unit_price)).performClick();
        mActivity.onBackPressed();
        // Waits until the available tab has drawn at least one row.
        waitUntil(() -> availableRow() != null);
        assertEquals(View.GONE, availableRow().findViewById(R.id.bup).getVisibility());
        assertEquals(View.VISIBLE, availableRow().findViewById(R.id.sup).getVisibility());

        // Prices are written with two decimals, while quantity and low-stock limit are written as
        // whole numbers.
        assertEquals(List.of("Title,Description,Category,Quantity,Low Stock Limit,Selling Unit Price,Buying Unit Price",
                "Soap,\"Lavender, 4\"\" bar\",Home -> Bath,4,2,2.50,1.50"), export(R.string.pref_key_stock_settings, R.string.pref_key_export_stock_csv));
        // Mobile, Phone, Fax and Notes are unset and export as empty fields.
        assertEquals(List.of("Name,Email,Mobile,Phone,Fax,Address,Notes,Total Orders,Paid Orders,Due Orders",
                "Ann,ann@example.com,,,,\"1 Main St, Leeds\",,2,1,1"), export(R.string.pref_key_customer_settings, R.string.pref_key_export_customer_csv));

        // From the order screen's own settings, monthly makes its period a month.
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_order, 0);
        waitUntil(() -> "TODAY".equals(periodText()));
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_settings, 0);
        idle();
        // Opens the period choice dialog; item 2 is picked with no view passed.
        settings().findPreference(mActivity.getString(R.string.pref_key_show_orders)).performClick();
        idle();
        ListView frequencies = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        frequencies.performItemClick(null, 2, 2);
        idle();
        // Products packs each item in braces with ';' between its fields, and empty fields left
        // blank. The paid second order has 0.00 due, and its empty notes leave a trailing comma.
        assertEquals(List.of("Order ID,Date,Customer,Products,Subtotal,Discount,Tax,Shipping,Total,Paid,Due,Profit,Notes",
                "7," + mDate + ",Ann,{Soap;40;2.50;2.00;;;20.00;;},100.00,0.00,0.00,0.00,100.00,40.00,60.00,20.00,\"to deliver, by noon\"",
                "0," + mDate + ",Ann,,0.00,0.00,0.00,0.00,50.00,50.00,0.00,0.00,"), export(R.string.pref_key_export_order_csv));
        mActivity.onBackPressed();
        // Going back from settings shows the order screen with its period changed to a month.
        waitUntil(() -> "THIS MONTH".equals(periodText()));
    }

    /** Drawer, Settings, the given settings screen, then its export. */
    private List<String> export(int screen, int exportKey) throws Exception {
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        idle();
        settings().findPreference(mActivity.getString(screen)).performClick();
        idle();
        return export(exportKey);
    }

    /** The open settings screen's export into a picked document, then that document's lines. */
    private List<String> export(int exportKey) throws Exception {
        settings().findPreference(mActivity.getString(exportKey)).performClick();
        // The export starts a create-document request for a result. The test file name joins the
        // key's id and the suggested title, so exports do not share a file.
        Intent picker = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.getAction());
        File file = new File(mActivity.getCacheDir(), exportKey + picker.getStringExtra(Intent.EXTRA_TITLE));
        // Cleared so the wait below only matches this export's toast.
        ShadowToast.reset();
        shadowOf(mActivity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitUntil(() -> "Data exported successfully!".equals(ShadowToast.getTextOfLatestToast()));
        return Files.readAllLines(file.toPath());
    }

    private static Order order(long customerId, double total, double paid) {
        Order order = new Order();
        order.setCustomerId(customerId);
        order.setTotal(total);
        order.setPaid(paid);
        order.setDate(new Date(1_700_000_000_000L));
        order.setDiscount(new Discount());
        order.setTax(new Tax());
        return order;
    }

    private Fragment current() {
        NavHostFragment host = (NavHostFragment) mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private String periodText() {
        TextView text = mActivity.findViewById(R.id.text);
        // Null while the period label is not in the layout, so waitUntil keeps polling.
        return text == null ? null : text.getText().toString();
    }

    private PreferenceFragmentCompat settings() {
        return (PreferenceFragmentCompat) current();
    }

    /**
     * Finds the available-stock tab among the current screen's child fragments and returns its
     * first row, or null until one is drawn.
     */
    private View availableRow() {
        for (Fragment f : current().getChildFragmentManager().getFragments()) {
            if (f instanceof StockListAvailableFragment && f.getView() != null) {
                RecyclerView list = f.getView().findViewById(R.id.product_list);
                return list.getChildCount() > 0 ? list.getChildAt(0) : null;
            }
        }
        return null;
    }
}
