package com.syvemex.reportgenerator.elements;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A title line. PDFView inflates pdf_header for it, applies setProperty and then sets the title.
 */
public class Header {

    private String title = "";

    public Header() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Headers are bold and centred; size and colour come from the pdf_header layout.
     */
    public void setProperty(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
    }
}
