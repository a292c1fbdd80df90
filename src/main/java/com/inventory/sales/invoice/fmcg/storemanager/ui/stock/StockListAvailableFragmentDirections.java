/*
 * Builds the three navigation actions that leave the available-stock list, each as a NavDirections
 * with its own argument map: to product transaction, to add product and to product details. A
 * caller takes an action from a static factory, chains setters that box values into the map, and
 * hands the action to a NavController. The NavController reads getActionId to find the target and
 * getArguments to get the Bundle. getArguments fills every key the caller didn't set with a
 * default, -1 for ids and 2 for actionType, while the typed getters read only what was set. equals
 * checks key presence, each value and the action id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

/**
 * Only the static factories create actions; each returns a fresh instance with an empty map, so
 * arguments set for one navigation never carry into another.
 */
public class StockListAvailableFragmentDirections {
    private StockListAvailableFragmentDirections() {
    }

    @NonNull
    public static ActionNavStockListAvailableToNavProductTransaction actionNavStockListAvailableToNavProductTransaction() {
        return new ActionNavStockListAvailableToNavProductTransaction();
    }

    @NonNull
    public static ActionNavStockListAvailableToNavAddProduct actionNavStockListAvailableToNavAddProduct() {
        return new ActionNavStockListAvailableToNavAddProduct();
    }

    @NonNull
    public static ActionNavStockListAvailableToNavProductDetails actionNavStockListAvailableToNavProductDetails() {
        return new ActionNavStockListAvailableToNavProductDetails();
    }

    /**
     * Action to the product details destination, carrying a product id, a category id and a source
     * id, none of which has to be set before use.
     */
    public static class ActionNavStockListAvailableToNavProductDetails implements NavDirections {
        private final HashMap arguments;

        private ActionNavStockListAvailableToNavProductDetails() {
            this.arguments = new HashMap();
        }

