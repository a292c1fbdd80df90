/*
 * Static factory methods that each wrap one navigation action from the settings screen into a
 * NavDirections object carrying no arguments; SettingsFragment itself navigates with the raw
 * action ids.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

public class SettingsFragmentDirections {
  /**
   * Private so the class is used only through its static methods.
   */
  private SettingsFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionNavSettingsToNavOrderSettings() {
    return new ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_order_settings);
  }

  @NonNull
  public static NavDirections actionNavSettingsToNavStockSettings() {
    return new ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_stock_settings);
  }

  @NonNull
  public static NavDirections actionNavSettingsToNavCustomerSettings() {
    return new ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_customer_settings);
  }

  @NonNull
  public static NavDirections actionNavSettingsToNavPaymentDetails() {
    return new ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_payment_details);
  }

  @NonNull
  public static NavDirections actionNavSettingsToNavBusinessDetails() {
    return new ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_business_details);
  }

  @NonNull
  public static NavDirections actionNavSettingsToNavLockScreen() {
    return new ActionOnlyNavDirections(R.id.action_nav_settings_to_nav_lock_screen);
  }
}
