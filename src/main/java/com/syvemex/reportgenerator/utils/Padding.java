package com.syvemex.reportgenerator.utils;

/**
 * Cell padding in pixels.
 */
public class Padding {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public Padding() {
    }
}
