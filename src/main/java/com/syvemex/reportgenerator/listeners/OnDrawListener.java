/*
 * Declares three callbacks, named for a drawing run's start, each drawn item and its end.
 */
package com.syvemex.reportgenerator.listeners;

public interface OnDrawListener {
    void onDrawStart();

    void onEachDrawComplete(Object item);

    void onAllDrawComplete();
}
