/*
 * Carries the three navigation arguments of the available-stock list screen between a Bundle and
 * typed getters: a source id, an order id and an order item id. fromBundle reads each key and puts
 * -1 for any key that is absent, so an instance built that way always holds all three. toBundle
 * writes them back with the same -1 fallback. The Builder either copies an existing instance's map
 * or starts empty, and build hands its map to the private constructor, which copies it again, so
 * later Builder changes don't reach built instances. equals, hashCode and toString all read
 * through the getters.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class StockListAvailableFragmentArgs implements NavArgs {
    /**
     * Keyed by the bundle key strings; values are a boxed Integer for "SourceId" and boxed Longs
     * for the two order keys, which the getters cast back.
     */
    private final HashMap arguments = new HashMap();

    private StockListAvailableFragmentArgs() {
    }

    /**
     * Copies the Builder's map so the built instance doesn't share it with the Builder.
     */
    private StockListAvailableFragmentArgs(HashMap hashMap) {
        this.arguments.putAll(hashMap);
    }

    @NonNull
    public static StockListAvailableFragmentArgs fromBundle(@NonNull Bundle bundle) {
        StockListAvailableFragmentArgs stockListAvailableFragmentArgs = new StockListAvailableFragmentArgs();
        // Sets this class's loader on the bundle before any value is read, so parcelled contents
        // unparcel with the app's classes.
        bundle.setClassLoader(StockListAvailableFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("SourceId")) {
            int sourceId = bundle.getInt("SourceId");
            stockListAvailableFragmentArgs.arguments.put("SourceId", Integer.valueOf(sourceId));
        } else {
            // A missing key becomes -1, so an instance built by fromBundle never holds a null for
            // any of the three keys.
            stockListAvailableFragmentArgs.arguments.put("SourceId", Integer.valueOf(-1));
        }
        if (bundle.containsKey("orderId")) {
            long orderId = bundle.getLong("orderId");
            stockListAvailableFragmentArgs.arguments.put("orderId", Long.valueOf(orderId));
        } else {
            stockListAvailableFragmentArgs.arguments.put("orderId", Long.valueOf(-1));
        }
        if (bundle.containsKey("orderItemId")) {
            long orderItemId = bundle.getLong("orderItemId");
            stockListAvailableFragmentArgs.arguments.put("orderItemId", Long.valueOf(orderItemId));
        } else {
            stockListAvailableFragmentArgs.arguments.put("orderItemId", Long.valueOf(-1));
        }
        return stockListAvailableFragmentArgs;
    }

    /**
     * Unboxes the stored Integer; if the key was never put, which can happen through a Builder
     * that skipped setSourceId, unboxing the null throws NullPointerException.
     */
    public int getSourceId() {
        return ((Integer) this.arguments.get("SourceId")).intValue();
    }

    public long getOrderId() {
        return ((Long) this.arguments.get("orderId")).longValue();
    }

    public long getOrderItemId() {
        return ((Long) this.arguments.get("orderItemId")).longValue();
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // Keys absent from the map can only come from a Builder-built instance, and they are
        // written as -1, matching fromBundle's default, so a toBundle followed by fromBundle gives
        // back the same values.
        if (this.arguments.containsKey("SourceId")) {
            int sourceId = ((Integer) this.arguments.get("SourceId")).intValue();
            bundle.putInt("SourceId", sourceId);
        } else {
            bundle.putInt("SourceId", -1);
        }

        if (this.arguments.containsKey("orderId")) {
            long orderId = ((Long) this.arguments.get("orderId")).longValue();
            bundle.putLong("orderId", orderId);
        } else {
            bundle.putLong("orderId", -1);
        }
        if (this.arguments.containsKey("orderItemId")) {
            long orderItemId = ((Long) this.arguments.get("orderItemId")).longValue();
            bundle.putLong("orderItemId", orderItemId);
        } else {
            bundle.putLong("orderItemId", -1);
        }
        return bundle;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        StockListAvailableFragmentArgs stockListAvailableFragmentArgs = (StockListAvailableFragmentArgs) obj;
        // Key presence is compared before each value, so an instance missing a key is unequal to
        // one that has it, even when that one holds the -1 default.
        if (this.arguments.containsKey("SourceId") != stockListAvailableFragmentArgs.arguments.containsKey("SourceId")) {
            return false;
        }
        if (getSourceId() != stockListAvailableFragmentArgs.getSourceId()) {
            return false;
        }
        if (this.arguments.containsKey("orderId") != stockListAvailableFragmentArgs.arguments.containsKey("orderId")) {
            return false;
        }
        if (getOrderId() != stockListAvailableFragmentArgs.getOrderId()) {
            return false;
        }
        if (this.arguments.containsKey("orderItemId") != stockListAvailableFragmentArgs.arguments.containsKey("orderItemId")) {
            return false;
        }
        if (getOrderItemId() != stockListAvailableFragmentArgs.getOrderItemId()) {
            return false;
        }
        return true;
    }

    /**
     * Folds each long into an int as its high half XOR its low half and combines the fields with a
     * 31 multiplier; for SourceId 5 and both order ids 0 this gives ((5 + 31) * 31 + 0) * 31 + 0 =
     * 34596.
     */
    public int hashCode() {
        return ((((getSourceId() + 31) * 31) + ((int) (getOrderId() ^ (getOrderId() >>> 32)))) * 31)
                + ((int) (getOrderItemId() ^ (getOrderItemId() >>> 32)));
    }

    public String toString() {
        return "StockListAvailableFragmentArgs{SourceId=" + getSourceId() + ", orderId=" + getOrderId() + ", orderItemId=" + getOrderItemId() + "}";
    }

    /**
     * The copying constructor starts from an existing instance's arguments so single values can be
     * replaced; the empty constructor starts with no keys, so its getters need the matching
     * setters called first.
     */
    public static class Builder {
        private final HashMap arguments;

        public Builder(StockListAvailableFragmentArgs stockListAvailableFragmentArgs) {
            this.arguments = new HashMap();
            this.arguments.putAll(stockListAvailableFragmentArgs.arguments);
        }

        public Builder() {
            this.arguments = new HashMap();
        }

        @NonNull
        public StockListAvailableFragmentArgs build() {
            return new StockListAvailableFragmentArgs(this.arguments);
        }

        @NonNull
        public Builder setSourceId(int sourceId) {
            this.arguments.put("SourceId", Integer.valueOf(sourceId));
            return this;
        }

        @NonNull
        public Builder setOrderId(long orderId) {
            this.arguments.put("orderId", Long.valueOf(orderId));
            return this;
        }

        @NonNull
        public Builder setOrderItemId(long orderItemId) {
            this.arguments.put("orderItemId", Long.valueOf(orderItemId));
            return this;
        }

        public int getSourceId() {
            return ((Integer) this.arguments.get("SourceId")).intValue();
        }

        public long getOrderId() {
            return ((Long) this.arguments.get("orderId")).longValue();
        }

        public long getOrderItemId() {
            return ((Long) this.arguments.get("orderItemId")).longValue();
        }
    }
}
