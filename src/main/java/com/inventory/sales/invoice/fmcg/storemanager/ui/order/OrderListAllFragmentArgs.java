/*
 * Reads the list's navigation arguments from a Bundle into a private map, and the getters unbox
 * them from there. Because the constructor is private, fromBundle is the only way to get an
 * instance, so both keys are always present before either getter runs.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Typed arguments for the all-orders list. Missing keys read as -1 for SourceId and -1L for
 * customerId, as when the list is a tab of the order screen.
 */
public class OrderListAllFragmentArgs implements NavArgs {
    private final HashMap arguments = new HashMap();

    private OrderListAllFragmentArgs() {
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public static OrderListAllFragmentArgs fromBundle(@NonNull Bundle bundle) {
        OrderListAllFragmentArgs __result = new OrderListAllFragmentArgs();
        bundle.setClassLoader(OrderListAllFragmentArgs.class.getClassLoader());
        if (bundle.containsKey("SourceId")) {
            int _SourceId;
            // A key that is present but holds a non-int value reads as Bundle's default 0 here,
            // not -1.
            _SourceId = bundle.getInt("SourceId");
            __result.arguments.put("SourceId", _SourceId);
        } else {
            __result.arguments.put("SourceId", -1);
        }
        if (bundle.containsKey("customerId")) {
            long _customerId;
            _customerId = bundle.getLong("customerId");
            __result.arguments.put("customerId", _customerId);
        } else {
            __result.arguments.put("customerId", -1L);
        }
        return __result;
    }

    @SuppressWarnings("unchecked")
    public int getSourceId() {
        // The cast unboxes an Integer. It is never null because fromBundle puts both keys on every
        // path.
        return (int) arguments.get("SourceId");
    }

    @SuppressWarnings("unchecked")
    public long getCustomerId() {
        // The -1L literal in fromBundle matters here: an Integer stored under this key would make
        // the (long) cast throw ClassCastException.
        return (long) arguments.get("customerId");
    }
}
