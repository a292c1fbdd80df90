package com.syvemex.reportgenerator.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.syvemex.reportgenerator.listeners.PDFCreationListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Pages are A4: PDFView sizes each page view as width × mRatio, and createPdfFromViews draws each
 * one scaled onto an A4 PDF page (595 points wide).
 */
public class PDFUtils {

    private static final String TAG = "PDFUtils";
    private static final int PAGE_WIDTH = 595;

    private static PDFUtils sInstance;

    /**
     * Page height / page width (A4, 297mm / 210mm).
     */
    public float mRatio = 297f / 210f;

    private Context mContext;

    private PDFUtils(Context context) {
        mContext = context.getApplicationContext();
    }

    public static PDFUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PDFUtils(context);
        }
        return sInstance;
    }

    /**
     * Must be called on the main thread, since it draws the page views. Each view becomes one PDF
     * page, in list order; the document is written to uri through the ContentResolver (a file://
     * uri or a picked document). The listener is called on the main thread afterwards, also when
     * writing failed.
     */
    public void createPdfFromViews(ArrayList<View> pages, Uri uri, final PDFCreationListener listener) {
        PdfDocument document = new PdfDocument();
        try {
            int pageHeight = Math.round(PAGE_WIDTH * mRatio);

            for (int i = 0; i < pages.size(); i++) {
                View view = pages.get(i);

                PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(PAGE_WIDTH, pageHeight, i + 1).create();
                PdfDocument.Page page = document.startPage(pageInfo);

                Canvas canvas = page.getCanvas();
                float scale = (float) PAGE_WIDTH / view.getWidth();
                canvas.scale(scale, scale);
                view.draw(canvas);

                document.finishPage(page);
            }

            OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri);
            try {
                document.writeTo(outputStream);
            } finally {
                outputStream.close();
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "createPdfFromViews: " + uri, e);
        } finally {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete();
                }
            });

            document.close();
        }
    }
}
