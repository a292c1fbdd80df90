/*
 * Hands an already-made file to the Android print framework without changing it. The framework
 * calls onLayout first, which describes the file as one document named by its path. It then calls
 * onWrite, which copies the file's bytes into the destination the framework supplies. No page
 * layout is done here, so the file must already hold the final printable content, and the same
 * bytes are sent whatever print attributes were chosen.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.app.Activity;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyPrintDocumentAdapter extends PrintDocumentAdapter {
    private Activity mActivity;
    private String filepath;

    public MyPrintDocumentAdapter(Activity activity,String filepath) {
        mActivity = activity;
        this.filepath = filepath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, android.os.CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        // A cancelled layout is reported as cancelled and returns before any document info is
        // built.
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }

        PrintDocumentInfo pdi = new PrintDocumentInfo.Builder(filepath).setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
        // true marks the layout as changed, so the framework goes on to ask for a write.
        callback.onLayoutFinished(pdi, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, android.os.CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(filepath);
            output = new FileOutputStream(destination.getFileDescriptor());
            byte[] buf = new byte[1024];
            int bytesRead;

            // read returns -1 at end of file, which ends the loop; each pass writes only the bytes
            // actually read, so a short final chunk is not padded.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            // Reports every page as written, whatever range was asked for in pages, because the
            // whole file is always copied.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});

        } catch (FileNotFoundException ee) {
            ee.printStackTrace();
            // A failure opening, reading or writing the file is reported through onWriteFailed
            // with the exception's message.
            callback.onWriteFailed(ee.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Both streams are closed here on success and on failure alike; an error while closing
            // is only logged.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
