package com.syvemex.reportgenerator.listeners;

/**
 * Called on the main thread once PDFUtils.createPdfFromViews has finished, whether or not the
 * file was written.
 */
public interface PDFCreationListener {
    void onComplete();
}
