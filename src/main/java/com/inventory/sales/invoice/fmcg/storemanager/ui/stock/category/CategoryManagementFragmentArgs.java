/*
 * Reads category management's arguments out of the bundle that navigation passes in, and stores
 * each value in a map under its own name. Any key missing from the bundle is stored as -1, so the
 * typed getters never meet a null.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

/**
 * Navigation arguments for category management: parentId and productId (long) and sourceId (int).
 * fromBundle uses -1 for any missing value.
 */
public class CategoryManagementFragmentArgs implements NavArgs {
  private final HashMap arguments = new HashMap();

  private CategoryManagementFragmentArgs() {
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static CategoryManagementFragmentArgs fromBundle(@NonNull Bundle bundle) {
    CategoryManagementFragmentArgs __result = new CategoryManagementFragmentArgs();
    // A Bundle needs its class loader set before it unparcels values of custom types.
    bundle.setClassLoader(CategoryManagementFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("parentId")) {
      long parentId;
      parentId = bundle.getLong("parentId");
      __result.arguments.put("parentId", parentId);
    } else {
      // The default is written as -1L, so the map holds a Long. The (long) cast in getParentId
      // then unboxes it, whereas an Integer stored here would throw ClassCastException.
      __result.arguments.put("parentId", -1L);
    }
    if (bundle.containsKey("productId")) {
      long productId;
      productId = bundle.getLong("productId");
      __result.arguments.put("productId", productId);
    } else {
      __result.arguments.put("productId", -1L);
    }
    if (bundle.containsKey("sourceId")) {
      int sourceId;
      sourceId = bundle.getInt("sourceId");
      __result.arguments.put("sourceId", sourceId);
    } else {
      // The sourceId default is an int -1, matching the (int) unboxing in getSourceId.
      __result.arguments.put("sourceId", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getParentId() {
    // Every key is filled by fromBundle, so this unboxing never sees null.
    return (long) arguments.get("parentId");
  }

  @SuppressWarnings("unchecked")
  public long getProductId() {
    return (long) arguments.get("productId");
  }

  @SuppressWarnings("unchecked")
  public int getSourceId() {
    return (int) arguments.get("sourceId");
  }
}
