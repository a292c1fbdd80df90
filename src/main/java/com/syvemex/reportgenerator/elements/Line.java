package com.syvemex.reportgenerator.elements;

import com.syvemex.reportgenerator.utils.Converter;

/**
 * A full-width rule; PDFView draws it in the primary colour.
 */
public class Line {

    private int height = (int) Converter.dpToPx(1);

    public Line() {
    }

    /**
     * In pixels.
     */
    public int getHeight() {
        return height;
    }
}
