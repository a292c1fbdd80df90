/*
 * Binds pages of Product rows into the list_item_stock layout and turns a tap on a row into a
 * navigation step. The PagedListAdapter receives pages of products and uses DIFF_CALLBACK to work
 * out which rows changed. onCreateViewHolder inflates a row, and the ViewHolder constructor hides
 * every field that is switched off in preferences. onBindViewHolder then fills only the fields
 * still visible. On each tap, the source destination id given at construction decides whether the
 * product goes to the add-product screen, the transaction screen or the product details screen
 * under the stock screen.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.FragmentNavigator;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.ProductDetailsViewModel;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock.StockManagementSharedViewModel;

public class StockListLowStockRecyclerViewAdapter extends PagedListAdapter<Product,
        StockListLowStockRecyclerViewAdapter.ViewHolder> {

    /**
     * Read on tap only to reach the application object for the view model factory; bound text uses
     * the row view's own context instead.
     */
    private Context mContext;
    /**
     * Destination id that opened this list, compared in the click listener with nav_add_product,
     * nav_product_transaction and nav_stock; any other value makes a tap do nothing.
     */
    private int mSourceId;

    protected StockListLowStockRecyclerViewAdapter(Context context, int sourceId) {
        // The shared static diff callback lets the adapter compute row changes when a new
        // PagedList is submitted.
        super(DIFF_CALLBACK);
        mContext = context;
        mSourceId = sourceId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is still
        // passed so the XML layout params apply.
        View layoutView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_stock, parent, false);
        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With placeholders enabled, getItem returns null for a position whose page has not loaded
        // yet, so such rows go to clear rather than bindTo.
        Product item = getItem(position);
        if (item != null) {
            holder.bindTo(item);
        } else {
            holder.clear();
        }
    }

    /**
     * Inner class so the click listener can read mSourceId and mContext and call the outer
     * setThumbnail.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView mThumbnail;
        public final TextView mTitle;
        public final TextView mDescription;
        public final TextView mInStock;
        public final TextView mBUP;
        public final TextView mTBP;
        public final TextView mSUP;
        public final TextView mTSP;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            mThumbnail = itemView.findViewById(R.id.thumbnail);
            mTitle = itemView.findViewById(R.id.title);
            mDescription = itemView.findViewById(R.id.description);
            mInStock = itemView.findViewById(R.id.in_stock);
            mBUP = itemView.findViewById(R.id.bup);
            mTBP = itemView.findViewById(R.id.tbp);
            mSUP = itemView.findViewById(R.id.sup);
            mTSP = itemView.findViewById(R.id.tsp);

            // Visibility is decided once, when the holder is made, so a preference change reaches
            // only rows inflated afterwards; recycled holders keep their earlier state.
            setVisibility();
        }

        /**
         * Each optional field whose preference is off is hidden; nothing here sets a field back to
         * visible, so enabled fields keep the layout's own visibility.
         */
        private void setVisibility() {
            if (!PreferenceHelper.isStockItemProductImageEnabled(itemView.getContext())) {
                mThumbnail.setVisibility(View.GONE);
            }
            if (!PreferenceHelper.isStockItemDescriptionEnabled(itemView.getContext())) {
                mDescription.setVisibility(View.GONE);
            }
            if (!PreferenceHelper.isBuyingUnitPriceEnabled(itemView.getContext())) {
                mBUP.setVisibility(View.GONE);
            }
            if (!PreferenceHelper.isTotalBuyingPriceEnabled(itemView.getContext())) {
                mTBP.setVisibility(View.GONE);
            }
            if (!PreferenceHelper.isSellingUnitPriceEnabled(itemView.getContext())) {
                mSUP.setVisibility(View.GONE);
            }
            if (!PreferenceHelper.isTotalSellingPriceEnabled(itemView.getContext())) {
                mTSP.setVisibility(View.GONE);
            }
        }

        public void clear() {
        }

        /**
         * Title and stock quantity are always written; every other field is written only if
         * setVisibility left it visible, which also skips image loading for a hidden thumbnail.
         */
        public void bindTo(Product item) {

            Context context = itemView.getContext();

            mTitle.setText(item.getTitle());

            mInStock.setText("In Stock: " + NumberHelper.getInstance(context)
                    .getDoubleToStringQuantityFormat(item.getQuantity()));

            if (mDescription.getVisibility() == View.VISIBLE)
                mDescription.setText(item.getDescription());

            if (mThumbnail.getVisibility() == View.VISIBLE)
                setThumbnail(this, item.getImage());

            if (mBUP.getVisibility() == View.VISIBLE) {
                mBUP.setText("BUP: " + NumberHelper.getInstance(context)
                        .getDoubleToCurrencyFormat(item.getBuyingUnitPrice()));
            }

            // Total buying price is quantity times buying unit price: 4 units at 2.5 gives 10.0
            // before currency formatting.
            if (mTBP.getVisibility() == View.VISIBLE) {
                mTBP.setText("TBP: " + NumberHelper.getInstance(context)
                        .getDoubleToCurrencyFormat(item.getQuantity() * item.getBuyingUnitPrice()));
            }

            if (mSUP.getVisibility() == View.VISIBLE) {
                mSUP.setText("SUP: " + NumberHelper.getInstance(context)
                        .getDoubleToCurrencyFormat(item.getSellingUnitPrice()));
            }

            // Total selling price follows the same rule with the selling unit price, so 4 units at
            // 3.0 gives 12.0.
            if (mTSP.getVisibility() == View.VISIBLE) {
                mTSP.setText("TSP: " + NumberHelper.getInstance(context)
                        .getDoubleToCurrencyFormat(item.getQuantity() * item.getSellingUnitPrice()));
            }

            // on item click.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each bind sets a new listener, replacing the old one, so a recycled row
                    // navigates for the product it now shows, which the listener captures through
                    // item.
                    NavController controller = Navigation.findNavController(view);
                    // In the add-product flow the product is passed by title under the productName
                    // key.
                    if (mSourceId == R.id.nav_add_product) {
                        Bundle bundle = new Bundle();
                        bundle.putString("productName", item.getTitle());
                        controller.navigate(R.id.action_nav_stock_list_available_to_nav_add_product, bundle);
                    } else if (mSourceId == R.id.nav_product_transaction) {
                        // The transaction screen gets the product's getProductId through the
                        // generated directions object.
                        StockListAvailableFragmentDirections.ActionNavStockListAvailableToNavProductTransaction xaction =
                                StockListAvailableFragmentDirections.actionNavStockListAvailableToNavProductTransaction();
                        xaction.setProductId(item.getProductId());
                        controller.navigate(xaction);
                    } else if (mSourceId == R.id.nav_stock) {
                        // getBackStackEntry throws IllegalArgumentException when nav_stock is not
                        // on the back stack, so this branch needs the list to be shown under the
                        // stock screen.
                        NavBackStackEntry backStackEntry = Navigation
                                .findNavController(view)
                                .getBackStackEntry(R.id.nav_stock);
                        // Both view models are scoped to the nav_stock entry, so the stock screen
                        // and any destination reading them from that entry share the same
                        // instances.
                        ViewModelProvider.Factory factory =
                                new SavedStateViewModelFactory(
                                        (Application) mContext.getApplicationContext(),
                                        backStackEntry);
                        StockManagementSharedViewModel sharedViewModel =
                                new ViewModelProvider(backStackEntry, factory)
                                        .get(StockManagementSharedViewModel.class);
                        ProductDetailsViewModel detailsViewModel =
                                new ViewModelProvider(backStackEntry)
                                        .get(ProductDetailsViewModel.class);
                        // The details view model is refreshed and the shared mode set to 1 before
                        // navigate is called.
                        detailsViewModel.refresh();
                        sharedViewModel.setMode(1);
                        FragmentNavigator.Extras extras = null;
                        // Shared element transitions need API 21; below that, extras stays null
                        // and navigate runs without a shared element.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            // Appending the product id gives each row its own transition name, for
                            // example the default name followed by 42 for product 42.
                            itemView.setTransitionName(context.getString(R.string.default_transition_name) +
                                    item.getProductId());
                            extras = new FragmentNavigator.Extras.Builder().addSharedElement(itemView,
                                    itemView.getTransitionName()).build();
                        }
                        StockFragmentDirections.ActionNavStockToNavProductDetails xaction =
                                StockFragmentDirections.actionNavStockToNavProductDetails();
                        xaction.setProductId(item.getProductId());
                        xaction.setCategoryId(item.getCategoryId());
                        controller.navigate(xaction, extras);
                    }
                }
            });
        }
    }

    /**
     * A null or empty path, or a null bitmap from storage, leaves isImageSet false and shows the
     * system camera icon, so a recycled row does not keep the previous product's picture.
     */
    private void setThumbnail(ViewHolder viewHolder, String imagePath) {

        boolean isImageSet = false;

        if (imagePath != null && !imagePath.equals("")) {
            Bitmap bitmap = InternalStorageHelper.getInstance()
                    .getProductImage(viewHolder.itemView.getContext(), imagePath);
            if (bitmap != null) {
                viewHolder.mThumbnail.setImageBitmap(bitmap);
                isImageSet = true;
            }
        }

        if (!isImageSet) {
            viewHolder.mThumbnail.setImageDrawable(viewHolder.itemView.getContext()
                    .getResources().getDrawable(android.R.drawable.ic_menu_camera));
        }
    }

    /**
     * Rows count as the same item when getId matches, and as unchanged when equals holds, so a
     * change in any field that Product.equals compares redraws the row.
     */
    public static final DiffUtil.ItemCallback<Product> DIFF_CALLBACK = new DiffUtil.ItemCallback<Product>() {

        @Override
        public boolean areItemsTheSame(@NonNull Product oldItem, @NonNull Product newItem) {
            return oldItem.getId() == newItem.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull Product oldItem, @NonNull Product newItem) {
            return oldItem.equals(newItem);
        }
    };
}
