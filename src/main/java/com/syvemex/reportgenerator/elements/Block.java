package com.syvemex.reportgenerator.elements;

import android.view.ViewGroup;

/**
 * A Table, Header or Image drawn side by side with the other blocks of its list; the width is
 * its share of the row (the row's weight sum is 1). PDFView sets the parent row before drawing.
 */
public class Block {

    private Object content;
    private float width;
    private ViewGroup parent;

    public Block(Object content, float width) {
        this.content = content;
        this.width = width;
    }

    public Object getContent() {
        return content;
    }

    public float getWidth() {
        return width;
    }

    public ViewGroup getParent() {
        return parent;
    }

    public void setParent(ViewGroup parent) {
        this.parent = parent;
    }
}
