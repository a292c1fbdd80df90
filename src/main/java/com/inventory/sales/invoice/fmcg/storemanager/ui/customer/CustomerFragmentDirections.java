/*
 * Navigation actions out of the customer screen. The details action carries optional SourceId and
 * customerId arguments in a boxed-value map and writes -1 for any left unset. The settings action
 * carries no arguments and is built as a plain action-only direction from its resource id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class CustomerFragmentDirections {
    private CustomerFragmentDirections() {
    }

    @NonNull
    @SuppressWarnings ("unchecked")
    public static ActionNavCustomerToNavCustomerDetails actionNavCustomerToNavCustomerDetails() {
        return new ActionNavCustomerToNavCustomerDetails();
    }

    @NonNull
    @SuppressWarnings ("unchecked")
    public static NavDirections actionNavCustomerToNavCustomerSettings() {
        // Takes no arguments, so a fixed action id is all the navigation controller needs.
        return new ActionOnlyNavDirections(R.id.action_nav_customer_to_nav_customer_settings);
    }

    public static class ActionNavCustomerToNavCustomerDetails implements NavDirections {
        /**
         * Holds a boxed Integer for SourceId and a boxed Long for customerId, and only for keys
         * whose setters were called.
         */
        private final HashMap arguments = new HashMap();

        private ActionNavCustomerToNavCustomerDetails() {
        }

        @NonNull
        @SuppressWarnings ("unchecked")
        public ActionNavCustomerToNavCustomerDetails setSourceId(int SourceId) {
            this.arguments.put("SourceId", SourceId);
            return this;
        }

        @NonNull
        @SuppressWarnings ("unchecked")
        public ActionNavCustomerToNavCustomerDetails setCustomerId(long customerId) {
            this.arguments.put("customerId", customerId);
            return this;
        }

        @Override
        @NonNull
        @SuppressWarnings ("unchecked")
        public Bundle getArguments() {
            // Fills absent keys with -1. With only setSourceId(3), the Bundle holds SourceId 3 and
            // customerId -1.
            Bundle __result = new Bundle();
            if (arguments.containsKey("SourceId")) {
                int _SourceId = (int) arguments.get("SourceId");
                __result.putInt("SourceId", _SourceId);
            } else {
                __result.putInt("SourceId", -1);
            }
            if (arguments.containsKey("customerId")) {
                long _customerId = (long) arguments.get("customerId");
                __result.putLong("customerId", _customerId);
            } else {
                __result.putLong("customerId", -1L);
            }
            return __result;
        }

        /**
         * The controller uses this id to find the details destination in the navigation graph.
         */
        @Override
        public int getActionId() {
            return R.id.action_nav_customer_to_nav_customer_details;
        }

        /**
         * Unlike getArguments, gives no default. An unset key unboxes null and throws
         * NullPointerException.
         */
        @SuppressWarnings ("unchecked")
        public int getSourceId() {
            return (int) arguments.get("SourceId");
        }

        /**
         * Needs setCustomerId to have been called, for the same reason as getSourceId.
         */
        @SuppressWarnings ("unchecked")
        public long getCustomerId() {
            return (long) arguments.get("customerId");
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavCustomerToNavCustomerDetails that = (ActionNavCustomerToNavCustomerDetails) object;
            // Compares key presence before values, so an action with SourceId set to -1 differs
            // from one where it was never set.
            if (arguments.containsKey("SourceId") != that.arguments.containsKey("SourceId")) {
                return false;
            }
            if (getSourceId() != that.getSourceId()) {
                return false;
            }
            if (arguments.containsKey("customerId") != that.arguments.containsKey("customerId")) {
                return false;
            }
            if (getCustomerId() != that.getCustomerId()) {
                return false;
            }
            // Compares action ids as well, although every instance of this class returns the same
            // id.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getSourceId();
            // Folds the long by XORing its halves, so customerId -1 contributes 0 and customerId 5
            // contributes 5.
            result = 31 * result + (int) (getCustomerId() ^ (getCustomerId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavCustomerToNavCustomerDetails(actionId=" + getActionId() + "){"
                    + "SourceId=" + getSourceId()
                    + ", customerId=" + getCustomerId()
                    + "}";
        }
    }
}
