/*
 * Carries the one navigation argument of the delete dialog, a long categoryId, and converts it
 * between a Bundle and a typed object. fromBundle and the Builder fill a private map, the getters
 * unbox from it, and toBundle writes it back out. Every way of creating an instance either stores
 * categoryId or throws, so the key is always present.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class DeleteCategoryFragmentArgs implements NavArgs {
  /**
   * Raw map keyed by argument name, holding the id as a boxed Long.
   */
  private final HashMap arguments = new HashMap();

  private DeleteCategoryFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private DeleteCategoryFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public static DeleteCategoryFragmentArgs fromBundle(@NonNull Bundle bundle) {
    DeleteCategoryFragmentArgs __result = new DeleteCategoryFragmentArgs();
    // Sets the loader before any read, so that values unparcel with this app's classes.
    bundle.setClassLoader(DeleteCategoryFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("categoryId")) {
      long categoryId;
      categoryId = bundle.getLong("categoryId");
      __result.arguments.put("categoryId", categoryId);
    } else {
      // The argument has no default value, so a missing id fails here instead of at the first
      // getter call.
      throw new IllegalArgumentException("Required argument \"categoryId\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public long getCategoryId() {
    // Unboxing cast. Every creation path stores the key, so this never unboxes null.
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
    DeleteCategoryFragmentArgs that = (DeleteCategoryFragmentArgs) object;
    // Presence is compared first, but every instance holds the key, so in practice the value
    // comparison below decides.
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
    // Folds the 64-bit id into an int by XOR-ing its two halves. For id 5 the result is 31 * 1 + 5
    // = 36, and for id 1L << 32 it is 31 + 1 = 32.
    result = 31 * result + (int)(getCategoryId() ^ (getCategoryId() >>> 32));
    return result;
  }

  @Override
  public String toString() {
    return "DeleteCategoryFragmentArgs{"
        + "categoryId=" + getCategoryId()
        + "}";
  }

  /**
   * Mutable builder for creating arguments in code. build copies the map into a new instance, so
   * later setCategoryId calls do not change an instance that was already built.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull DeleteCategoryFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder(long categoryId) {
      this.arguments.put("categoryId", categoryId);
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public DeleteCategoryFragmentArgs build() {
      DeleteCategoryFragmentArgs result = new DeleteCategoryFragmentArgs(arguments);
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
