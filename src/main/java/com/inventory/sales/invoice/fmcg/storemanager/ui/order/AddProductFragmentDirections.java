/*
 * Builds the navigation actions that leave the add-product screen for three destinations:
 * available stock list, order details and product details. Each static factory returns a fresh
 * action object with an empty argument map. The caller chains setters to fill it, and the
 * navigation component then reads getActionId and getArguments. getArguments writes every declared
 * argument, using -1 or -1L for ones never set. By contrast, the getters, equals, hashCode and
 * toString unbox stored values directly, so each argument must be set before those are used.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class AddProductFragmentDirections {
    private AddProductFragmentDirections() {
    }

    /**
     * Returns a new action with no arguments set. Until setters are called, getArguments sends
     * only -1 defaults.
     */
    @NonNull
    public static ActionNavAddProductToNavStockListAvailable actionNavAddProductToNavStockListAvailable() {
        return new ActionNavAddProductToNavStockListAvailable();
    }

    @NonNull
    public static ActionNavAddProductToNavOrderDetails actionNavAddProductToNavOrderDetails() {
        return new ActionNavAddProductToNavOrderDetails();
    }

    @NonNull
    public static ActionNavAddProductToNavProductDetails actionNavAddProductToNavProductDetails() {
        return new ActionNavAddProductToNavProductDetails();
    }

    public static class ActionNavAddProductToNavStockListAvailable implements NavDirections {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final java.util.HashMap arguments = new java.util.HashMap();

        private ActionNavAddProductToNavStockListAvailable() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavStockListAvailable setSourceId(int SourceId) {
            // The key here is "SourceId" with a capital S, unlike "sourceId" in the
            // product-details action. Bundle keys are case-sensitive, so the destination must read
            // exactly this spelling.
            this.arguments.put("SourceId", SourceId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavStockListAvailable setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavStockListAvailable setOrderItemId(long orderItemId) {
            this.arguments.put("orderItemId", orderItemId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            // All three keys are always put in the bundle: unset ones become -1 for the int and
            // -1L for the longs. The receiving side therefore always finds them, and -1 stands for
            // "not given".
            Bundle __result = new Bundle();
            if (arguments.containsKey("SourceId")) {
                int SourceId = (int) arguments.get("SourceId");
                __result.putInt("SourceId", SourceId);
            } else {
                __result.putInt("SourceId", -1);
            }
            if (arguments.containsKey("orderId")) {
                long orderId = (long) arguments.get("orderId");
                __result.putLong("orderId", orderId);
            } else {
                __result.putLong("orderId", -1L);
            }
            if (arguments.containsKey("orderItemId")) {
                long orderItemId = (long) arguments.get("orderItemId");
                __result.putLong("orderItemId", orderItemId);
            } else {
                __result.putLong("orderItemId", -1L);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        public int getSourceId() {
            // Unboxes the stored Integer, so it throws NullPointerException if setSourceId was
            // never called. getArguments does not have this problem because it checks the key
            // first.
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
        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavAddProductToNavStockListAvailable that = (ActionNavAddProductToNavStockListAvailable) object;
            // Compares key presence, then value, for each argument, and finally the action id. Two
            // actions with the same arguments but different destinations are therefore never
            // equal.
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
            int result = 1;
            // Mixes the values with factor 31 and ends with the action id. Longs are folded as
            // high half XOR low half, so -1L contributes 0. With all three set to -1, this gives
            // 1*31-1 = 30, then 930, then 28830, then 28830*31 plus the action id.
            result = 31 * result + getSourceId();
            result = 31 * result + (int)(getOrderId() ^ (getOrderId() >>> 32));
            result = 31 * result + (int)(getOrderItemId() ^ (getOrderItemId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // The action id comes first, followed by the argument values. Every getter runs here,
            // so all three arguments must be set.
            return "ActionNavAddProductToNavStockListAvailable(actionId=" + getActionId() + "){"
                + "SourceId=" + getSourceId()
                + ", orderId=" + getOrderId()
                + ", orderItemId=" + getOrderItemId()
            + "}";
        }

        @Override
        public int getActionId() {
            // The resource id of the navigation-graph action to the available stock list. This
            // value is what the navigation component uses to pick the destination.
            return R.id.action_nav_add_product_to_nav_stock_list_available;
        }
    }

    /**
     * Carries a single order id to the order details screen.
     */
    public static class ActionNavAddProductToNavOrderDetails implements NavDirections {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final java.util.HashMap arguments = new java.util.HashMap();

        private ActionNavAddProductToNavOrderDetails() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavOrderDetails setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // An unset order id is sent as -1L.
            if (arguments.containsKey("orderId")) {
                long orderId = (long) arguments.get("orderId");
                __result.putLong("orderId", orderId);
            } else {
                __result.putLong("orderId", -1L);
            }
            return __result;
        }

        @SuppressWarnings("unchecked")
        public long getOrderId() {
            return (long) arguments.get("orderId");
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavAddProductToNavOrderDetails that = (ActionNavAddProductToNavOrderDetails) object;
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != that.getOrderId()) {
                return false;
            }
            // The final id check keeps this action distinct from other NavDirections types with
            // the same order id, although getClass has already ruled those out.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // With orderId 7, the result is 31*1+7 = 38, then 38*31 plus the action id.
            result = 31 * result + (int)(getOrderId() ^ (getOrderId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavAddProductToNavOrderDetails(actionId=" + getActionId() + "){"
                + "orderId=" + getOrderId()
            + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_add_product_to_nav_order_details;
        }
    }

    /**
     * Carries product id, category id and source id to the product details screen. The source id
     * here uses lowercase key "sourceId".
     */
    public static class ActionNavAddProductToNavProductDetails implements NavDirections {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final java.util.HashMap arguments = new java.util.HashMap();

        private ActionNavAddProductToNavProductDetails() {
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavProductDetails setProductId(long productId) {
            this.arguments.put("productId", productId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavProductDetails setCategoryId(long categoryId) {
            this.arguments.put("categoryId", categoryId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public ActionNavAddProductToNavProductDetails setSourceId(int sourceId) {
            this.arguments.put("sourceId", sourceId);
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public Bundle getArguments() {
            // Writes all three keys, using -1L for missing product or category ids and -1 for a
            // missing source id.
            Bundle __result = new Bundle();
            if (arguments.containsKey("productId")) {
                long productId = (long) arguments.get("productId");
                __result.putLong("productId", productId);
            } else {
                __result.putLong("productId", -1L);
            }
            if (arguments.containsKey("categoryId")) {
                long categoryId = (long) arguments.get("categoryId");
                __result.putLong("categoryId", categoryId);
            } else {
                __result.putLong("categoryId", -1L);
            }
            if (arguments.containsKey("sourceId")) {
                int sourceId = (int) arguments.get("sourceId");
                __result.putInt("sourceId", sourceId);
            } else {
                __result.putInt("sourceId", -1);
            }
            return __result;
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
            return (int) arguments.get("sourceId");
        }

        @Override
        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavAddProductToNavProductDetails that = (ActionNavAddProductToNavProductDetails) object;
            // Follows the same presence-then-value order as the other actions. Calling equals when
            // both objects lack a key still reaches the unboxing getter.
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
            result = 31 * result + (int)(getProductId() ^ (getProductId() >>> 32));
            result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
            // With productId 5, categoryId 0 and sourceId 1, the steps give 36, 1116, 34597, and
            // then 34597*31 = 1072507 plus the action id.
            result = 31 * result + getSourceId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavAddProductToNavProductDetails(actionId=" + getActionId() + "){"
                + "productId=" + getProductId()
                + ", categoryId=" + getCategoryId()
                + ", sourceId=" + getSourceId()
            + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_add_product_to_nav_product_details;
        }
    }
}
