/*
 * Navigation actions out of the customer-details screen. It has one action, to the full order
 * list. The static factory returns an action with no arguments, and callers chain the setters. The
 * navigation component then reads getActionId and getArguments. Unset arguments reach the
 * destination as -1.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class CustomerDetailsFragmentDirections {
    private CustomerDetailsFragmentDirections() {
    }

    /**
     * Returns a fresh action with an empty map, so without setter calls both arguments arrive as
     * -1 through getArguments.
     */
    @NonNull
    @SuppressWarnings ("unchecked")
    public static ActionNavCustomerDetailsToNavOrderListAll actionNavCustomerDetailsToNavOrderListAll() {
        return new ActionNavCustomerDetailsToNavOrderListAll();
    }

    public static class ActionNavCustomerDetailsToNavOrderListAll implements NavDirections {
        /**
         * Boxed Integer for SourceId and boxed Long for customerId. Only the setters add entries.
         */
        private final HashMap arguments = new HashMap();

        private ActionNavCustomerDetailsToNavOrderListAll() {
        }

        @NonNull
        @SuppressWarnings ("unchecked")
        public ActionNavCustomerDetailsToNavOrderListAll setSourceId(int SourceId) {
            this.arguments.put("SourceId", SourceId);
            return this;
        }

        @NonNull
        @SuppressWarnings ("unchecked")
        public ActionNavCustomerDetailsToNavOrderListAll setCustomerId(long customerId) {
            this.arguments.put("customerId", customerId);
            return this;
        }

        /**
         * Turns the map into a Bundle for the destination. With only setCustomerId(9) called, the
         * Bundle holds SourceId -1 and customerId 9.
         */
        @Override
        @NonNull
        @SuppressWarnings ("unchecked")
        public Bundle getArguments() {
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
         * The navigation controller resolves the destination from this resource id.
         */
        @Override
        public int getActionId() {
            return R.id.action_nav_customer_details_to_nav_order_list_all;
        }

        /**
         * Throws NullPointerException if setSourceId was never called, since unboxing the missing
         * entry yields null. getArguments, unlike this, substitutes -1.
         */
        @SuppressWarnings ("unchecked")
        public int getSourceId() {
            return (int) arguments.get("SourceId");
        }

        /**
         * Same rule as getSourceId: it needs setCustomerId to have been called first.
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
            ActionNavCustomerDetailsToNavOrderListAll that = (ActionNavCustomerDetailsToNavOrderListAll) object;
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
            // Compares action ids as well. For this class the id is fixed, so only the arguments
            // can differ.
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getSourceId();
            // XORs the long's high and low halves into an int. For customerId 5 that adds 5, and
            // for -1 it adds 0.
            result = 31 * result + (int) (getCustomerId() ^ (getCustomerId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavCustomerDetailsToNavOrderListAll(actionId=" + getActionId() + "){"
                    + "SourceId=" + getSourceId()
                    + ", customerId=" + getCustomerId()
                    + "}";
        }
    }
}
