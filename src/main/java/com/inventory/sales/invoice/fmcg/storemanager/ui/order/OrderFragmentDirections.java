/*
 * Builds the navigation actions that leave the order screen: the settings action carries no
 * arguments, and the details action carries an optional orderId. The orderId sits in a map and
 * becomes a Bundle only when getArguments is called, with -1 filled in if it was never set.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class OrderFragmentDirections {
    private OrderFragmentDirections() {
    }

    public static ActionNavOrderToNavOrderDetails actionNavOrderToNavOrderDetails() {
        return new ActionNavOrderToNavOrderDetails();
    }

    public static NavDirections actionNavOrderToNavOrderSettings() {
        return new ActionOnlyNavDirections(R.id.action_nav_order_to_nav_order_settings);
    }

    public static class ActionNavOrderToNavOrderDetails implements NavDirections {
        /**
         * Holds only values set through setOrderId; getArguments supplies the default when the key
         * is missing.
         */
        private final HashMap arguments = new HashMap();

        private ActionNavOrderToNavOrderDetails() {
        }

        @NonNull
        public ActionNavOrderToNavOrderDetails setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Sends -1 when no orderId was set, which is the case for the fab in OrderFragment.
            if (arguments.containsKey("orderId")) {
                long orderId = (long) arguments.get("orderId");
                __result.putLong("orderId", orderId);
            } else {
                __result.putLong("orderId", -1);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_order_to_nav_order_details;
        }

        @SuppressWarnings("unchecked")
        public long getOrderId() {
            return (long) arguments.get("orderId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavOrderToNavOrderDetails that = (ActionNavOrderToNavOrderDetails) object;
            // Checks whether the orderId is present, then compares its value, then the action id.
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            if (getOrderId() != that.getOrderId()) {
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
            // Folds the 64-bit id into an int by xoring its high and low halves. For orderId 5
            // this gives 5, and the total becomes 31*(31+5) = 1116 plus the action id.
            result = 31 * result + (int) (getOrderId() ^ (getOrderId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavOrderToNavOrderDetails(actionId=" + getActionId() + "){"
                    + "orderId=" + getOrderId()
                    + "}";
        }
    }
}
