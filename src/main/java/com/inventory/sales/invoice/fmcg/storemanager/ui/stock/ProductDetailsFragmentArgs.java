/*
 * Carries the product, category and source ids for the product details screen as navigation
 * arguments, each kept in a map under its key name. fromBundle reads a Bundle and fills -1 for any
 * absent key. toBundle writes the map back with the same -1 defaults. The Builder sets values one
 * by one, and build copies its map into a new instance. equals, hashCode and toString all work
 * from the three getters.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class ProductDetailsFragmentArgs implements NavArgs {
  /**
   * Keys are productId and categoryId as Long and sourceId as Integer. The getters cast and unbox,
   * so reading a key that holds no value throws.
   */
  private final HashMap arguments = new HashMap();

  private ProductDetailsFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ProductDetailsFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ProductDetailsFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ProductDetailsFragmentArgs __result = new ProductDetailsFragmentArgs();
    bundle.setClassLoader(ProductDetailsFragmentArgs.class.getClassLoader());
    // A missing key becomes -1, so every instance from fromBundle holds all three keys.
    if (bundle.containsKey("productId")) {
      long productId;
      productId = bundle.getLong("productId");
      __result.arguments.put("productId", productId);
    } else {
      __result.arguments.put("productId", -1L);
    }
    if (bundle.containsKey("categoryId")) {
      long categoryId;
      categoryId = bundle.getLong("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      __result.arguments.put("categoryId", -1L);
    }
    if (bundle.containsKey("sourceId")) {
      int sourceId;
      sourceId = bundle.getInt("sourceId");
      __result.arguments.put("sourceId", sourceId);
    } else {
      __result.arguments.put("sourceId", -1);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getProductId() {
    return (long) arguments.get("productId");
  }

  @SuppressWarnings("unchecked")
  public long getCategoryId() {
    return (long) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  public int getSourceId() {
    return (int) arguments.get("sourceId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Instances built from the Builder may lack keys; here a missing key is written as -1,
    // matching the default that fromBundle uses.
    if (arguments.containsKey("productId")) {
      long productId = (long) arguments.get("productId");
      __result.putLong("productId", productId);
    } else {
      __result.putLong("productId", -1L);
    }
    if (arguments.containsKey("categoryId")) {
      long categoryId = (long) arguments.get("categoryId");
      __result.putLong("categoryId", categoryId);
    } else {
      __result.putLong("categoryId", -1L);
    }
    if (arguments.containsKey("sourceId")) {
      int sourceId = (int) arguments.get("sourceId");
      __result.putInt("sourceId", sourceId);
    } else {
      __result.putInt("sourceId", -1);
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
    ProductDetailsFragmentArgs that = (ProductDetailsFragmentArgs) object;
    // Key presence is compared before values, so an instance missing a key never equals one that
    // has it.
    if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
      return false;
    }
    if (getProductId() != that.getProductId()) {
      return false;
    }
    if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
      return false;
    }
    if (getCategoryId() != that.getCategoryId()) {
      return false;
    }
    if (arguments.containsKey("sourceId") != that.arguments.containsKey("sourceId")) {
      return false;
    }
    if (getSourceId() != that.getSourceId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Each long is folded to an int by xoring its high and low 32 bits, then combined with
    // multiplier 31. Ids 5 and 2 with source 1 give 31*1+5=36, then 36*31+2=1118, then
    // 1118*31+1=34659.
    result = 31 * result + (int)(getProductId() ^ (getProductId() >>> 32));
    result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
    result = 31 * result + getSourceId();
    return result;
  }

  @Override
  public String toString() {
    return "ProductDetailsFragmentArgs{"
        + "productId=" + getProductId()
        + ", categoryId=" + getCategoryId()
        + ", sourceId=" + getSourceId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Starts from a copy of the given instance's values, so the setters change only the builder
     * and the original keeps its values.
     */
    public Builder(ProductDetailsFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    /**
     * Starts empty, so any value not set stays absent in the built instance rather than defaulting
     * to -1.
     */
    public Builder() {
    }

    @NonNull
    public ProductDetailsFragmentArgs build() {
      ProductDetailsFragmentArgs result = new ProductDetailsFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setProductId(long productId) {
      this.arguments.put("productId", productId);
      return this;
    }

    @NonNull
    public Builder setCategoryId(long categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @NonNull
    public Builder setSourceId(int sourceId) {
      this.arguments.put("sourceId", sourceId);
      return this;
    }

    /**
     * Reading a value that was never set unboxes null and throws NullPointerException.
     */
    @SuppressWarnings("unchecked")
    public long getProductId() {
      return (long) arguments.get("productId");
    }

    @SuppressWarnings("unchecked")
    public long getCategoryId() {
      return (long) arguments.get("categoryId");
    }

    @SuppressWarnings("unchecked")
    public int getSourceId() {
      return (int) arguments.get("sourceId");
    }
  }
}
