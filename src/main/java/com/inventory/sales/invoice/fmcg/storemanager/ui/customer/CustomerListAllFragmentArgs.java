/*
 * Holds the single SourceId argument of the customer list screen in a map, reading it from a
 * Bundle with fromBundle and writing it back with toBundle. A missing key becomes -1 in both
 * directions, so callers treat -1 as not given. The Builder fills a separate map, which build
 * copies into a new instance.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CustomerListAllFragmentArgs implements NavArgs {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final HashMap arguments = new HashMap();

    private CustomerListAllFragmentArgs() {
    }

    private CustomerListAllFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    public static CustomerListAllFragmentArgs fromBundle(Bundle bundle) {
        CustomerListAllFragmentArgs __result = new CustomerListAllFragmentArgs();
        // Sets the class loader so the bundle can unparcel values using the app's classes.
        bundle.setClassLoader(CustomerListAllFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("SourceId")) {
            int sourceId;
            sourceId = bundle.getInt("SourceId");
            __result.arguments.put("SourceId", sourceId);
        } else {
            __result.arguments.put("SourceId", -1);
        }
        return __result;
    }

    @SuppressWarnings({"unchecked", "GrazieInspection"})
    public int getSourceId() {
        // Unboxes the stored Integer. Instances from fromBundle always have the key, but one built
        // from an empty Builder does not, and the unboxing then throws NullPointerException.
        return (int) arguments.get("SourceId");
    }

    @SuppressWarnings({"unchecked", "RedundantSuppression"})
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("SourceId")) {
            int sourceId = (int) arguments.get("SourceId");
            __result.putInt("SourceId", sourceId);
        } else {
            __result.putInt("SourceId", -1);
        }
        return __result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CustomerListAllFragmentArgs that = (CustomerListAllFragmentArgs) object;
        if (arguments.containsKey("SourceId") != that.arguments.containsKey("SourceId")) {
            return false;
        }
        // Presence is compared first, so both sides are known to hold a value before getSourceId
        // unboxes it.
        return getSourceId() == that.getSourceId();
    }

    @Override
    public int hashCode() {
        int result = 1;
        // With SourceId 5 this yields 31 * 1 + 5 = 36.
        result = 31 * result + getSourceId();
        return result;
    }

    @Override
    public String toString() {
        return "CustomerListAllFragmentArgs{"
                + "SourceId=" + getSourceId()
                + "}";
    }

    public static class Builder {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("CopyConstructorMissesField")
        public Builder(CustomerListAllFragmentArgs original) {
            // Copies the entries, so later setSourceId calls leave the original untouched.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public CustomerListAllFragmentArgs build() {
            // The constructor copies the map again, so later builder changes do not reach the
            // built instance.
            CustomerListAllFragmentArgs result = new CustomerListAllFragmentArgs(arguments);
            return result;
        }

        public Builder setSourceId(int sourceId) {
            this.arguments.put("SourceId", sourceId);
            return this;
        }

        public int getSourceId() {
            return (int) arguments.get("SourceId");
        }
    }
}
