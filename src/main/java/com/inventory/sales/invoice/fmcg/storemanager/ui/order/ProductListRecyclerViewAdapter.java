/*
 * Shows each line of an order as a list row, with a thumbnail, title, remaining stock, quantity
 * times price, and a line total adjusted by the order-wide discount and tax. ListAdapter uses
 * DIFF_CALLBACK to work out which rows changed when a new list is submitted, and onBindViewHolder
 * hands each row's data to ViewHolder.bindTo. The discount and tax are adapter state set through
 * setGlobalData and read on every bind. A tap opens the add-product screen for that line, and a
 * long press reports the row to the listener and may shrink the list with animateHeight.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderItemAndProduct;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Discount;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.Tax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.ListItemClickListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.Utils;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;

import java.util.List;

class ProductListRecyclerViewAdapter
        extends ListAdapter<OrderItemAndProduct, ProductListRecyclerViewAdapter.ViewHolder> {

    /**
     * Receives each long press together with the row's adapter position and item.
     */
    private ListItemClickListener mListener;
    /**
     * Order-level discount and tax; when either is null or its type is not 1, it has no effect on
     * line totals.
     */
    private Discount mDiscount;
    private Tax mTax;

    public static final DiffUtil.ItemCallback<OrderItemAndProduct> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<OrderItemAndProduct>() {
                @Override
                public boolean areItemsTheSame(@NonNull OrderItemAndProduct oldItem,
                                               @NonNull OrderItemAndProduct newItem) {
                    // Rows count as the same entry when their order item ids match, so an edited
                    // line updates in place instead of being removed and added again.
                    return oldItem.orderItem.getId() == newItem.orderItem.getId();
                }

                @SuppressLint("DiffUtilEquals")
                @Override
                public boolean areContentsTheSame(@NonNull OrderItemAndProduct oldItem,
                                                  @NonNull OrderItemAndProduct newItem) {
                    // Content counts as unchanged only when the order items are equal and
                    // Utils.areTheItemsEqual accepts the two products, so a product-side change it
                    // detects also triggers a rebind.
                    return oldItem.orderItem.equals(newItem.orderItem) &&
                            Utils.areTheItemsEqual(oldItem.product, newItem.product);
                }
            };

    protected ProductListRecyclerViewAdapter(ListItemClickListener listener) {
        super(DIFF_CALLBACK);
        this.mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_product, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OrderItemAndProduct item = getItem(position);
        // getItem can return null here, and such rows go to clear() instead of bindTo.
        if (item != null) {
            holder.bindTo(item);
        } else {
            holder.clear();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mThumbnail;
        private TextView mTitle;
        private TextView mInStock;
        private TextView mQuantityPrice;
        private TextView mTotalPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            mThumbnail = itemView.findViewById(R.id.thumbnail);
            mTitle = itemView.findViewById(R.id.title);
            mInStock = itemView.findViewById(R.id.in_stock);
            mQuantityPrice = itemView.findViewById(R.id.product_quantity_price);
            mTotalPrice = itemView.findViewById(R.id.total_product_price);
        }

        public void bindTo(OrderItemAndProduct item) {
            // With no order item, neither the text nor the thumbnail is set, but the click and
            // long-click handlers below are still attached.
            if (item.orderItem != null) {
                double quantity = item.orderItem.getQuantity();
                double price = item.orderItem.getSellingUnitPrice();
                // discount and tax start as the amounts stored on the line and are converted only
                // when the matching global type is 1.
                double discount = item.orderItem.getDiscountAmount();
                double tax = item.orderItem.getTaxAmount();
                double total = 0;

                String imageUrl = item.orderItem.getImage();
                setThumbnail(imageUrl);

                mTitle.setText(item.orderItem.getTitle());

                // The stock line is hidden when the order line has no linked product; otherwise it
                // shows the remaining label followed by the product's formatted current quantity.
                if (item.product == null) {
                    mInStock.setVisibility(View.GONE);
                } else {
                    mInStock.setVisibility(View.VISIBLE);
                    double remaining = item.product.getQuantity();
                    String remainingQty = NumberHelper.getInstance(itemView.getContext())
                            .getDoubleToStringQuantityFormat(remaining);
                    String stock = itemView.getContext().getString(R.string.remaining) + remainingQty;
                    mInStock.setText(stock);
                }

                String quantityTxt = NumberHelper.getInstance(itemView.getContext())
                        .getDoubleToStringQuantityFormat(quantity);
                String priceTxt = NumberHelper.getInstance(itemView.getContext())
                        .getDoubleToCurrencyFormat(price);
                // Joins the formatted quantity and unit price with " * " so the row shows how the
                // total was formed.
                mQuantityPrice.setText(quantityTxt + " * " + priceTxt);

                total = quantity * price; // quantity * price

                // percentage discount and tax are applied on quantity * price
                if (mDiscount != null && mDiscount.getType() == 1) {
                    // Example: quantity 2 and price 10 give a total of 20; a stored discount of 10
                    // becomes 10 / 100 * 20 = 2, leaving 18.
                    discount = discount / 100 * total;
                    total -= discount;
                }
                if (mTax != null && mTax.getType() == 1) {
                    // Tax is taken on the already discounted total, so a stored tax of 5 on the 18
                    // above adds 0.9, giving 18.9; swapping these two blocks would change the
                    // result.
                    tax = tax / 100 * total;
                    total += tax;
                }
                mTotalPrice.setText(NumberHelper.getInstance(itemView.getContext())
                        .getDoubleToCurrencyFormat(total));
            }

            // A tap opens the add-product screen with this line's order, line and product ids and
            // action type 3; item is captured from this binding, so each rebind replaces the
            // listener with one for the new item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    OrderDetailsFragmentDirections.ActionNavOrderDetailsToNavAddProduct action = OrderDetailsFragmentDirections.actionNavOrderDetailsToNavAddProduct();
                    action.setOrderId(item.orderItem.getOrderId());
                    action.setOrderItemId(item.orderItem.getId());
                    action.setProductId(item.orderItem.getProductId());
                    action.setActionType(3);
                    Navigation.findNavController(view).navigate(action);
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener is told first; the parent list is shrunk by this row's height
                    // only when the delete dialog is turned off in preferences or the line has no
                    // product.
                    mListener.onLongClick(getAdapterPosition(), item);
                    if (PreferenceHelper.isOrderOnDeleteDialogHidden(itemView.getContext()) ||
                            item.product == null) {
                        animateHeight((View) itemView.getParent(), itemView.getMeasuredHeight());
                    }

                    // Returning true consumes the long press, so the tap handler does not also
                    // fire.
                    return true;
                }
            });
        }

        private void setThumbnail(String imgName) {
            boolean isImgSet = false;
            // An image is loaded from internal storage only for a non-empty name; a missing name
            // or a null bitmap falls back to the cart icon, so a recycled row never keeps another
            // line's picture.
            if (imgName != null && !imgName.equals("")) {
                Bitmap b = InternalStorageHelper.getInstance().getOrderItemImage(
                        itemView.getContext(), imgName);
                if (b != null) {
                    mThumbnail.setImageBitmap(b);
                    isImgSet = true;
                }
            }
            if (!isImgSet)
                mThumbnail.setImageDrawable(itemView.getContext().getResources()
                        .getDrawable(R.drawable.ic_shopping_cart));
        }

        public void clear() {
        }
    }

    @SuppressLint("SubmitListParameter")
    @Override
    public void submitList(List<OrderItemAndProduct> list) {
        super.submitList(list);
    }

    /**
     * Only stores the values; rows already on screen keep their old totals until they are bound
     * again.
     */
    public void setGlobalData(Discount discount, Tax tax) {
        mDiscount = discount;
        mTax = tax;
    }

    /*
     * Shrinks the view's height by the given amount over 500 ms.
     */
    public void animateHeight(final View view, final int height)
    {
        // The starting height is measured before any change and fixed into the layout params, so
        // each frame sets an exact pixel height instead of relying on wrap or match rules.
        final int initialHeight = view.getMeasuredHeight();

        // With factor 2, progress follows t to the fourth power, so the shrink starts slowly:
        // halfway through, 0.0625 of the amount is removed, and a view of 800 px shrinking by 100
        // px is then at 794 px.
        AccelerateInterpolator interpolator = new AccelerateInterpolator(2);
        view.getLayoutParams().height = initialHeight;
        view.requestLayout();

        Animation a = new Animation()
        {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t)
            {
                view.getLayoutParams().height = initialHeight - (int)(height * (interpolatedTime));
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds()
            {
                // Declares that this animation changes the view's bounds, which
                // applyTransformation does through the layout params.
                return true;
            }
        };

        // After 500 ms the view stays at initialHeight minus height, and nothing here restores it.
        a.setDuration(500);
        a.setInterpolator(interpolator);
        view.startAnimation(a);
    }
}
