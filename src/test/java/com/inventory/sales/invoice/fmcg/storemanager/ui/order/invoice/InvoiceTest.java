/*
 * Renders an order's invoice in the running app and checks its text, its paging, and what save,
 * share, open in and print produce; it then checks the table the invoice helper builds for two
 * discount and tax setups. seedOrder fills the database, openInvoice drives the app to the invoice
 * and waits for its pages, and the page helpers read texts from the laid-out views. The bytes of
 * the saved PDF are the reference that share, open in and print must all reproduce. Printing is
 * watched through ShadowPrintManager, which keeps the adapter the app hands over so the test can
 * make it write.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.invoice;

import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.idle;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.reset;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.startApp;
import static com.inventory.sales.invoice.fmcg.storemanager.AppTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.BusinessDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Customer;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.PaymentDetails;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.BusinessDetailsRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.CustomerRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.PaymentDetailsRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.InvoiceData;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.shopgun.android.zoomlayout.ZoomLayout;
import com.syvemex.reportgenerator.ShadowPdfDocument;
import com.syvemex.reportgenerator.elements.Column;
import com.syvemex.reportgenerator.elements.Row;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.views.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** From the app's start: an order's invoice as pages, saved, shared, opened in and printed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi", shadows = {ShadowPdfDocument.class, InvoiceTest.ShadowPrintManager.class})
public class InvoiceTest {
    // 1080 x 1920 pixels is the configured 360 x 640 dp screen at the xxhdpi factor of 3, used to
    // draw the whole window.
    private static final int WIDTH = 1080, HEIGHT = 1920;
    // Context for the repositories and the content resolver.
    private final Application mApp = RuntimeEnvironment.getApplication();
    private MainActivity mActivity;

    // Runs both before and after each test.
    @Before
    @After
    public void clean() {
        reset();
    }

    @Test
    public void invoiceOfAnOrderShowsItsPagesAndIsSavedSharedOpenedInAndPrinted() throws Exception {
        // Subtotal 2 x 10 + 3 x 20 + 4 x 5 = 100; seedOrder's 10 % discount makes 90, its 5 % tax
        // adds 4.50 for 94.50, and 20 paid leaves 74.50 due.
        seedOrder(new String[]{"Soap", "Tea", "Rice"}, new double[]{2, 3, 4}, new double[]{10, 20, 5});
        // The order was stored with total 100, so reaching 94.50 shows the screen has worked the
        // totals out again.
        openInvoice("$ 94.50");
        // Three lines fit on one page.
        assertEquals(1, pages().size());
        // Joining with | makes each check below require neighbouring texts in their drawing order.
        String texts = String.join("|", pageTexts());
        for (String value : new String[]{"Corner Shop|1 High Street|Mobile: 555 0101|Bill To|Alice Smith",
                "ORDER NO: 7", "DESCRIPTION|QTY|RATE|AMOUNT|Soap|2|$ 10.00|$ 20.00|Tea|3|$ 20.00|$ 60.00|Rice|4|$ 5.00|$ 20.00",
                "Subtotal|$ 100.00", "Discount (10%)|$ 10.00", "Tax (5%)|$ 4.50", "Total|$ 94.50", "Paid|$ 20.00",
                "Due|$ 74.50", "Payment Information|Bank Transfer\nIBAN GB00 1234"}) {
            assertTrue(value + " in " + texts, texts.contains(value));
        }
        // A picture of the whole screen, written to target/invoice.png.
        writeScreen(new File("target/invoice.png"));

        // Save: a zoomed page is set back to its size first, then the PDF goes to the picked document.
        ZoomLayout page = (ZoomLayout) pages().get(0);
        // Zoomed in before saving, so the check below can see the save set it back to 1.
        page.setScale(2f);
        menu(R.id.action_save);
        Intent pick = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, pick.getAction());
        File saved = new File("target/invoice.pdf").getAbsoluteFile();
        saved.delete();
        // Answers the document picker with a file uri, where the PDF is written.
        shadowOf(mActivity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(saved)));
        // A second of main-looper time for the write.
        run(1000);
        assertEquals(1f, page.getScale(), 0);
        byte[] pdf = Files.readAllBytes(saved.toPath());
        // A PDF file starts with %PDF-.
        assertEquals("%PDF-", new String(pdf, 0, 5, StandardCharsets.ISO_8859_1));

        // Share and open in offer the file provider's uri of the same PDF.
        menu(R.id.action_share);
        run(1000);
        // The started activity is a chooser; the share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertProvidedPdf(pdf, share.getParcelableExtra(Intent.EXTRA_STREAM));
        menu(R.id.action_open_in);
        run(1000);
        Intent open = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("application/pdf", open.getType());
        assertProvidedPdf(pdf, open.getData());

        // Print hands the print manager an adapter that writes that PDF.
        menu(R.id.action_print);
        run(1000);
        // The test plays the print system: it calls the kept adapter's onWrite for all pages into
        // a cache file.
        File printed = new File(mApp.getCacheDir(), "printed.pdf");
        ParcelFileDescriptor destination = ParcelFileDescriptor.open(printed,
                ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE);
        PageRange[] written = new PageRange[1];
        ShadowPrintManager.sAdapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, destination, new CancellationSignal(),
                new PrintDocumentAdapter.WriteResultCallback() {
                    @Override
                    public void onWriteFinished(PageRange[] pages) {
                        // Records the first range the adapter reports as written.
                        written[0] = pages[0];
                    }
                });
        destination.close();
        assertEquals(PageRange.ALL_PAGES, written[0]);
        // The printed bytes must equal the saved PDF exactly.
        assertArrayEquals(pdf, Files.readAllBytes(printed.toPath()));
    }

    @Test
    public void anOrderTooLongForOnePageGoesOnToASecond() {
        // Twenty lines of one item at 1: subtotal 20, less 10 % is 18, plus 5 % tax of 0.90 gives
        // 18.90.
        String[] titles = new String[20];
        double[] ones = new double[titles.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = "Item " + i;
            ones[i] = 1;
        }
        seedOrder(titles, ones, ones);
        openInvoice("$ 18.90");
        assertEquals(2, pages().size());
        List<String> first = texts(pages().get(0));
        List<String> second = texts(pages().get(1));
        // The item titles from both pages, in order, must be all twenty once each; every other
        // text is dropped.
        List<String> items = new ArrayList<>(first);
        items.addAll(second);
        items.removeIf(text -> !text.startsWith("Item "));
        assertEquals(Arrays.asList(titles), items);
        // The second page begins with an item row and carries the due row and the payment details.
        assertTrue(second.get(0).startsWith("Item ") && second.contains("Due") && second.contains("Payment Information"));
    }

    @Test
    public void discountAndTaxTypesDecideTheLineColumnsAndTheTotalRows() {
        // Per line: each line shows its tax and its discount, and the totals show neither.
        assertEquals("DESCRIPTION QTY RATE TAX DISCOUNT AMOUNT; Soap 3 $ 10.00 $ 1.35 (5%) $ 3.00 (10%) $ 28.35; ; "
                        + "Subtotal $ 28.35; Total $ 28.35; Paid $ 0.00; Due $ 28.35; ; ",
                invoiceRows(1, 0, 1, 0, 0, 28.35, 28.35));
        // On the order: a flat discount shows no rate, tax deducted from the total is negative, shipping shows.
        assertEquals("DESCRIPTION QTY RATE AMOUNT; Soap 3 $ 10.00 $ 30.00; ; Subtotal $ 30.00; Discount $ 5.00; "
                        + "Tax (10%) $ -2.50; Shipping $ 4.00; Total $ 26.50; Paid $ 0.00; Due $ 26.50; ; ",
                invoiceRows(3, 5, 3, 10, 4, 30, 26.5));
    }

    /** The invoice table of one line, 3 x 10 with 10 % off and 5 % tax of its own, as rows of texts. */
    private String invoiceRows(int discountType, double discountValue, int taxType, double taxRate,
                               double shipping, double subtotal, double total) {
        // Builds the table from an order and one line held in memory, with no database or screen.
        // Empty cells are left out and each row ends in a semicolon and a space, so an empty row
        // shows as ; ; .
        Order order = new Order();
        Discount discount = new Discount();
        discount.setType(discountType);
        discount.setValue(discountValue);
        order.setDiscount(discount);
        Tax tax = new Tax();
        tax.setType(taxType);
        tax.setRate(taxRate);
        order.setTax(tax);
        order.setShippingAmount(shipping);
        // Subtotal and total are given as the stored figures the expected rows show.
        order.setSubtotal(subtotal);
        order.setTotal(total);
        OrderItemAndProduct line = new OrderItemAndProduct();
        line.orderItem = new OrderItem();
        line.orderItem.setTitle("Soap");
        line.orderItem.setQuantity(3);
        line.orderItem.setSellingUnitPrice(10);
        // The line's own 10 % and 5 %: with per-line types, 3 x 10 = 30, less 3.00 is 27, plus
        // 1.35 tax is 28.35; with order-level types the line shows 30, and the order takes a flat
        // 5 off and 10 % of 25, 2.50, off again.
        line.orderItem.setDiscountAmount(10);
        line.orderItem.setTaxAmount(5);
        InvoiceData data = new InvoiceData();
        data.setOrderDetails(order);
        data.setOrderItemAndProducts(Collections.singletonList(line));
        // The header goes first so it reads like the rows under it.
        Table table = new InvoiceHelper(mApp, data).getOrderItemDetails();
        StringBuilder rows = new StringBuilder();
        List<Row> all = new ArrayList<>(table.getData());
        all.add(0, table.getHeader());
        for (Row row : all) {
            List<String> cells = new ArrayList<>();
            for (Column column : row.getColumns()) {
                if (!column.getData().isEmpty()) {
                    cells.add(column.getData());
                }
            }
            rows.append(String.join(" ", cells)).append("; ");
        }
        return rows.toString();
    }

    /** Business and payment details as the settings screens leave them, a customer, and the order. */
    private void seedOrder(String[] titles, double[] quantities, double[] prices) {
        // A new database is given one row of each, which the settings screens edit.
        BusinessDetailsRepository businessRepository = new BusinessDetailsRepository(mApp);
        PaymentDetailsRepository paymentRepository = new PaymentDetailsRepository(mApp);
        // Waits for those default rows before editing them.
        waitUntil(() -> businessRepository.getBusinessDetailsSync() != null && paymentRepository.getPaymentDetailsSync() != null);
        BusinessDetails business = businessRepository.getBusinessDetailsSync();
        business.setName("Corner Shop");
        business.setAddress("1 High Street");
        business.setMobile("555 0101");
        businessRepository.update(business);
        PaymentDetails payment = paymentRepository.getPaymentDetailsSync();
        payment.setBankTransfer("IBAN GB00 1234");
        paymentRepository.update(payment);
        Customer customer = new Customer();
        customer.setName("Alice Smith");
        Order order = new Order();
        // Order id 7 is the ORDER NO the invoice prints.
        order.setOrderId(7);
        order.setCustomerId(new CustomerRepository(mApp).insert(customer));
        order.setDate(new Date());
        order.setNotes("");
        Discount discount = new Discount();
        // Type 2 on both: 10 % off and 5 % tax, each on the order's total.
        discount.setType(2);
        discount.setValue(10);
        order.setDiscount(discount);
        Tax tax = new Tax();
        tax.setType(2);
        tax.setRate(5);
        order.setTax(tax);
        // As saved before: the order screen works the totals out again when it is opened.
        double subtotal = 0;
        for (int i = 0; i < titles.length; i++) {
            subtotal += quantities[i] * prices[i];
        }
        // Subtotal and total are both stored as the plain sum, 100 in the first test.
        order.setSubtotal(subtotal);
        order.setTotal(subtotal);
        order.setPaid(20);
        // The lines take the id the insert returns.
        long id = new OrderRepository(mApp).insert(order);
        for (int i = 0; i < titles.length; i++) {
            OrderItem item = new OrderItem();
            item.setOrderId(id);
            item.setTitle(titles[i]);
            item.setQuantity(quantities[i]);
            item.setSellingUnitPrice(prices[i]);
            new OrderItemRepository(mApp).insert(item);
        }
    }

    /** Orders in the drawer, the order's row, then its invoice button. */
    private void openInvoice(String total) {
        mActivity = startApp().get();
        ((NavigationView) mActivity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_order, 0);
        // The seeded order is dated now, so it is the only row in today's list.
        waitUntil(() -> {
            RecyclerView list = mActivity.findViewById(R.id.order_list);
            return list != null && list.getChildCount() == 1;
        });
        ((RecyclerView) mActivity.findViewById(R.id.order_list)).getChildAt(0).performClick();
        // Reaching the recalculated total shows the order screen has loaded before its invoice
        // button is pressed.
        waitUntil(() -> total.contentEquals(((TextView) mActivity.findViewById(R.id.total_amount)).getText()));
        mActivity.findViewById(R.id.fab).performClick();
        // Pages are laid out row by row, a frame at a time; the payment details come last.
        for (int i = 0; i < 3000 && !pageTexts().contains("Payment Information"); i++) {
            // At most 3000 steps of 10 ms, 30 seconds of looper time, before the loop gives up.
            run(10);
        }
        // Extra time for anything drawn after the last row.
        run(500);
    }

    // Empty until the invoice view is on screen.
    private List<View> pages() {
        PDFView view = mActivity.findViewById(R.id.pdf_view);
        return view == null ? new ArrayList<>() : view.getPages();
    }

    private List<String> pageTexts() {
        List<String> texts = new ArrayList<>();
        for (View page : pages()) {
            texts.addAll(texts(page));
        }
        return texts;
    }

    /** The non-empty texts of a page, in drawing order. */
    private static List<String> texts(View view) {
        // Depth first: a TextView adds its text if it is not empty, and any other group is
        // searched child by child.
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    private void assertProvidedPdf(byte[] pdf, Uri uri) throws Exception {
        // The file provider's authority is the app package followed by .fileprovider.
        assertEquals("com.inventory.sales.invoice.fmcg.storemanager.fileprovider", uri.getAuthority());
        // The bytes read through the content resolver must match the saved PDF.
        try (InputStream in = mApp.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(pdf, in.readAllBytes());
        }
    }

    private void menu(int id) {
        ((Toolbar) mActivity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    private static void run(long millis) {
        // Moves the main looper's clock forward by the given time, running whatever falls due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void writeScreen(File file) throws Exception {
        // Measures and lays out the window at the full pixel size before drawing it into a bitmap
        // of the same size.
        View decor = mActivity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(WIDTH, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(HEIGHT, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, WIDTH, HEIGHT);
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            // compress returns true once the PNG is written.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
    }

    /** The print service, which Robolectric lacks: it keeps the document handed to it. */
    @Implements(PrintManager.class)
    public static class ShadowPrintManager {
        /**
         * The last adapter passed to print; static so the test can read it without the shadow
         * instance.
         */
        static PrintDocumentAdapter sAdapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            // Keeps the adapter and returns no job; the test does the writing itself.
            sAdapter = documentAdapter;
            return null;
        }
    }
}
