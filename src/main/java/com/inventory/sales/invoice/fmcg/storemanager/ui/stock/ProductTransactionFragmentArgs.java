/*
 * Gives typed access to the product transaction screen's three arguments: productId, transactionId
 * and actionType. fromBundle copies a Bundle into a map and fills in -1 for a missing id and 2 for
 * a missing actionType, so every instance it returns holds all three keys. toBundle writes the
 * values back with the same defaults. The nested Builder starts empty or from a copy of another
 * instance's map, and build produces a new instance from it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProductTransactionFragmentArgs implements NavArgs {
    /**
     * Keyed by argument name and holding boxed Long and Integer values that the getters unbox.
     */
    private final HashMap arguments = new HashMap();

    private ProductTransactionFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private ProductTransactionFragmentArgs(HashMap argumentsMap) {
        // Copies the entries, so setters called on the Builder after build do not reach the built
        // instance.
        this.arguments.putAll(argumentsMap);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static ProductTransactionFragmentArgs fromBundle(@NonNull Bundle bundle) {
        ProductTransactionFragmentArgs __result = new ProductTransactionFragmentArgs();
        // Sets the class loader that the Bundle uses when it unparcels its contents.
        bundle.setClassLoader(ProductTransactionFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("productId")) {
            long productId;
            productId = bundle.getLong("productId");
            __result.arguments.put("productId", productId);
        } else {
            // The literal -1L is boxed as a Long, matching the long cast in getProductId.
            __result.arguments.put("productId", -1L);
        }
        if (bundle.containsKey("transactionId")) {
            long transactionId;
            transactionId = bundle.getLong("transactionId");
            __result.arguments.put("transactionId", transactionId);
        } else {
            __result.arguments.put("transactionId", -1L);
        }
        if (bundle.containsKey("actionType")) {
            int actionType;
            actionType = bundle.getInt("actionType");
            __result.arguments.put("actionType", actionType);
        } else {
            // A missing actionType defaults to 2, the value the fragment treats as its editable
            // mode.
            __result.arguments.put("actionType", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getProductId() {
        return (long) arguments.get("productId");
    }

    @SuppressWarnings("unchecked")
    public long getTransactionId() {
        return (long) arguments.get("transactionId");
    }

    @SuppressWarnings("unchecked")
    public int getActionType() {
        return (int) arguments.get("actionType");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        // Applies the same defaults as fromBundle; for example, a Builder with only
        // setTransactionId(5) produces productId=-1, transactionId=5, actionType=2.
        Bundle __result = new Bundle();
        if (arguments.containsKey("productId")) {
            long productId = (long) arguments.get("productId");
            __result.putLong("productId", productId);
        } else {
            __result.putLong("productId", -1L);
        }
        if (arguments.containsKey("transactionId")) {
            long transactionId = (long) arguments.get("transactionId");
            __result.putLong("transactionId", transactionId);
        } else {
            __result.putLong("transactionId", -1L);
        }
        if (arguments.containsKey("actionType")) {
            int actionType = (int) arguments.get("actionType");
            __result.putInt("actionType", actionType);
        } else {
            __result.putInt("actionType", 2);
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
        ProductTransactionFragmentArgs that = (ProductTransactionFragmentArgs) object;
        // Key presence is compared before values, so an explicitly set default is not equal to a
        // missing key.
        if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
            return false;
        }
        if (getProductId() != that.getProductId()) {
            return false;
        }
        if (arguments.containsKey("transactionId") != that.arguments.containsKey("transactionId")) {
            return false;
        }
        if (getTransactionId() != that.getTransactionId()) {
            return false;
        }
        if (arguments.containsKey("actionType") != that.arguments.containsKey("actionType")) {
            return false;
        }
        if (getActionType() != that.getActionType()) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = 1;
        // Each long is reduced to an int by XOR of its two 32-bit halves before being combined
        // with the multiplier 31.
        result = 31 * result + (int) (getProductId() ^ (getProductId() >>> 32));
        result = 31 * result + (int) (getTransactionId() ^ (getTransactionId() >>> 32));
        result = 31 * result + getActionType();
        return result;
    }

    @Override
    public String toString() {
        return "ProductTransactionFragmentArgs{"
                + "productId=" + getProductId()
                + ", transactionId=" + getTransactionId()
                + ", actionType=" + getActionType()
                + "}";
    }

    /**
     * Assembles an instance by hand; unlike fromBundle, it adds no defaults to its map.
     */
    public static class Builder {
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        public Builder(ProductTransactionFragmentArgs original) {
            // Copies the original's map, so changes made through this Builder leave the original
            // unchanged.
            this.arguments.putAll(original.arguments);
        }

        @SuppressWarnings("unchecked")
        public Builder() {
        }

        @NonNull
        public ProductTransactionFragmentArgs build() {
            // The constructor copies this map, so the Builder can be reused after build.
            ProductTransactionFragmentArgs result = new ProductTransactionFragmentArgs(arguments);
            return result;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setProductId(long productId) {
            this.arguments.put("productId", productId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setTransactionId(long transactionId) {
            this.arguments.put("transactionId", transactionId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public Builder setActionType(int actionType) {
            this.arguments.put("actionType", actionType);
            return this;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public long getProductId() {
            return (long) arguments.get("productId");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public long getTransactionId() {
            return (long) arguments.get("transactionId");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public int getActionType() {
            return (int) arguments.get("actionType");
        }
    }
}
