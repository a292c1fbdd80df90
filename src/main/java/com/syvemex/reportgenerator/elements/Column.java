package com.syvemex.reportgenerator.elements;

import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import com.syvemex.reportgenerator.utils.Padding;

/**
 * One cell of a Row. The width is a weight within the row (1 when not set, so a single-column
 * row fills it); a height of -1 and a null padding keep those of the pdf_table_column layout.
 * Typeface, text colour and background are applied only when set.
 */
public class Column {

    private String data = "";
    private float width = 1f;
    private int height = -1;
    private Padding padding;
    private Typeface typeface;
    private Integer textColor;
    private Integer backgroundColor;
    private int gravity = Gravity.CENTER;

    public Column() {
    }

    public Column(String data) {
        this.data = data;
    }

    public Column(String data, float width) {
        this.data = data;
        this.width = width;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Padding getPadding() {
        return padding;
    }

    public void setPadding(Padding padding) {
        this.padding = padding;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void setProperty(TextView textView) {
        if (typeface != null)
            textView.setTypeface(typeface);
        if (textColor != null)
            textView.setTextColor(textColor);
        if (backgroundColor != null)
            textView.setBackgroundColor(backgroundColor);
        textView.setGravity(gravity);
    }
}
