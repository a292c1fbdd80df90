/*
 * Hooks for fragment setup: one configures the fragment, and the other reports whether its UI
 * should be configured.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

public interface FragmentStartListener {
    void configureFragment();
    boolean shouldConfigureUI();
}
