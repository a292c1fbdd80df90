/*
 * Robolectric tests for PDFView pagination. Each test adds content, runs construct until its
 * completion callback fires, and inspects the page views it built. The first test checks that
 * every table row lands on exactly one page, in order, within the page bounds. It then hands the
 * pages to PDFUtils, writing through a stream registered for a content uri, and counts the page
 * objects in the bytes ShadowPdfDocument produces. Completion in both tests is signalled from
 * main-looper work, so each wait goes through runUntil.
 */
package com.syvemex.reportgenerator.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.syvemex.reportgenerator.ShadowPdfDocument;
import com.syvemex.reportgenerator.elements.Block;
import com.syvemex.reportgenerator.elements.Column;
import com.syvemex.reportgenerator.elements.Header;
import com.syvemex.reportgenerator.elements.Row;
import com.syvemex.reportgenerator.elements.Table;
import com.syvemex.reportgenerator.listeners.OnDrawListener;
import com.syvemex.reportgenerator.listeners.PDFCreationListener;
import com.syvemex.reportgenerator.utils.PDFUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/**
 * Routes PdfDocument's native calls to ShadowPdfDocument, so PDF bytes can be produced on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class PDFViewTest {

    /**
     * Must be large enough that the table overflows one page, or the first assertion fails.
     */
    private static final int ROWS = 120;

    @Test
    public void overflowingTableGoesOnToNewPagesAndEachPageBecomesAPdfPage() throws Exception {
        AppCompatActivity activity = activity();
        PDFView pdfView = new PDFView(activity);
        activity.setContentView(pdfView);

        Header header = new Header();
        header.setTitle("Daily Sales");
        pdfView.addContent(header);

        ArrayList<Column> head = new ArrayList<>();
        head.add(new Column("Product", 0.7f));
        head.add(new Column("Total", 0.3f));
        ArrayList<Row> rows = new ArrayList<>();
        for (int i = 0; i < ROWS; i++) {
            ArrayList<Column> cells = new ArrayList<>();
            cells.add(new Column("Product " + i, 0.7f));
            cells.add(new Column(String.valueOf(i), 0.3f));
            rows.add(new Row(cells));
        }
        pdfView.addContent(new Table(ROWS, 2, new Row(head), rows));
        draw(pdfView);

        ArrayList<View> pages = pdfView.getPages();
        assertTrue("pages: " + pages.size(), pages.size() >= 2);

        // Every row is drawn exactly once, in order, and each page's content stays inside it.
        ArrayList<String> drawnRows = new ArrayList<>();
        // For each page, this finds the lowest child bottom and collects the first cell of every
        // table row, in drawing order.
        for (View page : pages) {
            ViewGroup pageContainer = page.findViewById(R.id.page_container);
            int bottom = 0;
            for (int i = 0; i < pageContainer.getChildCount(); i++) {
                View child = pageContainer.getChildAt(i);
                bottom = Math.max(bottom, child.getBottom());
                if (child instanceof TableLayout) {
                    TableLayout table = (TableLayout) child;
                    for (int r = 0; r < table.getChildCount(); r++) {
                        // The header row's "Product" appears only once in expected, so a header
                        // repeated on later pages would fail the comparison.
                        drawnRows.add(((TextView) ((TableRow) table.getChildAt(r)).getChildAt(0)).getText().toString());
                    }
                }
            }
            // Content may reach the bottom padding but not cross into it.
            assertTrue(bottom <= page.getHeight() - pageContainer.getPaddingBottom());
        }
        ArrayList<String> expected = new ArrayList<>();
        expected.add("Product");
        for (int i = 0; i < ROWS; i++) {
            expected.add("Product " + i);
        }
        // 121 entries: the header, then rows 0 to 119.
        assertEquals(expected, drawnRows);

        // Robolectric on Java 17 cannot close a real file descriptor here, so the document's
        // stream is registered for the uri.
        Uri uri = Uri.parse("content://documents/report.pdf");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(uri, out);
        // A one-element array lets the anonymous listener set a flag that the enclosing method can
        // read.
        final boolean[] written = {false};
        PDFUtils.getInstance(activity).createPdfFromViews(pages, uri, new PDFCreationListener() {
            @Override
            public void onComplete() {
                written[0] = true;
            }
        });
        runUntil(written);

        String pdf = new String(out.toByteArray(), StandardCharsets.ISO_8859_1);
        assertTrue(pdf.startsWith("%PDF"));
        // Counts matches of "/Type /Page" as pieces minus one, with -1 keeping any trailing piece.
        // The \b rejects "/Type /Pages", because "e" and "s" are both word characters.
        assertEquals(pages.size(), pdf.split("/Type /Page\\b", -1).length - 1);
    }

    /** A header in a block row that the page cannot hold goes on to new pages, and drawing ends. */
    @Test
    public void blockHeaderTooLongForThePageGoesOnToNewPages() {
        AppCompatActivity activity = activity();
        PDFView pdfView = new PDFView(activity);
        activity.setContentView(pdfView);
        Header header = new Header();
        // 400 lines, taller than a page can hold.
        header.setTitle("Paid in full, thank you.\n".repeat(400));
        ArrayList<Block> blocks = new ArrayList<>();
        blocks.add(new Block(header, 1f));
        pdfView.addContent(blocks);

        draw(pdfView);
        // runUntil inside draw already asserts that drawing finished, so this checks only that
        // pages were split.
        assertTrue("pages: " + pdfView.getPages().size(), pdfView.getPages().size() >= 2);
    }

    /**
     * The theme is set before setup runs onCreate, so it is in place when the activity builds its
     * views.
     */
    private static AppCompatActivity activity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity activity = controller.get();
        activity.setTheme(R.style.AppTheme);
        controller.setup();
        return activity;
    }

    private static void draw(PDFView pdfView) {
        final boolean[] drawn = {false};
        pdfView.construct(new OnDrawListener() {
            @Override
            public void onDrawStart() {
            }

            @Override
            public void onEachDrawComplete(Object item) {
            }

            @Override
            public void onAllDrawComplete() {
                drawn[0] = true;
            }
        });
        // Blocks until onAllDrawComplete has fired, so callers can read getPages() right after.
        runUntil(drawn);
    }

    /**
     * idle() alone stalls: layout passes wait for the next frame and the end of drawing is
     * posted 200 ms later, so the clock is moved on in small steps.
     */
    private static void runUntil(boolean[] done) {
        // At most 10000 steps of 10 ms, which is 100 s of simulated time, before the assertion
        // fails.
        for (int i = 0; i < 10000 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done[0]);
    }
}
