/*
 * Carries the edit dialog's single navigation argument, a long categoryId, and moves it between a
 * Bundle and a typed object. fromBundle and the Builder store it in a private map that the getters
 * unbox and toBundle writes back out. No creation path leaves the key unset, because fromBundle
 * throws without it and both Builder constructors store it.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class EditCategoryFragmentArgs implements NavArgs {
  /**
   * Raw map from argument name to value, with the id held as a boxed Long.
   */
  private final HashMap arguments = new HashMap();

  private EditCategoryFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private EditCategoryFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static EditCategoryFragmentArgs fromBundle(@NonNull Bundle bundle) {
    EditCategoryFragmentArgs __result = new EditCategoryFragmentArgs();
    // The loader is set before reading, so values unparcel with this app's classes.
    bundle.setClassLoader(EditCategoryFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryId")) {
      long categoryId;
      categoryId = bundle.getLong("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      // No default is declared, so an absent id is rejected immediately.
      throw new IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCategoryId() {
    // Unboxing cast. The key is set on every creation path, so the value is never null here.
    return (long) arguments.get("categoryId");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("categoryId")) {
      long categoryId = (long) arguments.get("categoryId");
      __result.putLong("categoryId", categoryId);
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
    EditCategoryFragmentArgs that = (EditCategoryFragmentArgs) object;
    // Both instances always hold the key, so this presence test passes and the id comparison below
    // decides equality.
    if (arguments.containsKey("categoryId") != that.arguments.containsKey("categoryId")) {
      return false;
    }
    if (getCategoryId() != that.getCategoryId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Mixes the high and low 32 bits of the id into an int. For id 7 this gives 31 * 1 + 7 = 38,
    // and for id 1L << 32 it gives 31 + 1 = 32.
    result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "EditCategoryFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + "}";
  }

  /**
   * Builder for making these arguments in code. build copies its map, so changing the builder
   * afterwards leaves built instances untouched.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull EditCategoryFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(long categoryId) {
      this.arguments.put("categoryId", categoryId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public EditCategoryFragmentArgs build() {
      EditCategoryFragmentArgs result = new EditCategoryFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setCategoryId(long categoryId) {
      this.arguments.put("categoryId", categoryId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public long getCategoryId() {
      return (long) arguments.get("categoryId");
    }
  }
}
