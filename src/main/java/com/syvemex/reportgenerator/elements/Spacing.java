package com.syvemex.reportgenerator.elements;

/**
 * Vertical space; the height is in pixels.
 */
public class Spacing {
    public int height;
}
