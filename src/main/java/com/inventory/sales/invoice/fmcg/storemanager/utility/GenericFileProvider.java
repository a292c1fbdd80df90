/*
 * Declares a FileProvider subclass that adds nothing to FileProvider's behaviour.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
