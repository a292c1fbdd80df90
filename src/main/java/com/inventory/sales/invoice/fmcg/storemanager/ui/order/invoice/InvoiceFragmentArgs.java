/*
 * Holds the single navigation argument orderId for the invoice screen and converts it to and from
 * a Bundle under the key "orderId". Values are stored in a raw HashMap. fromBundle always stores a
 * value, defaulting to -1 when the key is absent. The nested Builder sets the value before build
 * copies the map into a new instance.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.invoice;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class InvoiceFragmentArgs implements NavArgs {
    /**
     * getOrderId unboxes the stored entry, so it requires the "orderId" key to be present; a
     * missing entry gives a NullPointerException.
     */
    private final HashMap arguments = new HashMap();

    private InvoiceFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private InvoiceFragmentArgs(HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static InvoiceFragmentArgs fromBundle(@NonNull Bundle bundle) {
        InvoiceFragmentArgs __result = new InvoiceFragmentArgs();
        bundle.setClassLoader(InvoiceFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("orderId")) {
            long orderId;
            orderId = bundle.getLong("orderId");
            __result.arguments.put("orderId", orderId);
        } else {
            // Falls back to -1 when the bundle has no "orderId".
            __result.arguments.put("orderId", -1L);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getOrderId() {
        return (long) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        if (arguments.containsKey("orderId")) {
            long orderId = (long) arguments.get("orderId");
            __result.putLong("orderId", orderId);
        } else {
            // Writes -1 when the key is absent, the same default that fromBundle uses.
            __result.putLong("orderId", -1);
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
        InvoiceFragmentArgs that = (InvoiceFragmentArgs) object;
        // Arguments with and without the key are never equal, whatever their values.
        if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
            return false;
        }
        if (getOrderId() != that.getOrderId()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Folds the 64-bit id into an int by XORing its upper and lower halves, as Long.hashCode
        // does. Id 5 gives 31 + 5 = 36, and id -1 folds to 0, giving 31.
        result = 31 * result + (int) (getOrderId() ^ (getOrderId() >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "InvoiceFragmentArgs{"
                + "orderId=" + getOrderId()
                + "}";
    }

    public static class Builder {
        private final HashMap arguments = new HashMap();

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public Builder(@NonNull InvoiceFragmentArgs original) {
            this.arguments.putAll(original.arguments);
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public InvoiceFragmentArgs build() {
            // putAll copies the entries into the new instance's own map, so later setOrderId calls
            // on this Builder do not change a built object.
            InvoiceFragmentArgs result = new InvoiceFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public long getOrderId() {
            return (long) arguments.get("orderId");
        }
    }
}
