/*
 * Builds the navigation action that leads from the product details screen to category management,
 * carrying three optional values: parentId, productId and sourceId. A caller gets an instance from
 * the static factory, chains the setters it needs, and passes the result to a navigation
 * controller, which reads getActionId and getArguments. Values wait in a map until getArguments
 * copies them into a Bundle, where any value that was never set becomes -1.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.inventory.sales.invoice.fmcg.storemanager.R;

import java.util.HashMap;

/**
 * Holds only the static factory; the private constructor keeps it from being instantiated.
 */
public class ProductDetailsFragmentDirections {
    private ProductDetailsFragmentDirections() {
    }

    @NonNull
    public static ActionNavProductDetailsToNavCategoryManagement actionNavProductDetailsToNavCategoryManagement() {
        return new ActionNavProductDetailsToNavCategoryManagement();
    }

    /**
     * Each instance is a mutable builder and a NavDirections at once, so the setters can be called
     * up to the moment it is handed to navigate.
     */
    public static class ActionNavProductDetailsToNavCategoryManagement implements NavDirections {
        @SuppressWarnings("rawtypes")
        private final HashMap arguments = new HashMap();

        private ActionNavProductDetailsToNavCategoryManagement() {
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavProductDetailsToNavCategoryManagement setParentId(long parentId) {
            // Stored boxed as a Long, which the long casts in getArguments and getParentId unbox.
            this.arguments.put("parentId", parentId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavProductDetailsToNavCategoryManagement setProductId(long productId) {
            this.arguments.put("productId", productId);
            return this;
        }

        @NonNull
        @SuppressWarnings("unchecked")
        public ActionNavProductDetailsToNavCategoryManagement setSourceId(int sourceId) {
            // Stored boxed as an Integer, matching the int cast used when it is read back.
            this.arguments.put("sourceId", sourceId);
            return this;
        }

        @Override
        @SuppressWarnings("unchecked")
        @NonNull
        public Bundle getArguments() {
            // A new Bundle is built on each call, so setters called later do not change a Bundle
            // already returned; for example, after only setSourceId(7) the Bundle holds
            // parentId=-1, productId=-1, sourceId=7.
            Bundle __result = new Bundle();
            if (arguments.containsKey("parentId")) {
                long parentId = (long) arguments.get("parentId");
                __result.putLong("parentId", parentId);
            } else {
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
                __result.putInt("sourceId", -1);
            }
            return __result;
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public long getParentId() {
            return (long) arguments.get("parentId");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public long getProductId() {
            return (long) arguments.get("productId");
        }

        @SuppressWarnings({"unchecked", "GetterOnBuilder"})
        public int getSourceId() {
            return (int) arguments.get("sourceId");
        }

        @Override
        public int getActionId() {
            // Resource id of this action in the navigation graph; it is also part of equals and
            // hashCode.
            return R.id.action_nav_product_details_to_nav_category_management;
        }

        @Override
        public boolean equals(Object object) {
            if (this == object) {
                return true;
            }
            if (object == null || getClass() != object.getClass()) {
                return false;
            }
            ActionNavProductDetailsToNavCategoryManagement that = (ActionNavProductDetailsToNavCategoryManagement) object;
            // Key presence is compared before values, so an instance with parentId set to -1
            // differs from one where parentId was never set.
            if (arguments.containsKey("parentId") != that.arguments.containsKey("parentId")) {
                return false;
            }
            if (getParentId() != that.getParentId()) {
                return false;
            }
            if (arguments.containsKey("productId") != that.arguments.containsKey("productId")) {
                return false;
            }
            if (getProductId() != that.getProductId()) {
                return false;
            }
            if (arguments.containsKey("sourceId") != that.arguments.containsKey("sourceId")) {
                return false;
            }
            if (getSourceId() != that.getSourceId()) {
                return false;
            }
            if (getActionId() != that.getActionId()) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            int result = 1;
            // Each long is folded to an int by XOR of its high and low 32 bits, then mixed into
            // the running total with the usual multiplier of 31.
            result = 31 * result + (int) (getParentId() ^ (getParentId() >>> 32));
            result = 31 * result + (int) (getProductId() ^ (getProductId() >>> 32));
            result = 31 * result + getSourceId();
            result = 31 * result + getActionId();
            return result;
        }

        @Override
        public String toString() {
            // Yields text such as
            // ActionNavProductDetailsToNavCategoryManagement(actionId=…){parentId=3, productId=9,
            // sourceId=-1}.
            return "ActionNavProductDetailsToNavCategoryManagement(actionId=" + getActionId() + "){"
                    + "parentId=" + getParentId()
                    + ", productId=" + getProductId()
                    + ", sourceId=" + getSourceId()
                    + "}";
        }
    }
}
