/*
 * Carries the single navigation argument of AddCategoryFragment, parentId, in a map keyed by
 * "parentId". fromBundle and toBundle convert to and from a Bundle, and both default to -1 when
 * the key is missing. Builder creates new instances or copies existing ones. equals, hashCode and
 * toString all work from the stored parentId.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class AddCategoryFragmentArgs implements NavArgs {
  /**
   * A raw map holding boxed Long values. getParentId unboxes them, so a key absent from the map
   * would throw NullPointerException.
   */
  private final HashMap arguments = new HashMap();

  private AddCategoryFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private AddCategoryFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static AddCategoryFragmentArgs fromBundle(Bundle bundle) {
    AddCategoryFragmentArgs __result = new AddCategoryFragmentArgs();
    bundle.setClassLoader(AddCategoryFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("parentId")) {
      long parentId;
      parentId = bundle.getLong("parentId");
      __result.arguments.put("parentId", parentId);
    } else {
      // A missing key means no parent, which is stored as -1.
      __result.arguments.put("parentId", -1L);
    }
    return __result;
  }

  @SuppressWarnings({"unchecked","GenericType"})
  public long getParentId() {
    return (long) arguments.get("parentId");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("parentId")) {
      long parentId = (long) arguments.get("parentId");
      __result.putLong("parentId", parentId);
    } else {
      __result.putLong("parentId", -1L);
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
    AddCategoryFragmentArgs that = (AddCategoryFragmentArgs) object;
    // Both objects must hold the key, or both must lack it, before their values are compared.
    if (arguments.containsKey("parentId") != that.arguments.containsKey("parentId")) {
      return false;
    }
    if (getParentId() != that.getParentId()) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Folds the 64-bit id into an int. For the default -1 the high and low halves cancel,
    // (int)(0xFFFFFFFF00000000) is 0, and the result is 31.
    return 31 + ((int)(getParentId() ^ (getParentId() >>> 32)));
  }

  @Override
  public String toString() {
    return "AddCategoryFragmentArgs{"
        + "parentId=" + getParentId()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(AddCategoryFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    public AddCategoryFragmentArgs build() {
      AddCategoryFragmentArgs result = new AddCategoryFragmentArgs(arguments);
      return result;
    }

    @SuppressWarnings("unchecked")
    public Builder setParentId(long parentId) {
      this.arguments.put("parentId", parentId);
      return this;
    }

    /**
     * On a Builder made with the no-argument constructor, call setParentId first, since that map
     * starts empty.
     */
    @SuppressWarnings({"unchecked","GenericType"})
    public long getParentId() {
      return (long) arguments.get("parentId");
    }
  }
}
