/*
 * Provides the navigation actions available from the stock screen: to product details, to settings
 * and to product transaction. The settings action carries no arguments, so it is a plain
 * action-only object. The other two are classes that collect optional arguments through chained
 * setters. When navigation reads them through getArguments, missing values are given defaults.
 * Equality, hashing and text form all depend on which arguments were set and on the action id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class StockFragmentDirections {
  private StockFragmentDirections() {
  }

  @NonNull
  public static ActionNavStockToNavProductDetails actionNavStockToNavProductDetails(
      ) {
    // Starts with no arguments set; the caller chains setProductId, setCategoryId or setSourceId
    // as needed.
    return new ActionNavStockToNavProductDetails();
  }

  @NonNull
  public static NavDirections actionNavStockToNavStockSettings() {
    // No arguments are needed for this action, so the library's ActionOnlyNavDirections with the
    // matching action id is enough.
    return new ActionOnlyNavDirections(R.id.action_nav_stock_to_nav_stock_settings);
  }

  @NonNull
  public static ActionNavStockToNavProductTransaction actionNavStockToNavProductTransaction(
      ) {
    // Starts empty; if actionType is never set, it defaults to 2 when the Bundle is built.
    return new ActionNavStockToNavProductTransaction();
  }

  public static class ActionNavStockToNavProductDetails implements NavDirections {
    /**
     * Stores only explicitly set values; their presence decides between the real value and the
     * default in getArguments, and it also decides equality.
     */
    private final HashMap arguments = new HashMap();

    private ActionNavStockToNavProductDetails() {
    }

    @NonNull
    public ActionNavStockToNavProductDetails setProductId(long productId) {
      this.arguments.put("productId", productId);
      return this;
    }

    @NonNull
    public ActionNavStockToNavProductDetails setCategoryId(long categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    public ActionNavStockToNavProductDetails setSourceId(int sourceId) {
      // The key here is lower-case sourceId, while the product transaction action uses SourceId.
      // Bundle keys are case-sensitive, so the destination must read the spelling its own action
      // writes.
      this.arguments.put("sourceId", sourceId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Writes all three keys on every call. For example, after setProductId(12) alone the Bundle
      // holds productId=12, categoryId=-1 and sourceId=-1.
      Bundle __result = new Bundle();
      if (arguments.containsKey("productId")) {
        long productId = (long) arguments.get("productId");
        __result.putLong("productId", productId);
      }
      else {
        __result.putLong("productId", -1);
      }
      if (arguments.containsKey("categoryId")) {
        long categoryId = (long) arguments.get("categoryId");
        __result.putLong("categoryId", categoryId);
      }
      else {
        __result.putLong("categoryId", -1);
      }
      if (arguments.containsKey("sourceId")) {
        int sourceId = (int) arguments.get("sourceId");
        __result.putInt("sourceId", sourceId);
      }
      else {
        __result.putInt("sourceId", -1);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_stock_to_nav_product_details;
    }

    @SuppressWarnings("unchecked")
    public long getProductId() {
      return (long) arguments.get("productId");
    }

    @SuppressWarnings("unchecked")
    public long getCategoryId() {
      return (long) arguments.get("categoryId");
    }

    @SuppressWarnings("unchecked")
    public int getSourceId() {
      // Reads the raw map without the -1 default that getArguments applies.
      return (int) arguments.get("sourceId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavStockToNavProductDetails that = (ActionNavStockToNavProductDetails) object;
      // Each argument is compared first on whether it is present, then on its value; the action
      // ids are checked last.
      if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
        return false;
      }
      if (getProductId() != that.getProductId()) {
        return false;
      }
      if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
        return false;
      }
      if (getCategoryId() != that.getCategoryId()) {
        return false;
      }
      if (arguments.containsKey("sourceId") != that.arguments.containsKey("sourceId")) {
        return false;
      }
      if (getSourceId() != that.getSourceId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Folds each 64-bit id by XORing its upper half into its lower half. For example, productId
      // -1 becomes 0 and categoryId 3 stays 3, and these are combined with the 31-multiplier
      // pattern.
      result = 31 * result + (int) (getProductId() ^ (getProductId() >>> 32));
      result = 31 * result + (int) (getCategoryId() ^ (getCategoryId() >>> 32));
      result = 31 * result + getSourceId();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavStockToNavProductDetails(actionId=" + getActionId() + "){"
          + "productId=" + getProductId()
          + ", categoryId=" + getCategoryId()
          + ", sourceId=" + getSourceId()
          + "}";
    }
  }

  public static class ActionNavStockToNavProductTransaction implements NavDirections {
    /**
     * Same scheme as the details action, but for the product, transaction and action type
     * arguments.
     */
    private final HashMap arguments = new HashMap();

    private ActionNavStockToNavProductTransaction() {
    }

    @NonNull
    public ActionNavStockToNavProductTransaction setProductId(long productId) {
      this.arguments.put("productId", productId);
      return this;
    }

    @NonNull
    public ActionNavStockToNavProductTransaction setTransactionId(long transactionId) {
      this.arguments.put("transactionId", transactionId);
      return this;
    }

    @NonNull
    public ActionNavStockToNavProductTransaction setActionType(int actionType) {
      // Stored as an Integer, so getArguments writes it with putInt rather than putLong.
      this.arguments.put("actionType", actionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      if (arguments.containsKey("productId")) {
        long productId = (long) arguments.get("productId");
        __result.putLong("productId", productId);
      }
      else {
        __result.putLong("productId", -1);
      }
      if (arguments.containsKey("transactionId")) {
        long transactionId = (long) arguments.get("transactionId");
        __result.putLong("transactionId", transactionId);
      }
      else {
        __result.putLong("transactionId", -1);
      }
      if (arguments.containsKey("actionType")) {
        int actionType = (int) arguments.get("actionType");
        __result.putInt("actionType", actionType);
      }
      else {
        // Unlike the id arguments, which default to -1, an unset actionType is written as 2.
        __result.putInt("actionType", 2);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_nav_stock_to_nav_product_transaction;
    }

    @SuppressWarnings("unchecked")
    public long getProductId() {
      return (long) arguments.get("productId");
    }

    @SuppressWarnings("unchecked")
    public long getTransactionId() {
      return (long) arguments.get("transactionId");
    }

    @SuppressWarnings("unchecked")
    public int getActionType() {
      // Returns the stored value only; the default of 2 exists in getArguments alone.
      return (int) arguments.get("actionType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavStockToNavProductTransaction that = (ActionNavStockToNavProductTransaction) object;
      // Presence and value are checked for each argument in turn, so an action where an argument
      // is set is never equal to one where it is not.
      if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
        return false;
      }
      if (getProductId() != that.getProductId()) {
        return false;
      }
      if (arguments.containsKey("transactionId") != that.arguments.containsKey("transactionId")) {
        return false;
      }
      if (getTransactionId() != that.getTransactionId()) {
        return false;
      }
      if (arguments.containsKey("actionType") != that.arguments.containsKey("actionType")) {
        return false;
      }
      if (getActionType() != that.getActionType()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Combines the two folded ids, the action type and the action id in a fixed order, so equal
      // actions produce equal hashes.
      result = 31 * result + (int) (getProductId() ^ (getProductId() >>> 32));
      result = 31 * result + (int) (getTransactionId() ^ (getTransactionId() >>> 32));
      result = 31 * result + getActionType();
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavStockToNavProductTransaction(actionId=" + getActionId() + "){"
          + "productId=" + getProductId()
          + ", transactionId=" + getTransactionId()
          + ", actionType=" + getActionType()
          + "}";
    }
  }
}
