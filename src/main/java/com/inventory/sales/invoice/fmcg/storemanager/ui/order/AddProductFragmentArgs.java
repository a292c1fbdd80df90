/*
 * Holds the four arguments passed to the add-product screen: product id, order id, order item id
 * and an action type. Values live in a map of boxed longs and an int. fromBundle reads them from a
 * navigation Bundle, toBundle writes them back, and Builder assembles them in code. Missing ids
 * default to -1L and the action type defaults to 2, both when reading a bundle and when writing
 * one. equals, hashCode and toString work through the getters, so every value must be present when
 * they are called.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AddProductFragmentArgs implements NavArgs {
    @SuppressWarnings("MismatchedReadAndWriteOfArray")
    private final java.util.HashMap arguments = new java.util.HashMap();

    private AddProductFragmentArgs() {
    }

    @SuppressWarnings("unchecked")
    private AddProductFragmentArgs(java.util.HashMap argumentsMap) {
        this.arguments.putAll(argumentsMap);
    }

    @SuppressWarnings("unchecked")
    public static AddProductFragmentArgs fromBundle(Bundle bundle) {
        AddProductFragmentArgs __result = new AddProductFragmentArgs();
        // Sets this class's loader on the bundle before reading, so anything parcelled inside it
        // is resolved with the app's classes.
        bundle.setClassLoader(AddProductFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("productId")) {
            long productId;
            productId = bundle.getLong("productId");
            __result.arguments.put("productId", productId);
        } else {
            // A missing key is stored as -1L rather than left out, so after fromBundle every
            // getter has a value and none of them fails.
            __result.arguments.put("productId", -1L);
        }
        if (bundle.containsKey("orderId")) {
            long orderId;
            orderId = bundle.getLong("orderId");
            __result.arguments.put("orderId", orderId);
        } else {
            __result.arguments.put("orderId", -1L);
        }
        if (bundle.containsKey("orderItemId")) {
            long orderItemId;
            orderItemId = bundle.getLong("orderItemId");
            __result.arguments.put("orderItemId", orderItemId);
        } else {
            __result.arguments.put("orderItemId", -1L);
        }
        if (bundle.containsKey("actionType")) {
            int actionType;
            actionType = bundle.getInt("actionType");
            __result.arguments.put("actionType", actionType);
        } else {
            // The default action type is 2, matching the fallback in toBundle below.
            __result.arguments.put("actionType", 2);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getProductId() {
        // The cast unboxes the stored Long, so a missing key throws NullPointerException. That
        // only happens for an instance built from an empty Builder without this setter.
        return (long) arguments.get("productId");
    }

    @SuppressWarnings("unchecked")
    public long getOrderId() {
        return (long) arguments.get("orderId");
    }

    @SuppressWarnings("unchecked")
    public long getOrderItemId() {
        return (long) arguments.get("orderItemId");
    }

    @SuppressWarnings("unchecked")
    public int getActionType() {
        return (int) arguments.get("actionType");
    }

    @SuppressWarnings("unchecked")
    public Bundle toBundle() {
        Bundle __result = new Bundle();
        // Every key is always written: a value absent from the map falls back to -1L or 2, so a
        // receiver reading the bundle always finds all four entries.
        if (arguments.containsKey("productId")) {
            long productId = (long) arguments.get("productId");
            __result.putLong("productId", productId);
        } else {
            __result.putLong("productId", -1L);
        }
        if (arguments.containsKey("orderId")) {
            long orderId = (long) arguments.get("orderId");
            __result.putLong("orderId", orderId);
        } else {
            __result.putLong("orderId", -1L);
        }
        if (arguments.containsKey("orderItemId")) {
            long orderItemId = (long) arguments.get("orderItemId");
            __result.putLong("orderItemId", orderItemId);
        } else {
            __result.putLong("orderItemId", -1L);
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
        AddProductFragmentArgs that = (AddProductFragmentArgs) object;
        // For each argument, presence must match first, then the value. An instance loaded by
        // fromBundle, which fills every key, can equal a built one only if the builder set all
        // four.
        if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
            return false;
        }
        if (getProductId() != that.getProductId()) {
            return false;
        }
        if (arguments.containsKey("orderId") != that.arguments.containsKey("orderId")) {
            return false;
        }
        if (getOrderId() != that.getOrderId()) {
            return false;
        }
        if (arguments.containsKey("orderItemId") != that.arguments.containsKey("orderItemId")) {
            return false;
        }
        if (getOrderItemId() != that.getOrderItemId()) {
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
        // Each long is folded into 32 bits by XOR of its high and low halves, then mixed with 31.
        // For -1L the halves cancel to 0, so the all-default arguments hash to 31, 961, 29791 and
        // finally 29791*31+2 = 923523.
        result = 31 * result + (int)(getProductId() ^ (getProductId() >>> 32));
        result = 31 * result + (int)(getOrderId() ^ (getOrderId() >>> 32));
        result = 31 * result + (int)(getOrderItemId() ^ (getOrderItemId() >>> 32));
        result = 31 * result + getActionType();
        return result;
    }

    @Override
    public String toString() {
        return "AddProductFragmentArgs{"
            + "productId=" + getProductId()
            + ", orderId=" + getOrderId()
            + ", orderItemId=" + getOrderItemId()
            + ", actionType=" + getActionType()
        + "}";
    }

    public static class Builder {
        @SuppressWarnings("MismatchedReadAndWriteOfArray")
        private final java.util.HashMap arguments = new java.util.HashMap();

        public Builder(AddProductFragmentArgs original) {
            // Copies the entries of the given arguments, so later setter calls on the builder
            // leave the original unchanged.
            this.arguments.putAll(original.arguments);
        }

        public Builder() {
        }

        @SuppressWarnings("unchecked")
        public AddProductFragmentArgs build() {
            // The private constructor copies the map with putAll, so changes made to the builder
            // after build do not reach the returned object.
            AddProductFragmentArgs result = new AddProductFragmentArgs(arguments);
            return result;
        }

        @SuppressWarnings("unchecked")
        public Builder setProductId(long productId) {
            this.arguments.put("productId", productId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setOrderId(long orderId) {
            this.arguments.put("orderId", orderId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setOrderItemId(long orderItemId) {
            this.arguments.put("orderItemId", orderItemId);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Builder setActionType(int actionType) {
            this.arguments.put("actionType", actionType);
            return this;
        }

        @SuppressWarnings("unchecked")
        public long getProductId() {
            // Same unboxing as the outer getters: this throws NullPointerException until
            // setProductId is called or the builder was copied from instances that held it.
            return (long) arguments.get("productId");
        }

        @SuppressWarnings("unchecked")
        public long getOrderId() {
            return (long) arguments.get("orderId");
        }

        @SuppressWarnings("unchecked")
        public long getOrderItemId() {
            return (long) arguments.get("orderItemId");
        }

        @SuppressWarnings("unchecked")
        public int getActionType() {
            return (int) arguments.get("actionType");
        }
    }
}
