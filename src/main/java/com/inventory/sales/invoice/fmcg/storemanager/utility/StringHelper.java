/*
 * Declares an empty class with no fields or methods.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility;

public class StringHelper {
}
