/*
 * Navigation actions leaving the customer list: one goes to order details carrying an orderId, the
 * other to customer details carrying SourceId and customerId. Each action stores its arguments in
 * its own map, set through chainable setters. getArguments turns them into a Bundle, putting -1
 * for any argument not set. equals, hashCode and toString combine the argument values with the
 * action's resource id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

public class CustomerListAllFragmentDirections {
    /**
     * Private so the class serves only as a holder of the static factory methods.
     */
    private CustomerListAllFragmentDirections() {
    }

    @SuppressWarnings("JavadocDeclaration")
    public static ActionNavCustomerListAllToNavOrderDetails actionNavCustomerListAllToNavOrderDetails() {
        return new ActionNavCustomerListAllToNavOrderDetails();
    }

    @SuppressWarnings("JavadocDeclaration")
    public static ActionNavCustomerListAllToNavCustomerDetails actionNavCustomerListAllToNavCustomerDetails() {
        return new ActionNavCustomerListAllToNavCustomerDetails();
    }

    @SuppressWarnings("WeakerAccess")
    public static class ActionNavCustomerListAllToNavOrderDetails implements NavDirections {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final HashMap arguments = new HashMap();

        private ActionNavCustomerListAllToNavOrderDetails() {
        }

        @SuppressWarnings({"unchecked", "UnusedReturnValue"})
        public ActionNavCustomerListAllToNavOrderDetails setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @Override
        @SuppressWarnings({"unchecked", "RedundantSuppression"})
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("orderId")) {
                long orderId = (long) arguments.get("orderId");
                __result.putLong("orderId", orderId);
            } else {
                // The receiving screen gets the orderId key either way, with -1 when none was set.
                __result.putLong("orderId", -1);
            }
            return __result;
        }

        @SuppressWarnings({"unchecked", "GrazieInspection"})
        public long getOrderId() {
            // Throws NullPointerException on unboxing when setOrderId was never called; equals,
            // hashCode and toString all go through this getter.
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
            ActionNavCustomerListAllToNavOrderDetails that = (ActionNavCustomerListAllToNavOrderDetails) object;
            if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
                return false;
            }
            // Presence is checked first; when both sides hold an orderId the values are compared,
            // then the action ids.
            if (getOrderId() != that.getOrderId()) {
                return false;
            }
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Folds the 64-bit id into an int by XORing its high and low halves. For orderId 1
            // that gives 1, and for -1 the halves cancel to 0.
            result = 31 * result + (int) (getOrderId() ^ (getOrderId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavCustomerListAllToNavOrderDetails(actionId=" + getActionId() + "){"
                    + "orderId=" + getOrderId()
                    + "}";
        }

        @Override
        public int getActionId() {
            // Resource id of the navigation graph action; NavController uses it to find the
            // destination.
            return R.id.action_nav_customer_list_all_to_nav_order_details;
        }
    }

    @SuppressWarnings("WeakerAccess")
    public static class ActionNavCustomerListAllToNavCustomerDetails implements NavDirections {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final HashMap arguments = new HashMap();

        private ActionNavCustomerListAllToNavCustomerDetails() {
        }

        @SuppressWarnings({"unchecked", "UnusedReturnValue"})
        public ActionNavCustomerListAllToNavCustomerDetails setSourceId(int sourceId) {
            // Stored boxed as an Integer and cast back with (int) by getSourceId.
            this.arguments.put("SourceId", sourceId);
            return this;
        }

        @SuppressWarnings({"unchecked", "UnusedReturnValue"})
        public ActionNavCustomerListAllToNavCustomerDetails setCustomerId(long customerId) {
            this.arguments.put("customerId", customerId);
            return this;
        }

        @Override
        @SuppressWarnings({"unchecked", "RedundantSuppression"})
        public Bundle getArguments() {
            // Both keys are always written, each falling back to -1, so the details screen can
            // test either one for -1 to see whether it was given.
            Bundle __result = new Bundle();
            if (arguments.containsKey("SourceId")) {
                int sourceId = (int) arguments.get("SourceId");
                __result.putInt("SourceId", sourceId);
            } else {
                __result.putInt("SourceId", -1);
            }
            if (arguments.containsKey("customerId")) {
                long customerId = (long) arguments.get("customerId");
                __result.putLong("customerId", customerId);
            } else {
                __result.putLong("customerId", -1);
            }
            return __result;
        }

        @SuppressWarnings({"unchecked", "GrazieInspection"})
        public int getSourceId() {
            // Like getCustomerId, this throws on unboxing when its setter was never called.
            // equals, hashCode and toString call both getters, while CustomerListAllFragment sets
            // only SourceId.
            return (int) arguments.get("SourceId");
        }

        @SuppressWarnings({"unchecked", "GrazieInspection"})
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
            ActionNavCustomerListAllToNavCustomerDetails that = (ActionNavCustomerListAllToNavCustomerDetails) object;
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
            return getActionId() == that.getActionId();
        }

        @Override
        public int hashCode() {
            int result = 1;
            result = 31 * result + getSourceId();
            // Uses the same high/low fold as the order action, with the parts chained by 31.
            // SourceId 2 and customerId 0 give 31 + 2 = 33, then 31 * 33 = 1023, then 31 * 1023
            // plus the action id.
            result = 31 * result + (int) (getCustomerId() ^ (getCustomerId() >>> 32));
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            return "ActionNavCustomerListAllToNavCustomerDetails(actionId=" + getActionId() + "){"
                    + "SourceId=" + getSourceId()
                    + ", customerId=" + getCustomerId()
                    + "}";
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_customer_list_all_to_nav_customer_details;
        }
    }
}
