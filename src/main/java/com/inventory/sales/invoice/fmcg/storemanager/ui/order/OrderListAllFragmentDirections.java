/*
 * Builds the navigation action from the order list to order details. The static factory returns a
 * builder, setOrderId records the id in its map, and the navigation component reads getActionId
 * and getArguments from the returned NavDirections when it navigates.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

/**
 * Navigation actions leaving the all-orders list opened from a customer.
 */
public class OrderListAllFragmentDirections {
    private OrderListAllFragmentDirections() {
    }

    @NonNull
    public static ActionNavOrderListAllToNavOrderDetails actionNavOrderListAllToNavOrderDetails() {
        return new ActionNavOrderListAllToNavOrderDetails();
    }

    public static class ActionNavOrderListAllToNavOrderDetails implements NavDirections {
        private final HashMap arguments = new HashMap();

        private ActionNavOrderListAllToNavOrderDetails() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavOrderListAllToNavOrderDetails setOrderId(long orderId) {
            // The id is boxed to a Long here, and getArguments casts it back to long.
            this.arguments.put("orderId", orderId);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings("unchecked")
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // When setOrderId was never called, the bundle still carries orderId as -1L, so the
            // destination always finds the key.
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
            // The id of the navigation graph's action, from which the controller takes the
            // destination and options.
            return R.id.action_nav_order_list_all_to_nav_order_details;
        }
    }
}
