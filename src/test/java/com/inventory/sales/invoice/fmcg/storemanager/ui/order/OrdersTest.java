/*
 * Drives the order screens end to end under Robolectric, then checks the view model and the period
 * helper those screens rest on. Each test seeds rows through the repositories, starts the app and
 * moves through the drawer, tabs, dialogs and toolbar menu with the helpers at the bottom. It then
 * waits on visible text, list sizes, or product and history rows read straight from the database.
 * The view helpers read mActivity, so they only work after openOrders or startApp has set it. The
 * shared reset runs before and after every test.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.reset;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.startApp;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.Menu;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.customer.CustomerDetailsFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.customer.CustomerListAllFragment;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.utility.PeriodNavigationHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order.OrderDetailsViewModel;
import com.syvemex.periodpicker.PeriodPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.time.temporal.TemporalAdjusters;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.Executors;

/** Orders from the app's start: browsing by period, an order, its lines; then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    /**
     * Context for repositories, preferences and the database; it needs no running activity, so
     * rows can be seeded before the app starts.
     */
    private final Application mApp = RuntimeEnvironment.getApplication();
    /**
     * Set only by openOrders; the first test needs it to save the activity's state.
     */
    private ActivityController<MainActivity> mController;
    /**
     * The activity every view lookup goes through; reassigned when a test starts or rebuilds the
     * app.
     */
    private MainActivity mActivity;

    @Before
    public void setUp() {
        reset();
    }

    @After
    public void tearDown() {
        reset();
    }

    @Test
    public void browseOrdersByTabPeriodPickerAndCustomer() {
        // Three orders: two today and one on the first of the month two months back. Profit is a
        // tenth of each total (see order); only the first is fully paid and only the second is
        // marked.
        long alice = customer("Alice");
        long bob = customer("Bob");
        LocalDate twoMonthsAgo = LocalDate.now().minusMonths(2).withDayOfMonth(1);
        order(1, alice, LocalDate.now(), 50, 50, false);
        order(2, bob, LocalDate.now(), 30, 0, true);
        order(3, alice, twoMonthsAgo, 70, 0, false);
        openOrders();

        // Expected per tab, in tab order: today's two orders total 50 + 30 = 80; the only unpaid
        // one is the 30 order, the only paid one the 50 order, and the only marked one is again
        // the 30 order, whose tab shows no sum. The first tab has two rows, so its first customer
        // goes unchecked (null).
        int[] rows = {2, 1, 1, 1};
        String[] summary = {"TOTAL $ 80.00", "DUE $ 30.00", "PAID $ 50.00", "-- --"};
        String[] first = {null, "Bob", "Alice", "Bob"};
        for (int tab = 0; tab < 4; tab++) {
            selectTab(tab);
            // Copied into an effectively final local so the lambda can read it.
            int t = tab;
            waitUntil(() -> orderRows(t) == rows[t] && summary().equals(summary[t])
                    && (first[t] == null || first[t].equals(firstRowCustomer(t))));
        }
        selectTab(0);
        // Profit of today's orders: 50 / 10 + 30 / 10 = 8.
        assertEquals("PROFIT $ 8.00", text(R.id.title2) + " " + text(R.id.amount2));

        // A prefix of one customer's name leaves only that customer's row on the first tab.
        SearchView search = (SearchView) toolbarMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("Bo", false);
        // Half a second of main-looper time lets any delayed handling of the query text run before
        // the list is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitUntil(() -> orderRows(0) == 1 && "Bob".equals(firstRowCustomer(0)));

        // One day back from today holds no orders, so the total is 0; one day forward restores
        // today's 80.
        click(R.id.previous);
        waitUntil(() -> text(R.id.text).equals("YESTERDAY") && summary().equals("TOTAL $ 0.00"));
        click(R.id.next);
        waitUntil(() -> text(R.id.text).equals("TODAY") && summary().equals("TOTAL $ 80.00"));

        // Monthly, as order settings' frequency sets it; the picker jumps two months back.
        pref(R.string.pref_key_show_orders, "3");
        waitUntil(() -> text(R.id.text).equals("THIS MONTH"));
        // Tapping the period text opens the picker dialog.
        click(R.id.text);
        Dialog picker = dialog(PeriodPicker.class);
        scrollTo(picker.findViewById(R.id.picker_year), twoMonthsAgo.getYear());
        // The month wheel is given a zero-based month, hence getMonthValue() - 1.
        scrollTo(picker.findViewById(R.id.picker_month), twoMonthsAgo.getMonthValue() - 1);
        ((androidx.appcompat.app.AlertDialog) picker).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // The screen shows the full month name in upper case and then the year; only the 70 order
        // falls in that month.
        String month = twoMonthsAgo.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase()
                + " " + twoMonthsAgo.getYear();
        waitUntil(() -> text(R.id.text).equals(month) && summary().equals("TOTAL $ 70.00"));

        // The chosen period survives the app being stopped and restored.
        Bundle state = new Bundle();
        mController.saveInstanceState(state);
        // A fresh activity built from the saved bundle; mController still refers to the old one.
        mActivity = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        waitUntil(() -> text(R.id.text).equals(month));
    }

    @Test
    public void orderWithCustomerLinesDialogsPaymentBookmarkAndDelete() {
        customer("Alice");
        // Ten of each in stock (see product): one sold at 10 and bought at 6, the other sold at 20
        // and bought at 15.
        product("Soap", 0, 10, 6);
        product("Tea", 0, 20, 15);
        openOrders();
        click(R.id.fab);
        // In an empty database the new order shows id 1.
        waitUntil(() -> text(R.id.order_id).equals("1"));
        click(R.id.customer_layout);
        // The customer list opened from the order offers to add one; back from it, pick from the list.
        assertTrue(current().getView().findViewById(R.id.fab).isShown());
        click(R.id.fab);
        waitUntil(() -> current() instanceof CustomerDetailsFragment);
        type(R.id.name_edittext, "Carol");
        click(R.id.customer_details_fab);
        // Saving the new customer returns to the list, now with two rows; row 0 is the seeded
        // customer.
        waitUntil(() -> current() instanceof CustomerListAllFragment && rows(R.id.customer_list) == 2);
        clickRow(R.id.customer_list, 0);
        waitUntil(() -> text(R.id.customer_name).equals("Alice"));
        // Two of the first stock row and three of the second, so the subtotal is 2 x 10 + 3 x 20 =
        // 80.
        addLineFromStock(0, "2");
        addLineFromStock(1, "3");
        // Spinner position 2 applies discount and tax to the order's total (10 % of 80 is 8, 5 %
        // of 72 is 3.60, as in the totals below); the shipping and paid dialogs have no type, so
        // -1 skips the spinner.
        orderDialog(R.id.discount_layout, DiscountFragment.class, 2, R.id.discount_amount_edittext, "10");
        orderDialog(R.id.tax_layout, TaxFragment.class, 2, R.id.tax_rate_edittext, "5");
        orderDialog(R.id.shipping_layout, ShippingFragment.class, -1, R.id.shipping_amount_edittext, "4");
        orderDialog(R.id.paid_layout, PaidFragment.class, -1, R.id.paid_amount_edittext, "20");
        // 80 - 10 % = 72, + 5 % tax 3.60, + shipping 4; profit (8 + 15) - 8.
        waitUntil(() -> totals().equals("$ 80.00 $ 8.00 $ 3.60 $ 79.60 $ 20.00 $ 59.60 $ 15.00"));
        // Each line lowers its stock (10 - 2 = 8, 10 - 3 = 7) and adds a history row of action
        // type 5 with title, quantity and customer name.
        waitUntil(() -> stock().equals("8 7") && history().equals("5 Soap 2 Alice; 5 Tea 3 Alice; "));

        // Back on the list, today's total is the saved order's 79.60, and all of it but the 20
        // paid is due.
        back();
        waitUntil(() -> orderRows(0) == 1 && summary().equals("TOTAL $ 79.60"));
        selectTab(1);
        waitUntil(() -> orderRows(1) == 1 && summary().equals("DUE $ 59.60"));

        clickRow(R.id.order_list, 0);
        waitUntil(() -> totals().endsWith("$ 59.60 $ 15.00"));
        click(R.id.paid_layout);
        // Tapping the total inside the paid dialog sets the paid amount to the whole total, so
        // nothing is due.
        dialog(PaidFragment.class).findViewById(R.id.total_amount).performClick();
        idle();
        waitUntil(() -> text(R.id.due_amount).equals("$ 0.00"));
        // Bookmarking marks the order, which the fourth tab counts below.
        menu(R.id.action_bookmark);
        back();
        selectTab(1);
        // Now fully paid, the order leaves the due tab and shows on the paid tab.
        waitUntil(() -> orderRows(1) == 0 && summary().equals("DUE $ 0.00"));
        selectTab(2);
        waitUntil(() -> orderRows(2) == 1 && summary().equals("PAID $ 79.60"));
        selectTab(3);
        waitUntil(() -> orderRows(3) == 1);

        clickRow(R.id.order_list, 0);
        waitUntil(() -> text(R.id.customer_name).equals("Alice"));
        menu(R.id.action_delete);
        // "Yes" gives the sold quantities back to the stock.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the delete the screen goes back to the order list, where the order no longer
        // shows.
        waitUntil(() -> current() instanceof OrderFragment);
        selectTab(0);
        waitUntil(() -> orderRows(0) == 0 && summary().equals("TOTAL $ 0.00"));
        // Both products are back at their seeded 10.
        waitUntil(() -> stock().equals("10 10"));
    }

    @Test
    public void orderLineByBarcodeHeldToStockWithPhotoEditAndDelete() {
        // One product with ten in stock, found below by its barcode.
        product("Soap", 4006381333931L, 10, 6);
        openOrders();
        click(R.id.fab);
        click(R.id.add_product_layout);
        menu(R.id.action_barcode);
        // The scanner is started for a result; handing back the barcode string as that result
        // fills the line from the matching product.
        Intent scan = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        shadowOf(mActivity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("barcode", "4006381333931"));
        waitUntil(() -> text(R.id.title_edittext).equals("Soap") && text(R.id.in_stock).equals("In Stock: 10"));

        // Typed key by key, 1 passes, but 12 would exceed the ten in stock, so the second key is
        // refused and the field keeps 1 with an error.
        type(R.id.quantity_edittext, "12");
        assertEquals("1", text(R.id.quantity_edittext));
        assertEquals("Input exceeded stock limit!", ((TextInputLayout) mActivity.findViewById(R.id.quantity)).getError());

        // A photo picked for a new line can be viewed and removed.
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        click(R.id.thumbnail);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.action_gallery, 0);
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // A real 8 x 8 PNG is registered under the content uri so the picked photo can be opened
        // and decoded.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(mApp.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        click(R.id.thumbnail);
        Menu chooser = ShadowPopupMenu.getLatestPopupMenu().getMenu();
        // With a photo set, the popup offers view and remove.
        assertTrue(chooser.findItem(R.id.action_view).isVisible() && chooser.findItem(R.id.action_remove).isVisible());
        ShadowPopupMenu.getLatestPopupMenu().dismiss();

        ((EditText) mActivity.findViewById(R.id.quantity_edittext)).setText("2");
        // Saving the line with quantity 2 takes 2 from stock: 10 - 2 = 8.
        click(R.id.fab);
        waitUntil(() -> current() instanceof OrderDetailsFragment && rows(R.id.order_product_rv) == 1);
        waitUntil(() -> stock().equals("8"));

        // Editing moves the stock by the difference; the line's own quantity counts as available.
        clickRow(R.id.order_product_rv, 0);
        // The stored quantity shows as a decimal, and In Stock shows what is left after the first
        // sale.
        waitUntil(() -> text(R.id.quantity_edittext).equals("2.0") && text(R.id.in_stock).equals("In Stock: 8"));
        ((EditText) mActivity.findViewById(R.id.quantity_edittext)).setText("");
        // 10 is accepted though only 8 remain, because the line's own 2 is added back: 8 + 2 = 10.
        type(R.id.quantity_edittext, "10");
        click(R.id.fab);
        // Stock drops by the difference, 10 - 2 = 8, down to zero; history gets a second row for
        // those 8, with customer null because none was chosen and query writes SQL NULL as the
        // text null.
        waitUntil(() -> stock().equals("0") && history().equals("5 Soap 2 null; 5 Soap 8 null; "));

        clickRow(R.id.order_product_rv, 0);
        waitUntil(() -> text(R.id.quantity_edittext).equals("10.0"));
        menu(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        waitUntil(() -> current() instanceof OrderDetailsFragment && rows(R.id.order_product_rv) == 0);
        // Deleting the line gives all 10 back to stock.
        waitUntil(() -> stock().equals("10"));
    }

    /** Customers, a customer's details, then their orders button. */
    @Test
    public void aCustomersOrdersOfEveryPeriodOpenFromTheirList() {
        long alice = customer("Alice");
        // Two orders of the first customer, an old one and one from today, and one of another
        // customer.
        order(7, alice, LocalDate.of(2020, 1, 1), 10, 0, false);
        order(8, alice, LocalDate.now(), 20, 0, false);
        order(9, customer("Bob"), LocalDate.now(), 30, 0, false);
        mActivity = startApp().get();
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_customer, 0);
        // Row 0 of the customer list is the first customer.
        clickRow(R.id.customer_list, 0);
        waitUntil(() -> text(R.id.name_edittext).equals("Alice"));
        click(R.id.button);
        // Both of that customer's orders are listed, though only one is from today, and this list
        // offers no search action.
        waitUntil(() -> current() instanceof OrderListAllFragment && rows(R.id.order_list) == 2);
        assertNull(toolbarMenu().findItem(R.id.action_search));
        clickRow(R.id.order_list, 0);
        waitUntil(() -> current() instanceof OrderDetailsFragment && text(R.id.customer_name).equals("Alice"));
    }

    @Test
    public void discountAndTaxTypesDecideSubtotalTotalAndProfit() {
        // No screen at all: the view model is built on the application and given -1 as its order
        // id.
        OrderDetailsViewModel order = new OrderDetailsViewModel(mApp);
        order.setOrderId(-1L);
        // 2 x 10 bought at 6 with a line discount of 10 % and tax of 5 %; 3 x 20 bought at 15.
        line(order.getId(), 2, 10, 6, 10, 5);
        line(order.getId(), 3, 20, 15, 0, 0);
        // An observer keeps the LiveData active so the lines get loaded; the wait ends once both
        // are present.
        order.getOrderItemAndProduct().observeForever(list -> { });
        waitUntil(() -> order.getOrderItemAndProduct().getValue() != null
                && order.getOrderItemAndProduct().getValue().size() == 2);
        // Shipping 4 is added to every total below.
        order.setShipping(4);

        // With no discount or tax, the total is 80 + 4 = 84 and the profit is (10 - 6) x 2 + (20 -
        // 15) x 3 = 8 + 15 = 23.
        assertTotals(order, 0, 0, 0, 0, 80, 84, 23);
        // per item: (20 - 10 % + 5 %) + 60; the line discount also lowers that line's profit
        assertTotals(order, 1, 0, 1, 0, 78.9, 82.9, 21);
        // on the total: 80 - 8 + 5 % of 72
        assertTotals(order, 2, 10, 2, 5, 80, 79.6, 15);
        // a flat discount, and tax deducted from the total: 80 - 5 - 10 % of 75
        assertTotals(order, 3, 5, 3, 10, 80, 71.5, 18);
        // no total below 0, and never more paid than the total
        order.setPaid(50);
        // A flat discount of 1000 would push the total below zero, so it stops at 0, while profit
        // goes to 23 - 1000 = -977.
        assertTotals(order, 3, 1000, 0, 0, 80, 0, -977);
        // Called without an amount after 50 was set, it leaves paid at 0, the clamped total.
        order.setPaid();
        assertEquals(0, order.getPaidLiveData().getValue(), 0.001);
    }

    @Test
    public void frequencyAndFirstDayOfWeekDecideThePeriod() {
        LocalDate today = LocalDate.now();
        // Daily: position -1 is yesterday, a single day.
        pref(R.string.pref_key_show_orders, "1");
        assertPeriod(-1, today.minusDays(1), today.minusDays(1), "Yesterday");

        pref(R.string.pref_key_show_orders, "2");
        // With the first day set to 7, the weeks checked here start on Sunday; position 0 is the
        // week holding today.
        pref(R.string.pref_key_first_day_of_week, "7");
        LocalDate sunday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.SUNDAY));
        assertPeriod(0, sunday, sunday.plusDays(6), "This week");

        pref(R.string.pref_key_show_orders, "3");
        // Monthly: position -2 is the whole month two months back, first day to last; the helper's
        // text is not upper-cased as the screen's is.
        LocalDate month = today.minusMonths(2).withDayOfMonth(1);
        assertPeriod(-2, month, month.withDayOfMonth(month.lengthOfMonth()),
                month.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + month.getYear());

        pref(R.string.pref_key_show_orders, "4");
        // Yearly: position 1 runs from the first to the last day of next year.
        LocalDate year = today.plusYears(1).withDayOfYear(1);
        assertPeriod(1, year, year.withMonth(12).withDayOfMonth(31), "Next year");
    }

    /**
     * Inserts a customer and returns the id the repository gives it, for orders to refer to.
     */
    private long customer(String name) {
        Customer customer = new Customer();
        customer.setName(name);
        return new CustomerRepository(mApp).insert(customer);
    }

    /**
     * Each product starts with 10 in stock, which the stock checks count down from; the barcode is
     * stored as the product id, and 0 is passed where no barcode is scanned.
     */
    private void product(String title, long barcode, double sellingPrice, double buyingPrice) {
        Product product = new Product();
        product.setTitle(title);
        product.setProductId(barcode);
        product.setQuantity(10);
        product.setSellingUnitPrice(sellingPrice);
        product.setBuyingUnitPrice(buyingPrice);
        product.setCategoryId(-1);
        product.setDate(new Date());
        new ProductRepository(mApp).insert(product);
    }

    /**
     * Inserts an order directly, past the order screen, so its figures stand as given. Profit is a
     * tenth of the total, and the date is local noon, well inside the day's range from midnight to
     * its last millisecond.
     */
    private void order(long orderId, long customerId, LocalDate date, double total, double paid, boolean marked) {
        Order order = new Order();
        order.setOrderId(orderId);
        order.setCustomerId(customerId);
        order.setDate(Date.from(date.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant()));
        order.setTotal(total);
        order.setPaid(paid);
        order.setProfit(total / 10);
        order.setMarked(marked);
        order.setNotes("");
        order.setDiscount(new Discount());
        order.setTax(new Tax());
        new OrderRepository(mApp).insert(order);
    }

    /**
     * Starts the app, keeps its controller for state saving and opens the orders screen from the
     * drawer; the period it opens on reads TODAY.
     */
    private void openOrders() {
        mController = startApp();
        mActivity = mController.get();
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_order, 0);
        waitUntil(() -> text(R.id.text).equals("TODAY"));
    }

    /**
     * Adds one line by picking a stock row. The row count check assumes lines go into an empty
     * order in stock-row order, so row 0 gives one line and row 1 gives two.
     */
    private void addLineFromStock(int stockRow, String quantity) {
        click(R.id.add_product_layout);
        menu(R.id.action_import_from_stock);
        clickRow(R.id.product_list, stockRow);
        waitUntil(() -> text(R.id.title_edittext).length() > 0);
        type(R.id.quantity_edittext, quantity);
        click(R.id.fab);
        waitUntil(() -> current() instanceof OrderDetailsFragment && rows(R.id.order_product_rv) == stockRow + 1);
    }

    /**
     * Opens an order dialog by tapping its row, picks the spinner type when type is 0 or more,
     * enters the value and confirms; idle after each step lets the posted work run.
     */
    private void orderDialog(int row, Class<?> dialogClass, int type, int field, String value) {
        click(row);
        Dialog dialog = dialog(dialogClass);
        if (type >= 0) {
            ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(type);
            idle();
        }
        ((EditText) dialog.findViewById(field)).setText(value);
        ((AlertDialog) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** What the user does on a NumberPicker: turn it, then let it come to rest. */
    private static void scrollTo(NumberPicker picker, int value) {
        // As a scroll or an arrow tap ends: the value changes and the listener hears of it.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /**
     * The seven order figures joined by spaces: subtotal, discount, tax, total, paid, due, profit;
     * a missing view adds an empty string.
     */
    private String totals() {
        return String.join(" ", text(R.id.subtotal_amount), text(R.id.discount_amount), text(R.id.tax_amount),
                text(R.id.total_amount), text(R.id.paid_amount), text(R.id.due_amount), text(R.id.profit_amount));
    }

    /**
     * The current tab's headline, such as TOTAL $ 80.00.
     */
    private String summary() {
        return text(R.id.title1) + " " + text(R.id.amount1);
    }

    /**
     * Tab positions used here: 0 all, 1 due, 2 paid, 3 marked, as the expected summaries and rows
     * show.
     */
    private void selectTab(int tab) {
        ((TabLayout) mActivity.findViewById(R.id.tab_layout)).getTabAt(tab).select();
        idle();
    }

    /**
     * Each tab's page is found in the current fragment's child manager under the tag f plus its
     * position; null until that page exists and has a view.
     */
    private RecyclerView tabList(int tab) {
        Fragment page = current().getChildFragmentManager().findFragmentByTag("f" + tab);
        return page == null || page.getView() == null ? null : page.getView().findViewById(R.id.order_list);
    }

    /**
     * Counts adapter items, laid out or not; -1 while the page is missing, which no expected count
     * matches.
     */
    private int orderRows(int tab) {
        return tabList(tab) == null ? -1 : tabList(tab).getAdapter().getItemCount();
    }

    /**
     * The customer on the first laid-out row, or null when no row is laid out.
     */
    private String firstRowCustomer(int tab) {
        RecyclerView list = tabList(tab);
        return list.getChildCount() == 0 ? null : ((TextView) list.getChildAt(0).findViewById(R.id.customer_name)).getText().toString();
    }

    /**
     * Counts laid-out children, not adapter items; -1 when the list is not on screen.
     */
    private int rows(int list) {
        RecyclerView view = mActivity.findViewById(list);
        return view == null ? -1 : view.getChildCount();
    }

    /**
     * The row must be laid out before it can be clicked.
     */
    private void clickRow(int list, int index) {
        waitUntil(() -> rows(list) > index);
        ((RecyclerView) mActivity.findViewById(list)).getChildAt(index).performClick();
        idle();
    }

    /**
     * Fragments shown in the navigation host live in its child manager, not in the activity's.
     */
    private FragmentManager hostManager() {
        return mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment).getChildFragmentManager();
    }

    /**
     * The host's primary navigation fragment is the screen now shown.
     */
    private Fragment current() {
        return hostManager().getPrimaryNavigationFragment();
    }

    /**
     * Finds a shown DialogFragment of the given class among the host's fragments and returns its
     * Dialog, failing the test when none is there.
     */
    private Dialog dialog(Class<?> type) {
        for (Fragment f : hostManager().getFragments())
            if (type.isInstance(f))
                return ((DialogFragment) f).getDialog();
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    /**
     * An empty string for a missing view keeps the wait conditions from throwing while screens
     * change.
     */
    private String text(int id) {
        TextView view = mActivity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        idle();
    }

    /** Key by key, as the input filters see typing. */
    private void type(int id, String keys) {
        EditText field = mActivity.findViewById(id);
        // Appending one character at a time sends each key through the field's filters on its own,
        // so a later key can be refused while earlier ones stay, as with 12 against a stock of 10.
        for (char key : keys.toCharArray())
            field.getText().append(key);
        idle();
    }

    private Menu toolbarMenu() {
        return ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Runs a toolbar action as if its item were tapped.
     */
    private void menu(int id) {
        toolbarMenu().performIdentifierAction(id, 0);
        idle();
    }

    private void back() {
        // Goes through the dispatcher so the app's own back handling runs.
        mActivity.getOnBackPressedDispatcher().onBackPressed();
        idle();
    }

    /**
     * Product quantities in insertion order, such as 8 7; the trim drops the space left after the
     * last row.
     */
    private String stock() {
        return query("select quantity from Product order by id", " ").trim();
    }

    /**
     * Every history row as action type, title, quantity and customer, each ended by a semicolon
     * and a space.
     */
    private String history() {
        return query("select actionType, productTitle, quantity, customerName from TransactionHistory order by id", "; ");
    }

    /** Room refuses the main thread. */
    private String query(String sql, String rowEnd) {
        // Runs the SQL on a new single-thread executor and blocks on its result; every column is
        // read as text, and a NULL column comes out as the string null through
        // StringBuilder.append.
        try {
            return Executors.newSingleThreadExecutor().submit(() -> {
                StringBuilder s = new StringBuilder();
                try (Cursor c = AppDatabase.getInstance(mApp).getOpenHelper().getReadableDatabase().query(sql)) {
                    while (c.moveToNext()) {
                        for (int i = 0; i < c.getColumnCount(); i++)
                            s.append(i == 0 ? "" : " ").append(c.getString(i));
                        s.append(rowEnd);
                    }
                }
                return s.toString();
            }).get();
        } catch (Exception e) {
            // Any failure, including one inside the query, fails the test.
            throw new AssertionError(e);
        }
    }

    /**
     * Inserts a line for the given order; discount and tax are the line's own rates in percent, as
     * the totals test reads them.
     */
    private void line(long orderId, double quantity, double sellingPrice, double buyingPrice,
                      double discount, double tax) {
        OrderItem item = new OrderItem();
        item.setOrderId(orderId);
        item.setTitle("line");
        item.setQuantity(quantity);
        item.setSellingUnitPrice(sellingPrice);
        item.setBuyingUnitPrice(buyingPrice);
        item.setDiscountAmount(discount);
        item.setTaxAmount(tax);
        new OrderItemRepository(mApp).insert(item);
    }

    /**
     * Sets the order's discount and tax, recalculates subtotal, total and profit in that order,
     * then compares each with a tolerance of 0.001 to allow for sums like 78.9.
     */
    private static void assertTotals(OrderDetailsViewModel order, int discountType, double discountValue,
                                     int taxType, double taxRate, double subtotal, double total, double profit) {
        Discount discount = new Discount();
        discount.setType(discountType);
        discount.setValue(discountValue);
        Tax tax = new Tax();
        tax.setType(taxType);
        tax.setRate(taxRate);
        order.setDiscount(discount);
        order.setTax(tax);
        order.calculateSubtotal();
        order.calculateTotalAmount();
        order.updateProfit();
        assertEquals(subtotal, order.getSubtotal().getValue(), 0.001);
        assertEquals(total, order.getTotalLiveData().getValue(), 0.001);
        assertEquals(profit, order.getProfitLiveData().getValue(), 0.001);
    }

    /**
     * commit writes at once, so the next period lookup sees the new value.
     */
    private void pref(int key, String value) {
        PreferenceManager.getDefaultSharedPreferences(mApp).edit().putString(mApp.getString(key), value).commit();
    }

    /** The position's range runs from the first day's start to the last day's final millisecond. */
    private void assertPeriod(int position, LocalDate first, LocalDate last, String text) {
        // Round trip: position to range, range back to position, and range to display text.
        PeriodNavigationHelper helper = PeriodNavigationHelper.getInstance(mApp);
        Pair range = helper.convertPositionToRange(position);
        assertEquals(millis(first, LocalTime.MIDNIGHT), range.first);
        assertEquals(millis(last, LocalTime.MAX), range.second);
        assertEquals(position, helper.convertRangeToPosition(range));
        assertEquals(text, helper.convertRangeToPeriodText(range));
    }

    /**
     * Boxed to Long so it equals the Pair's untyped first and second.
     */
    private static Long millis(LocalDate date, LocalTime time) {
        return LocalDateTime.of(date, time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }
}
