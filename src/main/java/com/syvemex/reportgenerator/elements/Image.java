/*
 * Holds one Bitmap for a report block; it stays null until setImage is called.
 */
package com.syvemex.reportgenerator.elements;

import android.graphics.Bitmap;

public class Image {

    private Bitmap image;

    public Image() {
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }
}
