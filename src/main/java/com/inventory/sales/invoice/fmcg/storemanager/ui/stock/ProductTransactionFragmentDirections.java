/*
 * Describes the single navigation action from the product transaction screen to the
 * available-stock list, as an object that carries its arguments. Callers get the action from the
 * static factory and chain optional setters for the source, order and order item ids. The
 * navigation library then reads getActionId for the destination and getArguments for the Bundle.
 * In that Bundle, any argument that was never set is filled with -1.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class ProductTransactionFragmentDirections {
  /**
   * The private constructor leaves the static factory method as the only way in, so the class is
   * used purely as a namespace.
   */
  private ProductTransactionFragmentDirections() {
  }

  /**
   * Returns a fresh action whose argument map is empty, so each argument counts as unset until its
   * setter is called.
   */
  @NonNull
  public static ActionNavProductTransactionToNavStockListAvailable actionNavProductTransactionToNavStockListAvailable(
      ) {
    return new ActionNavProductTransactionToNavStockListAvailable();
  }

  public static class ActionNavProductTransactionToNavStockListAvailable implements NavDirections {
    /**
     * Holds only the values passed to setters, under the same keys that getArguments writes into
     * the Bundle. Whether a key is present matters both to the defaults in getArguments and to
     * equals.
     */
    private final HashMap arguments = new HashMap();

    private ActionNavProductTransactionToNavStockListAvailable() {
    }

    @NonNull
    public ActionNavProductTransactionToNavStockListAvailable setSourceId(int sourceId) {
      this.arguments.put("SourceId", sourceId);
      return this;
    }

    @NonNull
    public ActionNavProductTransactionToNavStockListAvailable setOrderId(long orderId) {
      this.arguments.put("orderId", orderId);
      return this;
    }

    @NonNull
    public ActionNavProductTransactionToNavStockListAvailable setOrderItemId(long orderItemId) {
      this.arguments.put("orderItemId", orderItemId);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle on every call and always writes all three keys. For example, after
      // only setOrderId(7) the Bundle holds SourceId=-1, orderId=7 and orderItemId=-1.
      Bundle __result = new Bundle();
      if (arguments.containsKey("SourceId")) {
        int sourceId = (int) arguments.get("SourceId");
        __result.putInt("SourceId", sourceId);
      }
      else {
        __result.putInt("SourceId", -1);
      }
      if (arguments.containsKey("orderId")) {
        long orderId = (long) arguments.get("orderId");
        __result.putLong("orderId", orderId);
      }
      else {
        __result.putLong("orderId", -1);
      }
      if (arguments.containsKey("orderItemId")) {
        long orderItemId = (long) arguments.get("orderItemId");
        __result.putLong("orderItemId", orderItemId);
      }
      else {
        __result.putLong("orderItemId", -1);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      // This id must match the action declared in the navigation resource, because the navigation
      // library resolves the destination from it.
      return R.id.action_nav_product_transaction_to_nav_stock_list_available;
    }

    @SuppressWarnings("unchecked")
    public int getSourceId() {
      // Like the other getters, this reads the raw map directly, so it applies none of the -1
      // defaults that getArguments fills in.
      return (int) arguments.get("SourceId");
    }

    @SuppressWarnings("unchecked")
    public long getOrderId() {
      return (long) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    public long getOrderItemId() {
      return (long) arguments.get("orderItemId");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionNavProductTransactionToNavStockListAvailable that = (ActionNavProductTransactionToNavStockListAvailable) object;
      // Two actions are equal only when the same arguments are present with the same values, and
      // they share the same action id.
      if (arguments.containsKey("SourceId") != that.arguments.containsKey("SourceId")) {
        return false;
      }
      if (getSourceId() != that.getSourceId()) {
        return false;
      }
      if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
        return false;
      }
      if (getOrderId() != that.getOrderId()) {
        return false;
      }
      if (arguments.containsKey("orderItemId") != that.arguments.containsKey("orderItemId")) {
        return false;
      }
      if (getOrderItemId() != that.getOrderItemId()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Each long is folded into an int by XORing its high 32 bits with its low 32 bits. For
      // example, orderId -1 (all bits set) folds to 0, and orderId 5 folds to 5.
      int result = 1;
      result = 31 * result + getSourceId();
      result = 31 * result + (int) (getOrderId() ^ (getOrderId() >>> 32));
      result = 31 * result + (int) (getOrderItemId() ^ (getOrderItemId() >>> 32));
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionNavProductTransactionToNavStockListAvailable(actionId=" + getActionId() + "){"
          + "SourceId=" + getSourceId()
          + ", orderId=" + getOrderId()
          + ", orderItemId=" + getOrderItemId()
          + "}";
    }
  }
}
