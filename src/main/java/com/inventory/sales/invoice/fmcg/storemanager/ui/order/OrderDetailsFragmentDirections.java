/*
 * Builds the NavDirections objects the order details screen navigates with. Each static factory
 * returns a fresh action. Its setters store values in a private map and return the action for
 * chaining. getArguments writes every declared key into a new Bundle, using the map's value where
 * a setter ran. getActionId names the nav graph action to follow. Setters may be called in any
 * order or repeated, and the last value wins.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

/**
 * Navigation actions leaving the order details screen: the customer list, an order line and the
 * invoice. Arguments not set are sent with the destination's defaults.
 */
public class OrderDetailsFragmentDirections {
    /**
     * Private, so the class only holds the static factories.
     */
    private OrderDetailsFragmentDirections() {
    }

    @NonNull
    public static ActionNavOrderDetailsToNavCustomerListAll actionNavOrderDetailsToNavCustomerListAll() {
        return new ActionNavOrderDetailsToNavCustomerListAll();
    }

    @NonNull
    public static ActionNavOrderDetailsToNavAddProduct actionNavOrderDetailsToNavAddProduct() {
        return new ActionNavOrderDetailsToNavAddProduct();
    }

    @NonNull
    public static ActionNavOrderDetailsToNavInvoice actionNavOrderDetailsToNavInvoice() {
        return new ActionNavOrderDetailsToNavInvoice();
    }

    /**
     * Carries one int, SourceId. The key keeps its capital S, so the receiving side must read it
     * with that exact spelling.
     */
    public static class ActionNavOrderDetailsToNavCustomerListAll implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionNavOrderDetailsToNavCustomerListAll() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderDetailsToNavCustomerListAll setSourceId(int SourceId) {
            this.arguments.put("SourceId", SourceId);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("SourceId")) {
                int _SourceId = (int) arguments.get("SourceId");
                __result.putInt("SourceId", _SourceId);
            } else {
                // When setSourceId was never called, -1 is written, so the bundle built here
                // always contains SourceId.
                __result.putInt("SourceId", -1);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The NavController looks this id up among the current destination's actions to find
            // where to go.
            return R.id.action_nav_order_details_to_nav_customer_list_all;
        }
    }

    /**
     * Opens the add-product screen with three long ids and an int action type, and its bundle
     * always carries all four keys.
     */
    public static class ActionNavOrderDetailsToNavAddProduct implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionNavOrderDetailsToNavAddProduct() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderDetailsToNavAddProduct setProductId(long productId) {
            // A value stored here as a boxed Long is later cast with (long) in getArguments, so
            // the type put and the type read must match.
            this.arguments.put("productId", productId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderDetailsToNavAddProduct setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderDetailsToNavAddProduct setOrderItemId(long orderItemId) {
            this.arguments.put("orderItemId", orderItemId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderDetailsToNavAddProduct setActionType(int actionType) {
            this.arguments.put("actionType", actionType);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Each key is checked on its own, so setting only orderId still sends productId and
            // orderItemId as -1L.
            if (arguments.containsKey("productId")) {
                long productId = (long) arguments.get("productId");
                __result.putLong("productId", productId);
            } else {
                __result.putLong("productId", -1L);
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
            if (arguments.containsKey("actionType")) {
                int actionType = (int) arguments.get("actionType");
                __result.putInt("actionType", actionType);
            } else {
                // actionType falls back to 2, unlike the ids, which fall back to -1L.
                __result.putInt("actionType", 2);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_order_details_to_nav_add_product;
        }
    }

    /**
     * Takes only the order id. The invoice screen receives -1L when setOrderId was not called.
     */
    public static class ActionNavOrderDetailsToNavInvoice implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionNavOrderDetailsToNavInvoice() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderDetailsToNavInvoice setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("orderId")) {
                long orderId = (long) arguments.get("orderId");
                __result.putLong("orderId", orderId);
            } else {
                __result.putLong("orderId", -1L);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_order_details_to_nav_invoice;
        }
    }
}
