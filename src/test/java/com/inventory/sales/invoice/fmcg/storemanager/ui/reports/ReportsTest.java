/*
 * Drives the app under Robolectric from launch into the Reports screen, seeds three orders through
 * the repositories, and checks each generated preview line by line, with table cells joined by
 * "|". Each test first calls openReports, which stores the orders before the activity starts.
 * After that, select, chip and pickDay change the form, generate taps the button and polls until
 * the preview is complete, and back returns to the form for the next variant. setUp and tearDown
 * swap the JVM default time zone and run AppTestSupport.reset on both sides, so data, preferences
 * and the zone do not leak into other tests.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.reports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.datepicker.MaterialDatePicker;
import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.settings.SubscriptionsTest;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.syvemex.reportgenerator.views.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * From the app's start: Reports in the drawer, type, sub-type, date, field chips, generate,
 * and the preview's texts read from the PDFView's pages. Three orders: Alice's and Bob's today,
 * Alice's yesterday. The date picker counts days from UTC midnight; the tests run west of UTC,
 * where a day read back in local time would be the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {
    /**
     * The same zone sets the JVM default and converts each order's local hour to an instant, so a
     * 9:00 order falls on the local day the report reads.
     */
    private static final ZoneId ZONE = ZoneId.of("America/New_York");
    /**
     * Computed once at class load in ZONE, so seeded dates and the expected day() strings agree
     * even before setUp changes the default zone.
     */
    private static final LocalDate TODAY = LocalDate.now(ZONE);
    /**
     * Holds the default zone captured in setUp; the default is process-wide and would otherwise
     * stay on New York for later test classes.
     */
    private TimeZone mTimeZone;
    private MainActivity mActivity;

    @Before
    public void setUp() {
        // Saved before the override below, or tearDown would restore New York.
        mTimeZone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone(ZONE));
        // Cleared before seeding so rows from earlier tests cannot enter the sums.
        AppTestSupport.reset();
    }

    @After
    public void tearDown() {
        AppTestSupport.reset();
        TimeZone.setDefault(mTimeZone);
    }

    /** The job: a daily report by product, then the same with two fields unticked. */
    @Test
    public void dailySalesByProductListsEachProductAndDropsUntickedColumns() {
        openReports();
        // The free count reads 15 here and 14 after one report (below), so each generation takes
        // one off.
        assertEquals("Generate (15)", text(R.id.fab));
        String date = text(R.id.date);
        // Only today's orders count. Apple is 2 + 1 = 3 units at 5.00 for 15.00, with profit 2 +
        // 1.5 = 3.50. Bread is 1 unit at 3.00, with profit 1.00. SUM is 4.50 profit and 18.00
        // total. Yesterday's order 103 is left out.
        assertEquals(List.of("Daily Sales By Product On " + date, "Store Manager", "Address",
                "S.N.|Product|Unit Price|Qty|Discount|Tax|Profit|Total (" + currency() + ")",
                "1|Apple|5.00|3|0.00|0.00|3.50|15.00",
                "2|Bread|3.00|1|0.00|0.00|1.00|3.00",
                "SUM|4.50|18.00"), generate());

        back();
        assertEquals("Generate (14)", text(R.id.fab));
        // Re-selects product before unticking Discount and Tax, which removes both columns from
        // the header and the rows.
        select(R.id.report_subtype_spinner, 0);
        chip("Discount").performClick();
        chip("Tax").performClick();
        List<String> report = generate();
        // subList(3, …) skips the title, store name and address lines.
        assertEquals(List.of("S.N.|Product|Unit Price|Qty|Profit|Total (" + currency() + ")",
                "1|Apple|5.00|3|3.50|15.00", "2|Bread|3.00|1|1.00|3.00", "SUM|4.50|18.00"),
                report.subList(3, report.size()));
    }

    /** By order and by customer sum that day's orders; total sales sums each day of the range. */
    @Test
    public void eachSubTypeSumsItsRowsAndAnEmptyDayShowsTheMessage() {
        openReports();
        select(R.id.report_subtype_spinner, 1);
        List<String> report = generate();
        // Order 101 totals 2 × 5 + 1 × 3 = 13, fully paid, with profit 3. Order 102 totals 5,
        // unpaid so 5.00 is due, with profit 1.5.
        assertEquals(List.of("S.N.|Order ID|Discount|Tax|Due|Paid|Profit|Total (" + currency() + ")",
                "1|101|0.00|0.00|0.00|13.00|3.00|13.00",
                "2|102|0.00|0.00|5.00|0.00|1.50|5.00",
                "SUM|4.50|18.00"), report.subList(3, report.size()));

        back();
        select(R.id.report_subtype_spinner, 2);
        report = generate();
        assertEquals("Daily Sales By Customer On " + day(TODAY), report.get(0));
        assertEquals(List.of("S.N.|Customer|Due|Paid|Profit|Total (" + currency() + ")",
                "1|Alice|0.00|13.00|3.00|13.00",
                "2|Bob|5.00|0.00|1.50|5.00",
                "SUM|4.50|18.00"), report.subList(3, report.size()));

        back();
        // Type 1 is total sales over a range with one row per day. Yesterday has 1 order: 4 × 3 =
        // 12.00, profit 4.00. Today has 2 orders: 18.00, profit 4.50. The sum is 30.00 and 8.50.
        select(R.id.report_type_spinner, 1);
        report = generate();
        // Only the prefix is checked, since the test does not set the range start.
        assertTrue(report.get(0), report.get(0).startsWith("Total Sales From "));
        assertEquals(List.of("Date|Orders|Profit|Total (" + currency() + ")",
                day(TODAY.minusDays(1)) + "|1|4.00|12.00",
                day(TODAY) + "|2|4.50|18.00",
                "SUM|8.50|30.00"), report.subList(3, report.size()));

        back();
        select(R.id.report_type_spinner, 0);
        // Day 1 when today is past the 15th, else the 28th; every month has both, and neither is
        // today or yesterday, so the day has no orders. It stays in the month the picker shows.
        pickDay(TODAY.withDayOfMonth(TODAY.getDayOfMonth() > 15 ? 1 : 28));
        report = generate();
        assertEquals("No Records Found!!!", report.get(report.size() - 1));
        // Four lines: title, store name, address and the message, with no table.
        assertEquals(4, report.size());
    }

    /**
     * Each report costs one of the free count; at 0, with no rewarded ad, the plan screen opens.
     * There the store (set to paid by this test) reports the plan owned, and reports cost no more.
     */
    @Test
    @Config(shadows = SubscriptionsTest.PaidBillingClient.class)
    public void theFreeCountFallsPerReportAndAtZeroLeadsToTheUnlimitedReportsScreen() {
        // Set before the app starts so the button opens at 1 and a single report brings it to 0.
        PreferenceHelper.setReportGenerationCount(RuntimeEnvironment.getApplication(), 1);
        openReports();
        assertEquals("Generate (1)", text(R.id.fab));
        generate();
        back();
        assertEquals("Generate (0)", text(R.id.fab));
        // At 0 the button leads to the unlimited-reports destination instead of generating.
        mActivity.findViewById(R.id.fab).performClick();
        settle();
        assertEquals(R.id.nav_unlimited_report, Navigation.findNavController(mActivity, R.id.nav_host_fragment)
                .getCurrentDestination().getId());

        // With the paid billing shadow, the plan screen stores the subscription as owned.
        assertTrue(PreferenceHelper.getUnlimitedReportsSubscription(mActivity));
        back();
        assertEquals("Generate", text(R.id.fab));
        generate();
        // The count stays at 0 after a subscribed generation, so nothing was subtracted.
        assertEquals(0, PreferenceHelper.getReportGenerationCount(mActivity));
    }

    private void openReports() {
        storeOrders();
        // Orders are stored before startApp so the report screen finds them on first load; Reports
        // is then opened through the drawer menu.
        mActivity = AppTestSupport.startApp().get();
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_reports, 0);
        settle();
    }

    private static void storeOrders() {
        Application app = RuntimeEnvironment.getApplication();
        // The row ids returned by insert become each order's customerId.
        long alice = customer(app, "Alice"), bob = customer(app, "Bob");
        product(app, "Apple", 5, 4);
        product(app, "Bread", 3, 2);
        // Arguments are order id, customer, day, hour, paid, profit and items. Report profits come
        // from these item and order profit values, not from buying prices.
        order(app, 101, alice, TODAY, 9, 13, 3, item("Apple", 2, 5, 2), item("Bread", 1, 3, 1));
        order(app, 102, bob, TODAY, 10, 0, 1.5, item("Apple", 1, 5, 1.5));
        order(app, 103, alice, TODAY.minusDays(1), 9, 12, 4, item("Bread", 4, 3, 4));
    }

    private static long customer(Application app, String name) {
        Customer customer = new Customer();
        customer.name = name;
        return new CustomerRepository(app).insert(customer);
    }

    private static void product(Application app, String title, double selling, double buying) {
        Product product = new Product();
        product.title = title;
        product.quantity = 10;
        product.sellingUnitPrice = selling;
        product.buyingUnitPrice = buying;
        product.date = new Date();
        new ProductRepository(app).insert(product);
    }

    private static OrderItem item(String title, double quantity, double price, double profit) {
        OrderItem item = new OrderItem();
        item.title = title;
        item.quantity = quantity;
        item.sellingUnitPrice = price;
        item.profit = profit;
        return item;
    }

    private static void order(Application app, long orderId, long customerId, LocalDate day, int hour,
                              double paid, double profit, OrderItem... items) {
        Order order = new Order();
        order.orderId = orderId;
        order.customerId = customerId;
        order.date = Date.from(day.atTime(hour, 0).atZone(ZONE).toInstant());
        for (OrderItem item : items) order.subtotal += item.quantity * item.sellingUnitPrice;
        order.total = order.subtotal;
        order.paid = paid;
        order.profit = profit;
        order.discount = new Discount();
        order.tax = new Tax();
        // Items link to the row id returned here, not to orderId (101).
        long id = new OrderRepository(app).insert(order);
        for (OrderItem item : items) {
            item.orderId = id;
            new OrderItemRepository(app).insert(item);
        }
    }

    /** Taps generate and reads the preview once its last item (the SUM row or the message) is drawn. */
    private List<String> generate() {
        // Polls at most 3000 times. Each pass advances the main looper 10 ms and sleeps 2 ms of
        // real time so work off the main thread can finish. lines is rebuilt each pass because the
        // preview may still be growing.
        mActivity.findViewById(R.id.fab).performClick();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 3000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            View pdf = mActivity.findViewById(R.id.pdf_view);
            lines.clear();
            if (pdf instanceof PDFView) read(pdf, lines);
            if (!lines.isEmpty() && (lines.get(lines.size() - 1).startsWith("SUM|")
                    || lines.get(lines.size() - 1).equals("No Records Found!!!"))) {
                // Settles before returning so the next tap does not meet pending UI work.
                settle();
                return lines;
            }
            sleep();
        }
        // On timeout, the last lines read go into the failure message.
        throw new AssertionError("no report: " + lines);
    }

    private static void read(View view, List<String> lines) {
        // TableRow is tested before ViewGroup because it is one; otherwise its cells would become
        // separate lines. Each cell is cast to TextView and joined with "|", with no separator
        // before the first.
        if (view instanceof TableRow) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < ((TableRow) view).getChildCount(); i++) {
                row.append(i == 0 ? "" : "|").append(((TextView) ((TableRow) view).getChildAt(i)).getText());
            }
            lines.add(row.toString());
        } else if (view instanceof TextView) {
            lines.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) read(((ViewGroup) view).getChildAt(i), lines);
        }
    }

    /** Taps the date, then the day in the shown month of the calendar, then OK. */
    private void pickDay(LocalDate day) {
        // Opening the date field shows a MaterialDatePicker as a child fragment of the nav host;
        // if more than one is present, the last found is used.
        mActivity.findViewById(R.id.date).performClick();
        settle();
        Fragment host = mActivity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        View picker = null;
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (f instanceof MaterialDatePicker) picker = ((DialogFragment) f).getDialog().getWindow().getDecorView();
        }
        GridView grid = picker.findViewById(R.id.month_grid);
        // Only the month currently shown is searched, by the day's text. The item position adds
        // getFirstVisiblePosition to the child index.
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (((TextView) grid.getChildAt(i)).getText().toString().equals(String.valueOf(day.getDayOfMonth()))) {
                grid.performItemClick(grid.getChildAt(i), grid.getFirstVisiblePosition() + i, 0);
            }
        }
        picker.findViewById(R.id.confirm_button).performClick();
        settle();
        // Reading the date back as dd/MM/yyyy checks that the picked day survives the picker's UTC
        // conversion.
        assertEquals(day(day), text(R.id.date));
    }

    private void select(int spinner, int position) {
        ((Spinner) mActivity.findViewById(spinner)).setSelection(position);
        settle();
    }

    /**
     * Finds a field chip by its label, asserts it is enabled, and fails with the label if none
     * matches.
     */
    private Chip chip(String text) {
        ChipGroup chips = mActivity.findViewById(R.id.chip_group);
        for (int i = 0; i < chips.getChildCount(); i++) {
            Chip chip = (Chip) chips.getChildAt(i);
            if (chip.getText().toString().equals(text)) {
                assertTrue(chip.isEnabled());
                return chip;
            }
        }
        throw new AssertionError(text);
    }

    private void back() {
        mActivity.onBackPressed();
        settle();
    }

    private String text(int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private String currency() {
        return PreferenceHelper.getCurrencySymbol(mActivity);
    }

    /**
     * The same pattern the date field shows, as pickDay's assertion confirms.
     */
    private static String day(LocalDate day) {
        return day.format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    private static void settle() {
        // Advances 100 × 10 ms = 1 s of looper time without real waiting.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /**
     * A short real-time pause for other threads; an interrupt is turned into a test failure.
     */
    private static void sleep() {
        try {
            Thread.sleep(2);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
