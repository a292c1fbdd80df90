/*
 * Builds the navigation actions that leave category management. Each factory returns a
 * NavDirections object that pairs an action id from the nav graph with a Bundle of arguments. The
 * self action and the add action take optional arguments through chained setters. The edit and
 * delete actions need a category id, so they take it in their constructors. getArguments writes -1
 * for any optional key that was never set, the same default that
 * CategoryManagementFragmentArgs.fromBundle uses. The receiving screen therefore sees "not set"
 * and "missing" alike.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.category;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

/**
 * Navigation from category management: to itself one level down, and to the add, edit and delete
 * dialogs. An optional argument left unset reaches the destination as -1.
 */
public class CategoryManagementFragmentDirections {
    /**
     * This class has no instances; callers use only its static factories.
     */
    private CategoryManagementFragmentDirections() {
    }

    /**
     * The action starts with no arguments set. Whatever stays unset reaches the new screen as -1.
     */
    @NonNull
    public static ActionNavCategoryManagementSelf actionNavCategoryManagementSelf() {
        return new ActionNavCategoryManagementSelf();
    }

    @NonNull
    public static ActionNavCategoryManagementToNavAddCategoryFragment actionNavCategoryManagementToNavAddCategoryFragment() {
        return new ActionNavCategoryManagementToNavAddCategoryFragment();
    }

    @NonNull
    public static ActionNavCategoryManagementToNavEditCategoryFragment actionNavCategoryManagementToNavEditCategoryFragment(long categoryId) {
        return new ActionNavCategoryManagementToNavEditCategoryFragment(categoryId);
    }

    @NonNull
    public static ActionNavCategoryManagementToNavDeleteCategoryFragment actionNavCategoryManagementToNavDeleteCategoryFragment(long categoryId) {
        return new ActionNavCategoryManagementToNavDeleteCategoryFragment(categoryId);
    }

    /**
     * Each setter stores its value in the map under the argument's name and returns this, so calls
     * can be chained before the action is passed to navigate.
     */
    public static class ActionNavCategoryManagementSelf implements NavDirections {
        @SuppressWarnings("rawtypes")
        private final HashMap arguments = new HashMap();

        private ActionNavCategoryManagementSelf() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavCategoryManagementSelf setParentId(long parentId) {
            this.arguments.put("parentId", parentId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavCategoryManagementSelf setProductId(long productId) {
            this.arguments.put("productId", productId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavCategoryManagementSelf setSourceId(int sourceId) {
            this.arguments.put("sourceId", sourceId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            // Take an action with only setParentId(7) called. It gives parentId 7, productId -1
            // and sourceId -1.
            if (arguments.containsKey("parentId")) {
                long parentId = (long) arguments.get("parentId");
                __result.putLong("parentId", parentId);
            } else {
                // The literal -1 here is an int that putLong widens, so the bundle always holds a
                // long for this key and getLong reads it back.
                __result.putLong("parentId", -1);
            }
            if (arguments.containsKey("productId")) {
                long productId = (long) arguments.get("productId");
                __result.putLong("productId", productId);
            } else {
                __result.putLong("productId", -1);
            }
            if (arguments.containsKey("sourceId")) {
                int sourceId = (int) arguments.get("sourceId");
                __result.putInt("sourceId", sourceId);
            } else {
                // sourceId is stored with putInt, so the destination must read it with getInt.
                __result.putInt("sourceId", -1);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            // The nav graph maps this id to the destination and its transition, and the bundle
            // above travels with it.
            return R.id.action_nav_category_management_self;
        }
    }

    /**
     * Carries only parentId. The add dialog uses it as the parent of the new category.
     */
    public static class ActionNavCategoryManagementToNavAddCategoryFragment implements NavDirections {
        @SuppressWarnings("rawtypes")
        private final HashMap arguments = new HashMap();

        private ActionNavCategoryManagementToNavAddCategoryFragment() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavCategoryManagementToNavAddCategoryFragment setParentId(long parentId) {
            this.arguments.put("parentId", parentId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            if (arguments.containsKey("parentId")) {
                long parentId = (long) arguments.get("parentId");
                __result.putLong("parentId", parentId);
            } else {
                // Unset, parentId becomes -1, the value the category screen uses for the top
                // level.
                __result.putLong("parentId", -1);
            }
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_category_management_to_nav_add_category_fragment;
        }
    }

    /**
     * categoryId has no default and no setter, so a value is always given when the action is
     * created.
     */
    public static class ActionNavCategoryManagementToNavEditCategoryFragment implements NavDirections {
        @SuppressWarnings("rawtypes")
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionNavCategoryManagementToNavEditCategoryFragment(long categoryId) {
            this.arguments.put("categoryId", categoryId);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // categoryId is required, so the constructor always stores it.
            Bundle __result = new Bundle();
            // The map holds the Long that the constructor boxed, and this cast unboxes it.
            long categoryId = (long) arguments.get("categoryId");
            __result.putLong("categoryId", categoryId);
            return __result;
        }

        @Override
        public int getActionId() {
            return R.id.action_nav_category_management_to_nav_edit_category_fragment;
        }
    }

    /**
     * Has the same form as the edit action. Only the action id differs, which sends the same
     * categoryId to the delete dialog.
     */
    public static class ActionNavCategoryManagementToNavDeleteCategoryFragment implements NavDirections {
        @SuppressWarnings("rawtypes")
        private final HashMap arguments = new HashMap();

        @SuppressWarnings("unchecked")
        private ActionNavCategoryManagementToNavDeleteCategoryFragment(long categoryId) {
            this.arguments.put("categoryId", categoryId);
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            Bundle __result = new Bundle();
            long categoryId = (long) arguments.get("categoryId");
            __result.putLong("categoryId", categoryId);
            return __result;
        }

        @Override
        public int getActionId() {
            // Navigating with this id opens the delete dialog instead of the edit one.
            return R.id.action_nav_category_management_to_nav_delete_category_fragment;
        }
    }
}
