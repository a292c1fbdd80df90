/*
 * Stores and reads the app's settings in the default SharedPreferences, with a typed getter or
 * setter for each key and a default when the key is absent. The methods share one static
 * SharedPreferences that init creates on first use, which is why each method calls init before
 * touching it. Writes use commit, which saves synchronously before returning. List-style settings
 * are stored as strings and parsed to int on read. migrate moves stored data up to the current
 * settings layout, and resetSP returns everything to defaults.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.inventory.sales.invoice.fmcg.storemanager.R;

public class PreferenceHelper {
    /**
     * Settings layout version that migrate brings stored data up to; versions 1 and 2 below it
     * each have a case in upgrade.
     */
    public static final int CURRENT_PREFERENCE_VERSION = 3;
    /**
     * Shared by the methods below; stays null until the first init.
     */
    public static SharedPreferences mPreferences;

    private static void init(Context context){
        // Created once; later calls reuse it whatever context they pass.
        if (mPreferences == null){
            mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public static int getPreferenceVersion(Context context){
        init(context);
        // A store with no version reads as 1, so migrate treats it as the oldest layout.
        return mPreferences.getInt(context.getString(R.string.pref_key_preference_version),1);
    }

    public static void setPreferenceVersion(Context context, int value){
        init(context);
        mPreferences
                .edit()
                .putInt(context.getString(R.string.pref_key_preference_version), value)
                .commit();
    }

    public static boolean isMultilevelCategoryEnabled(Context context) {
        init(context);
        // Each getter returns its own default when the key has never been written: this one, the
        // pin lock, the delete-dialog flag and the subscription flags default to false, the other
        // toggles to true.
        return mPreferences.getBoolean(context.getString(R.string.pref_key_show_multilevel_category), false);
    }
    public static boolean isCategoryDescriptionEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_show_category_description), true);
    }

    public static boolean isStockItemProductImageEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_stock_item_product_image), true);
    }

    public static boolean isStockItemDescriptionEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_stock_item_description), true);
    }

    public static boolean isBuyingUnitPriceEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_buying_unit_price), true);
    }

    public static boolean isTotalBuyingPriceEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_total_buying_price), true);
    }

    public static boolean isSellingUnitPriceEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_selling_unit_price), true);
    }

    public static boolean isTotalSellingPriceEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_total_selling_price), true);
    }

    public static boolean isProfitOrLossEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_profit_loss), true);
    }

    public static boolean isProfitOrLossInOrderListItemEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_order_item_profit_loss), true);
    }

    public static boolean isCustomerImageEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_customer_item_image), true);
    }

    public static boolean isCustomerNotesEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_customer_item_notes), true);
    }

    public static boolean isCustomerPaidPriceEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_customer_item_paid), true);
    }

    public static boolean isCustomerDuePriceEnabled(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_customer_item_due), true);
    }

    public static boolean isPinLockPreferenceEnabled(Context context){
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_pin_lock), false);
    }

    public static void setPinCode(Context context, int pinCode) {
        init(context);

        // The pin is saved first and the lock enabled after, in two separate commits.
        mPreferences.edit().
                putInt(context.getString(R.string.pref_key_pin_code),pinCode).
                commit();

        // Storing a pin also turns the lock flag on.
        enablePinLockPreference(context);
    }

    private static void enablePinLockPreference(Context context){
        init(context);

        mPreferences.edit()
                .putBoolean(context.getString(R.string.pref_key_pin_lock),true).commit();
    }

    public static int getPinCode(Context context){
        init(context);

        // -1 is returned when no pin has been stored.
        return mPreferences.getInt(context.getString(R.string.pref_key_pin_code),-1);
    }

    public static int getFractionalPart(Context context) {
        init(context);
        // Stored as a string; the default "2" gives two decimals. A stored value that is not a
        // whole number makes parseInt throw NumberFormatException.
        return Integer.parseInt(
                mPreferences.getString(context.getString(R.string.pref_key_fractional_part),"2"));
    }

    public static String getRoundingMode(Context context) {
        init(context);
        return mPreferences
                .getString(context.getString(R.string.pref_key_rounding_mode),
                        context.getString(R.string.pref_default_value_rounding_mode));
    }

    public static String getCurrencySymbol(Context context) {
        init(context);

        // The stored value is an index into the symbols_currency array, not a symbol, with default
        // "107"; an index past the array's end throws ArrayIndexOutOfBoundsException.
        int position = Integer.parseInt(
                mPreferences.getString(
                        context.getString(R.string.pref_key_currency),"107"));

        return context.getResources().getStringArray(R.array.symbols_currency)[position];
    }

    public static int getCurrencyPosition(Context context){
        init(context);

        // Same stored index that getCurrencySymbol reads, returned as a number; migrate uses it to
        // shift the index.
        return Integer.parseInt(
                mPreferences.getString(
                        context.getString(R.string.pref_key_currency),"107"));
    }

    public static void setCurrencyPosition(Context context,int position) {
        init(context);
        // Written back as a string, matching how the getters read it.
        mPreferences.edit()
                .putString(context.getString(R.string.pref_key_currency),String.valueOf(position))
                .commit();
    }


    public static String getDateFormatPattern(Context context) {
        init(context);

        // Returns the stored pattern text, or the one from string resources when none is stored;
        // it is not checked here.
        String dateFormatPattern = mPreferences
                .getString(
                        context.getString(R.string.pref_key_date_format),
                        context.getString(R.string.pref_default_value_date_format));

        return dateFormatPattern;
    }

    public static boolean isOrderOnDeleteDialogHidden(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_hide_dialog_on_delete), false);
    }

    public static void setOrderOnDeleteDialogHidden(Context context, boolean hide) {
        init(context);
        mPreferences.edit()
                .putBoolean(context.getString(R.string.pref_key_hide_dialog_on_delete),hide)
                .commit();
    }

    public static boolean isQuantityToBeAddedToStockOnDelete(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_add_quantity_on_delete), true);
    }

    public static void setQuantityToBeAddedToStockOnDelete(Context context, boolean keep) {
        init(context);
        mPreferences.edit()
                .putBoolean(context.getString(R.string.pref_key_add_quantity_on_delete),keep)
                .commit();
    }

    public static int getOrderFrequency(Context context) {
        init(context);
        // Stored as a string and parsed; the default is 1.
        return Integer
                .parseInt(
                        mPreferences
                                .getString(
                                        context.getString(R.string.pref_key_show_orders),
                                        "1"));
    }

    public static int getFirstDayOfWeek(Context context) {
        init(context);
        // Stored as a string and parsed; the default is 1.
        return Integer.parseInt(
                mPreferences.getString(
                        context.getString(R.string.pref_key_first_day_of_week),
                        "1"));
    }

    /**
     * Clearing must come before reapplying defaults, or the clear would wipe them. readAgain true
     * applies the defaults even if they were applied before. The result reflects only the clear.
     * Clearing also removes the stored version. The defaults are those of the current version, so
     * it is stamped again; otherwise a later migrate would shift the default currency.
     */
    public static boolean resetSP(Context context) {
        init(context);

        boolean isSP_Cleared = mPreferences
                .edit()
                .clear()
                .commit();

        PreferenceManager.setDefaultValues(context,R.xml.app_preferences,true);
        PreferenceManager.setDefaultValues(context,R.xml.order_preferences,true);
        PreferenceManager.setDefaultValues(context,R.xml.stock_preferences,true);
        PreferenceManager.setDefaultValues(context,R.xml.customer_preferences,true);
        setPreferenceVersion(context, CURRENT_PREFERENCE_VERSION);

        return isSP_Cleared;
    }

    public static void setSubscription(Context context, boolean value) {
        init(context);
        mPreferences.edit()
                .putBoolean(context.getString(R.string.pref_key_subscriptions_status), value)
                .commit();
    }

    public static boolean getSubscription(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_subscriptions_status),false);
    }
    public static void setUnlimitedReportsSubscription(Context context, boolean value) {
        init(context);
        mPreferences.edit()
                .putBoolean(context.getString(R.string.pref_key_subscriptions_status_unlimited_reports), value)
                .commit();
    }

    public static boolean getUnlimitedReportsSubscription(Context context) {
        init(context);
        return mPreferences.getBoolean(context.getString(R.string.pref_key_subscriptions_status_unlimited_reports),false);
    }

    public static void setReportGenerationCount(Context context,int count) {
        init(context);
        mPreferences
                .edit()
                .putInt(context.getString(R.string.pref_key_report_generation_count), count)
                .commit();
    }

    public static int getReportGenerationCount(Context context){
        init(context);
        // 15 is returned when no count has been stored.
        return mPreferences.getInt(context.getString(R.string.pref_key_report_generation_count), 15);
    }

    /**
     * Brings stored settings up to CURRENT_PREFERENCE_VERSION by running upgrade once for each
     * version from the stored one up to one below current, in ascending order.
     */
    public static void migrate(Context context){

        int currentPreferenceVersion = getPreferenceVersion(context);

        if (CURRENT_PREFERENCE_VERSION > currentPreferenceVersion){
            // The new version is stamped before the upgrades run; the loop works from the local
            // copy of the old version, so this order does not change which upgrades run.
            setPreferenceVersion(context, CURRENT_PREFERENCE_VERSION);
        }


        // Example: stored version 1 with currency index 60 runs upgrade(1), giving 61 since 60 >
        // 55, then upgrade(2), giving 62 since 61 > 7; index 10 stays 10 after the first step and
        // becomes 11 after the second. A stored version of 3 or more runs nothing.
        while (CURRENT_PREFERENCE_VERSION > currentPreferenceVersion){
            upgrade(context, currentPreferenceVersion);
            currentPreferenceVersion = currentPreferenceVersion + 1;
        }
    }

    private static void upgrade(Context context, int version){
        // Each known version maps to one currency shift with its own pivot; versions without a
        // case change nothing.
        switch (version){
            case 1:
                updateCurrency(context, 55);
                break;
            case 2:
                updateCurrency(context, 7);
                break;
            default:
                break;
        }
    }

    // Shifts stored currency positions above the pivot by one
    private static void updateCurrency(Context context, int pivot){
        // An absent currency reads as the default 107 here, so the shift writes a stored value
        // even when the user never chose one.
        int currentCurrencyPosition = getCurrencyPosition(context);

        // The pivot itself does not move: with pivot 7, index 7 stays 7 and 8 becomes 9.
        if (currentCurrencyPosition > pivot){
            currentCurrencyPosition = currentCurrencyPosition + 1;

            setCurrencyPosition(context, currentCurrencyPosition);
        }


    }

}
