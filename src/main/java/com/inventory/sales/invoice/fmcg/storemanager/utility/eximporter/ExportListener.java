/*
 * Receives an export's success flag; returning true closes the progress dialog.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

public interface ExportListener {
    boolean onExport(boolean status);
}