        /**
         * Setters return this so calls chain, for example
         * actionNavStockListAvailableToNavProductDetails().setProductId(7).setCategoryId(3).
         */
        @NonNull
        public ActionNavStockListAvailableToNavProductDetails setProductId(long productId) {
            this.arguments.put("productId", Long.valueOf(productId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavProductDetails setCategoryId(long categoryId) {
            this.arguments.put("categoryId", Long.valueOf(categoryId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavProductDetails setSourceId(int sourceId) {
            this.arguments.put("sourceId", Integer.valueOf(sourceId));
            return this;
        }

        /**
         * Each key goes into the Bundle with its set value or -1; with only setProductId(7)
         * called, the Bundle holds productId 7, categoryId -1 and sourceId -1.
         */
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("productId")) {
                long productId = (Long) arguments.get("productId");
                __result.putLong("productId", productId);
            } else {
                __result.putLong("productId", -1);
            }
            if (arguments.containsKey("categoryId")) {
                long categoryId = (Long) arguments.get("categoryId");
                __result.putLong("categoryId", categoryId);
            } else {
                __result.putLong("categoryId", -1);
            }
            if (arguments.containsKey("sourceId")) {
                int sourceId = (Integer) arguments.get("sourceId");
                __result.putInt("sourceId", sourceId);
            } else {
                __result.putInt("sourceId", -1);
            }
            return __result;
        }

        /**
         * Unlike getArguments, these getters have no default: reading a key that was never set
         * unboxes a null and throws NullPointerException. hashCode and toString call them, so
         * those need all three setters called first.
         */
        public long getProductId() {
            return ((Long) this.arguments.get("productId")).longValue();
        }

        public long getCategoryId() {
            return ((Long) this.arguments.get("categoryId")).longValue();
        }

        public int getSourceId() {
            return ((Integer) this.arguments.get("sourceId")).intValue();
        }

        @SuppressWarnings("unchecked")
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavStockListAvailableToNavProductDetails that = (ActionNavStockListAvailableToNavProductDetails) object;
            // Presence is compared before value, so an action where a key was set to -1 is unequal
            // to one where it was left out, although both produce the same Bundle.
            if (this.arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
                return false;
            }
            if (getProductId() != that.getProductId()) {
                return false;
            }
            if (this.arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
                return false;
            }
            if (getCategoryId() != that.getCategoryId()) {
                return false;
            }
            if (this.arguments.containsKey("sourceId") != that.arguments.containsKey("sourceId")) {
                return false;
            }
            if (getSourceId() != that.getSourceId()) {
                return false;
            }
            // The action id takes part in equality just as it is mixed into hashCode.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            // Starts at 1 and multiplies by 31 before adding each field, folding each long to an
            // int by XOR of its high and low halves; for productId 7 and the other two fields 0,
            // this gives 38 * 31 * 31 * 31 = 1132058, plus the action id.
            int result = 1;
            result = 31 * result + (int) (getProductId() ^ (getProductId() >>> 32));
            result = 31 * result + (int) (getCategoryId() ^ (getCategoryId() >>> 32));
            result = 31 * result + getSourceId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Prints the action id before the arguments; like hashCode, it reads them through the
            // getters.
            return "ActionNavStockListAvailableToNavProductDetails(actionId=" + getActionId() + "){"
                    + "productId=" + getProductId()
                    + ", categoryId=" + getCategoryId()
                    + ", sourceId=" + getSourceId()
                    + "}";
        }

        /**
         * The id of this navigation action in the graph; NavController uses it to find the
         * destination, and it is the same for every instance of this class.
         */
        @Override
        public int getActionId() {
            return R.id.action_nav_stock_list_available_to_nav_product_details;
        }
    }

    /**
     * Action to the add-product destination, carrying a product id, an order id, an order item id
     * and an action type.
     */
    public static class ActionNavStockListAvailableToNavAddProduct implements NavDirections {
        private final HashMap arguments;

        private ActionNavStockListAvailableToNavAddProduct() {
            this.arguments = new HashMap();
        }

        @NonNull
        public ActionNavStockListAvailableToNavAddProduct setProductId(long productId) {
            this.arguments.put("productId", Long.valueOf(productId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavAddProduct setOrderId(long orderId) {
            this.arguments.put("orderId", Long.valueOf(orderId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavAddProduct setOrderItemId(long orderItemId) {
            this.arguments.put("orderItemId", Long.valueOf(orderItemId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavAddProduct setActionType(int actionType) {
            this.arguments.put("actionType", Integer.valueOf(actionType));
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // The three ids fall back to -1, but actionType falls back to 2 when setActionType was
            // never called.
            Bundle __result = new Bundle();
            if (arguments.containsKey("productId")) {
                long productId = (Long) arguments.get("productId");
                __result.putLong("productId", productId);
            } else {
                __result.putLong("productId", -1);
            }

            if (arguments.containsKey("orderId")) {
                long OrderId = (Long) arguments.get("orderId");
                __result.putLong("orderId", OrderId);
            } else {
                __result.putLong("orderId", -1);
            }
            if (arguments.containsKey("orderItemId")) {
                long OrderItemId = (Long) arguments.get("orderItemId");
                __result.putLong("orderItemId", OrderItemId);
            } else {
                __result.putLong("orderItemId", -1);
            }

            if (arguments.containsKey("actionType")) {
                int actionType = (Integer) arguments.get("actionType");
                __result.putInt("actionType", actionType);
            } else {
                __result.putInt("actionType", 2);
            }
            return __result;
        }

        public long getProductId() {
            return ((Long) this.arguments.get("productId")).longValue();
        }

        public long getOrderId() {
            return ((Long) this.arguments.get("orderId")).longValue();
        }

        public long getOrderItemId() {
            return ((Long) this.arguments.get("orderItemId")).longValue();
        }

        public int getActionType() {
            return ((Integer) this.arguments.get("actionType")).intValue();
        }

        @SuppressWarnings("unchecked")
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionNavStockListAvailableToNavAddProduct actionNavStockListAvailableToNavAddProduct = (ActionNavStockListAvailableToNavAddProduct) obj;
            if (this.arguments.containsKey("productId") != actionNavStockListAvailableToNavAddProduct.arguments.containsKey("productId")) {
                return false;
            }
            if (getProductId() != actionNavStockListAvailableToNavAddProduct.getProductId()) {
                return false;
            }

            if (this.arguments.containsKey("orderId") != actionNavStockListAvailableToNavAddProduct.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != actionNavStockListAvailableToNavAddProduct.getOrderId()) {
                return false;
            }

            if (this.arguments.containsKey("orderItemId") != actionNavStockListAvailableToNavAddProduct.arguments.containsKey("orderItemId")) {
                return false;
            }
            if (getOrderItemId() != actionNavStockListAvailableToNavAddProduct.getOrderItemId()) {
                return false;
            }
            if (this.arguments.containsKey("actionType") != actionNavStockListAvailableToNavAddProduct.arguments.containsKey("actionType")) {
                return false;
            }
            if (getActionType() != actionNavStockListAvailableToNavAddProduct.getActionType()) {
                return false;
            }
            if (getActionId() != actionNavStockListAvailableToNavAddProduct.getActionId()) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            // Uses the same 31-multiplier scheme as the other actions, written as one expression:
            // ((((p + 31) * 31 + o) * 31 + i) * 31 + actionType) * 31 + actionId, where p, o and i
            // are the folded long ids.
            return ((((((((((int) (getProductId() ^ (getProductId() >>> 32))) + 31) * 31)
                    + ((int) (getOrderId() ^ (getOrderId() >>> 32)))) * 31)
                    + ((int) (getOrderItemId() ^ (getOrderItemId() >>> 32)))) * 31)
                    + getActionType()) * 31) + getActionId();
        }

        public String toString() {
            return "ActionNavStockListAvailableToNavAddProduct(actionId=" + getActionId() + "){productId=" + getProductId() + ", orderId=" + getOrderId() + ", orderItemId=" + getOrderItemId() + ", actionType=" + getActionType() + "}";
        }

        public int getActionId() {
            return R.id.action_nav_stock_list_available_to_nav_add_product;
        }
    }

    /**
     * Action to the product transaction destination, carrying a product id, a transaction id and
     * an action type.
     */
    public static class ActionNavStockListAvailableToNavProductTransaction implements NavDirections {
        private final HashMap arguments;

        private ActionNavStockListAvailableToNavProductTransaction() {
            this.arguments = new HashMap();
        }

        @NonNull
        public ActionNavStockListAvailableToNavProductTransaction setProductId(long productId) {
            this.arguments.put("productId", Long.valueOf(productId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavProductTransaction setTransactionId(long transactionId) {
            this.arguments.put("transactionId", Long.valueOf(transactionId));
            return this;
        }

        @NonNull
        public ActionNavStockListAvailableToNavProductTransaction setActionType(int actionType) {
            this.arguments.put("actionType", Integer.valueOf(actionType));
            return this;
        }

        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // Uses the same fallbacks as the add-product action: -1 for the two ids and 2 for
            // actionType.
            Bundle bundle = new Bundle();
            if (this.arguments.containsKey("productId")) {
                long productId = ((Long) this.arguments.get("productId")).longValue();
                bundle.putLong("productId", productId);
            } else {
                bundle.putLong("productId", -1);
            }
            if (this.arguments.containsKey("transactionId")) {
                long transactionId = ((Long) this.arguments.get("transactionId")).longValue();
                bundle.putLong("transactionId", transactionId);
            } else {
                bundle.putLong("transactionId", -1);
            }
            if (this.arguments.containsKey("actionType")) {
                int actionType = ((Integer) this.arguments.get("actionType")).intValue();
                bundle.putInt("actionType", actionType);
            } else {
                bundle.putInt("actionType", 2);
            }
            return bundle;
        }

        /**
         * Each getter needs its setter called first; an unset key unboxes to null and throws.
         */
        public long getProductId() {
            return ((Long) this.arguments.get("productId")).longValue();
        }

        public long getTransactionId() {
            return ((Long) this.arguments.get("transactionId")).longValue();
        }

        public int getActionType() {
            return ((Integer) this.arguments.get("actionType")).intValue();
        }

        @SuppressWarnings("unchecked")
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ActionNavStockListAvailableToNavProductTransaction that = (ActionNavStockListAvailableToNavProductTransaction) obj;
            if (this.arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
                return false;
            }
            if (getProductId() != that.getProductId()) {
                return false;
            }
            if (this.arguments.containsKey("transactionId") != that.arguments.containsKey("transactionId")) {
                return false;
            }
            if (getTransactionId() != that.getTransactionId()) {
                return false;
            }
            if (this.arguments.containsKey("actionType") != that.arguments.containsKey("actionType")) {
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

        public int hashCode() {
            // With productId 1, transactionId 0 and actionType 2, this gives ((1 + 31) * 31 + 0) *
            // 31 + 2 = 30754, which is then multiplied by 31 and the action id added.
            return ((((((((int) (getProductId() ^ (getProductId() >>> 32))) + 31) * 31) + ((int) (getTransactionId() ^ (getTransactionId() >>> 32)))) * 31) + getActionType()) * 31) + getActionId();
        }

        public String toString() {
            return "ActionNavStockListAvailableToNavProductTransaction(actionId=" + getActionId() + "){productId=" + getProductId() + ", transactionId=" + getTransactionId() + ", actionType=" + getActionType() + "}";
        }

        /**
         * The graph resource id for this action, which NavController uses to pick the destination.
         */
        public int getActionId() {
            return R.id.action_nav_stock_list_available_to_nav_product_transaction;
        }
    }
}
