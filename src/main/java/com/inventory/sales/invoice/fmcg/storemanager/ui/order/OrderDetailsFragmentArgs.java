/*
 * Turns the bundle given to the order details destination into a typed object. Since the
 * constructor is private, fromBundle is the only way to build one; it copies orderId into a
 * private map that getOrderId reads back.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed arguments for the order details destination. A missing orderId reads as -1L, which marks
 * a new order.
 */
public class OrderDetailsFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private OrderDetailsFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static OrderDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
        OrderDetailsFragmentArgs __result = new OrderDetailsFragmentArgs();
        bundle.setClassLoader(OrderDetailsFragmentArgs.class.getClassLoader());
        // If the key is present but holds no long, getLong returns 0, not -1L.
        if (bundle.containsKey("orderId")) {
            long orderId;
            orderId = bundle.getLong("orderId");
            __result.arguments.put("orderId", orderId);
        } else {
            __result.arguments.put("orderId", -1L);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public long getOrderId() {
        // fromBundle stores orderId on both branches, so this unboxing cast never sees null.
        return (long) arguments.get("orderId");
    }
}
