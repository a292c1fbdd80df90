package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

/**
 * ImportListener Interface contain functions which are called before and after the import
 * of the backed-up values.
 */
public interface ImportListener {
    /**
     * Called before the import.
     *
     * @return  result of the callback
     */
    boolean onBeforeImport();

    /**
     * Called after the import.
     *
     * @param isImport  Whether value are imported successfully or not
     * @return          result of the callback
     */
    boolean onAfterImport(boolean isImport);

}
