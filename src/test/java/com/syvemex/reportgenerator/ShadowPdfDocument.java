/*
 * Robolectric shadow that replaces PdfDocument's native calls with Java. nativeStartPage hands the
 * framework a raster canvas over a new white bitmap. nativeFinishPage keeps that bitmap.
 * nativeWriteTo then writes a PDF 1.4 file with one page object, one content stream and one JPEG
 * image object per kept bitmap. The static sPage carries the open page from the static start call
 * to the instance finish call, so starts and finishes must alternate. mPages and the real object's
 * getPages() are paired by index.
 */
package com.syvemex.reportgenerator;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * PdfDocument's native PDF writer is not part of Robolectric. This keeps the framework's own page
 * bookkeeping; each page is drawn into a bitmap at twice its size in points (real pixels under
 * GraphicsMode NATIVE), and writeTo puts out a PDF whose pages show those pictures.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    /**
     * Pixels per PDF point. A 595 x 842 page becomes a 1190 x 1684 bitmap, while the MediaBox and
     * the cm matrix stay in points, so the image is shown at double resolution.
     */
    private static final int SCALE = 2;
    /**
     * Static because nativeStartPage is static and gets no instance to store into. It holds the
     * page being drawn until nativeFinishPage adds it.
     */
    private static Bitmap sPage;
    private final List<Bitmap> mPages = new ArrayList<>();

    @RealObject
    private PdfDocument mRealObject;

    @Implementation
    protected long nativeCreateDocument() {
        // Nonzero because PdfDocument treats a zero handle as a closed document. The methods here
        // never read the value.
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long nativeDocument, int pageWidth, int pageHeight,
                                          int contentLeft, int contentTop, int contentRight, int contentBottom) {
        // For example, a 595 x 842 page gives 1190 x 1684 pixels at 4 bytes each.
        sPage = Bitmap.createBitmap(pageWidth * SCALE, pageHeight * SCALE, Bitmap.Config.ARGB_8888);
        // A new ARGB_8888 bitmap is transparent and JPEG keeps no alpha, so without this, undrawn
        // areas could come out black instead of white.
        sPage.eraseColor(0xFFFFFFFF);
        // A canvas owned by the PdfCanvas alone, which frees it when the page is finished.
        long canvas = ReflectionHelpers.callStaticMethod(android.graphics.Canvas.class, "nInitRaster",
                ClassParameter.from(long.class, sPage.getNativeInstance()));
        // Scaling once here lets all page drawing use point coordinates while filling the doubled
        // bitmap.
        ReflectionHelpers.callStaticMethod(android.graphics.Canvas.class, "nScale", ClassParameter.from(long.class, canvas),
                ClassParameter.from(float.class, SCALE), ClassParameter.from(float.class, SCALE));
        return canvas;
    }

    @Implementation
    protected void nativeFinishPage(long nativeDocument) {
        // writeTo pairs entry i here with page i of getPages(), so each page must be finished
        // exactly once and in order.
        mPages.add(sPage);
    }

    @Implementation
    protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) throws IOException {
        // The file is built in memory first because the xref table needs each object's byte offset
        // before anything follows it.
        ByteArrayOutputStream pdf = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        write(pdf, "%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        // Object numbers follow write order. The catalog is 1 and the page tree is 2. Page i then
        // takes 3+3i for the page, 4+3i for its content and 5+3i for its image. For example, page
        // 1 uses 6, 7 and 8.
        for (int i = 0; i < mPages.size(); i++) {
            kids.append(3 + 3 * i).append(" 0 R ");
        }
        // Must be written first and second, since object() numbers by position and the trailer
        // names 1 as Root.
        object(pdf, offsets, "<< /Type /Catalog /Pages 2 0 R >>", null);
        object(pdf, offsets, "<< /Type /Pages /Kids [" + kids + "] /Count " + mPages.size() + " >>", null);
        for (int i = 0; i < mPages.size(); i++) {
            PdfDocument.PageInfo info = mRealObject.getPages().get(i);
            Bitmap page = mPages.get(i);
            // Maps the unit-square image onto the whole page, e.g. "q 595 0 0 842 0 0 cm /Im Do
            // Q".
            byte[] content = ("q " + info.getPageWidth() + " 0 0 " + info.getPageHeight() + " 0 0 cm /Im Do Q")
                    .getBytes(StandardCharsets.ISO_8859_1);
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // DCTDecode lets the JPEG bytes go into the stream unchanged.
            page.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
            // The page, then its content, then its image must be written in this order for the
            // 3+3i numbering to hold.
            object(pdf, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + info.getPageWidth() + " "
                    + info.getPageHeight() + "] /Resources << /XObject << /Im " + (5 + 3 * i)
                    + " 0 R >> >> /Contents " + (4 + 3 * i) + " 0 R >>", null);
            object(pdf, offsets, "<< /Length " + content.length + " >>", content);
            object(pdf, offsets, "<< /Type /XObject /Subtype /Image /Width " + page.getWidth() + " /Height "
                    + page.getHeight() + " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length "
                    + jpeg.size() + " >>", jpeg.toByteArray());
        }
        // The byte where "xref" starts, which startxref must name.
        int xref = pdf.size();
        // One entry more than objects, for the free object 0. One page gives 5 objects, so "0 6".
        // Each entry is exactly 20 bytes including its newline, as the format requires.
        StringBuilder table = new StringBuilder("xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format("%010d 00000 n \n", offset));
        }
        write(pdf, table + "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        pdf.writeTo(out);
    }

    @Implementation
    protected void nativeClose(long nativeDocument) {
    }

    /**
     * Records the offset before writing "N 0 obj", then numbers the object by its 1-based position
     * in offsets. A null stream writes a dictionary-only object.
     */
    private static void object(ByteArrayOutputStream pdf, List<Integer> offsets, String dictionary, byte[] stream)
            throws IOException {
        offsets.add(pdf.size());
        write(pdf, offsets.size() + " 0 obj\n" + dictionary + "\n");
        if (stream != null) {
            write(pdf, "stream\n");
            pdf.write(stream);
            write(pdf, "\nendstream\n");
        }
        write(pdf, "endobj\n");
    }

    private static void write(ByteArrayOutputStream pdf, String text) throws IOException {
        // ISO-8859-1 gives one byte per character, so pdf.size() offsets and /Length counts match
        // the text written.
        pdf.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
