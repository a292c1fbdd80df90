/*
 * Typed holder for the customer-details screen's navigation arguments. It stores SourceId and
 * customerId in a map of boxed values. fromBundle reads a Bundle into a new instance, filling
 * missing keys with -1. toBundle writes it back the same way. The Builder can assemble or copy an
 * instance. equals, hashCode and toString all go through the two getters.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CustomerDetailsFragmentArgs implements NavArgs {
    /**
     * Raw map holding a boxed Integer under SourceId and a boxed Long under customerId. The
     * getters unbox with casts, so a missing key unboxes null and throws NullPointerException.
     */
    private final HashMap arguments = new HashMap();

    private CustomerDetailsFragmentArgs() {
    }

    @SuppressWarnings ("unchecked")
    private CustomerDetailsFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings ("unchecked")
    public static CustomerDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        CustomerDetailsFragmentArgs __result = new CustomerDetailsFragmentArgs();
        // Gives the Bundle this class's loader before any read, which unparcelling app classes
        // needs. Both values read below are primitives.
        bundle.setClassLoader(CustomerDetailsFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("SourceId")) {
            int _SourceId;
            _SourceId = bundle.getInt("SourceId");
            __result.arguments.put("SourceId", _SourceId);
        } else {
            // Defaults to -1 when absent. A Bundle with only customerId=7 gives SourceId -1 and
            // customerId 7.
            __result.arguments.put("SourceId", -1);
        }
        if (bundle.containsKey("customerId")) {
            long _customerId;
            _customerId = bundle.getLong("customerId");
            __result.arguments.put("customerId", _customerId);
        } else {
            // The default is a long literal, so the later (long) cast finds a Long, not an
            // Integer.
            __result.arguments.put("customerId", -1L);
        }
        return __result;
    }

    /**
     * Always safe after fromBundle. On an instance built from a Builder that never called
     * setSourceId, the map has no entry and this throws NullPointerException.
     */
    @SuppressWarnings ("unchecked")
    public int getSourceId() {
        return (int) arguments.get("SourceId");
    }

    @SuppressWarnings ("unchecked")
    public long getCustomerId() {
        return (long) arguments.get("customerId");
    }

    @SuppressWarnings ("unchecked")
    @NonNull
    public Bundle toBundle() {
        // Writes -1 for any key not in the map, so the Bundle always carries both keys and
        // fromBundle on it always restores both.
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

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        CustomerDetailsFragmentArgs that = (CustomerDetailsFragmentArgs) object;
        // Compares presence of each key before its value. Instances made by fromBundle always have
        // both keys, so for them only the values decide.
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
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + getSourceId();
        // Folds the long into an int by XORing its two halves. With SourceId 2 and customerId 5:
        // 31*1+2=33, then 31*33+5=1028. A customerId of -1 contributes 0, since its halves cancel.
        result = 31 * result + (int) (getCustomerId() ^ (getCustomerId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "CustomerDetailsFragmentArgs{"
                + "SourceId=" + getSourceId()
                + ", customerId=" + getCustomerId()
                + "}";
    }

    /**
     * Both constructors and build copy the map with putAll. Setter calls made after build
     * therefore don't change an instance already built.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings ("unchecked")
        public Builder(@NonNull CustomerDetailsFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        public CustomerDetailsFragmentArgs build() {
            CustomerDetailsFragmentArgs result = new CustomerDetailsFragmentArgs(arguments);
            return result;
        }

        @NonNull
        public Builder setSourceId(int SourceId) {
            this.arguments.put("SourceId", SourceId);
            return this;
        }

        @NonNull
        public Builder setCustomerId(long customerId) {
            this.arguments.put("customerId", customerId);
            return this;
        }

        /**
         * Throws NullPointerException if setSourceId was never called and the Builder was not
         * copied from an instance holding the key.
         */
        @SuppressWarnings ("unchecked")
        public int getSourceId() {
            return (int) arguments.get("SourceId");
        }

        @SuppressWarnings ("unchecked")
        public long getCustomerId() {
            return (long) arguments.get("customerId");
        }
    }
}
