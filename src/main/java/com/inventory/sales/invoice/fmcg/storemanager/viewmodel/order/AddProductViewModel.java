/*
 * Backs the screen that adds or edits one line item of an order. It holds the order, item and
 * product ids as LiveData, and the item and product LiveData re-query their repositories through
 * switchMap whenever a new, different id is set. A bitmap picked on screen stays in memory until
 * insert or update writes it to internal storage and stores the returned path on the item. Stock
 * changes and the sold-history row are written through separate calls, so the caller decides when
 * they happen relative to saving the item.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.OrderItem;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderItemRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.TransactionHistoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;

import java.util.Date;

public class AddProductViewModel extends AndroidViewModel {

    /**
     * Follows mOrderItemId: each new distinct id swaps in the repository's LiveData for that item,
     * so observers see the stored row as it changes.
     */
    private LiveData<OrderItem> mOrderItem;

    /**
     * Only stored and read back here; no LiveData is derived from it.
     */
    private MutableLiveData<Long> mOrderId;
    private MutableLiveData<Long> mOrderItemId;
    private MutableLiveData<Long> mProductId;

    private OrderItemRepository mOrderItemRepository;
    private ProductRepository mProductRepository;
    private TransactionHistoryRepository mTransactionHistoryRepository;
    private LiveData<Product> mProduct;
    /**
     * Image chosen on screen but not yet written to storage; null means there is no new image,
     * which update treats as the case where the stored file may be removed.
     */
    private Bitmap mImageBitmap;

    public AddProductViewModel(@NonNull Application application) {
        super(application);

        init(application);
    }

    private void init(Application application) {
        mOrderItemRepository = new OrderItemRepository(application);
        mProductRepository = new ProductRepository(application);
        mTransactionHistoryRepository = new TransactionHistoryRepository(application);

        mOrderId = new MutableLiveData<>();
        mOrderItemId = new MutableLiveData<>();
        mProductId = new MutableLiveData<>();


        // distinctUntilChanged keeps a repeat of the same id from replacing the source and
        // querying the repository again.
        mOrderItem = Transformations.switchMap(
                Transformations.distinctUntilChanged(mOrderItemId),
                new Function<Long, LiveData<OrderItem>>() {
                    @Override
                    public LiveData<OrderItem> apply(Long orderItemId) {
                        return mOrderItemRepository.getOrderItem(orderItemId);
                    }
                }
        );

        mProduct = Transformations.switchMap(
                Transformations.distinctUntilChanged(mProductId),
                new Function<Long, LiveData<Product>>() {
                    @Override
                    public LiveData<Product> apply(Long productId) {
                        return mProductRepository.getProductById(productId);
                    }
                }
        );
    }

    public void setOrderId(long orderId) {
        mOrderId.setValue(orderId);
    }

    public Long getOrderId() {
        return mOrderId.getValue();
    }

    public void setOrderItemId(Long orderItemId) {
        mOrderItemId.setValue(orderItemId);
    }

    public Long getOrderItemId() {
        return mOrderItemId.getValue();
    }

    public void setProductId(Long productId) {
        mProductId.setValue(productId);
    }

    public LiveData<OrderItem> getOrderItem() {
        return mOrderItem;
    }

    public LiveData<Product> getProduct() {
        return mProduct;
    }

    /**
     * The row is inserted first because the image file name needs the generated id, for example id
     * 42 gives order_item_image_42.jpeg. The id is set on the entity so update writes the image
     * path to the same row.
     */
    public void insert(OrderItem orderItem) {
        long orderItemId = mOrderItemRepository.insert(orderItem);
        orderItem.setId(orderItemId);
        if (getTemporaryImageBitmap()!=null) {
            String imageName = "order_item_image_"+orderItem.getId()+".jpeg";
            String imageUri = InternalStorageHelper.getInstance().saveOrderItemImage(getApplication(), getTemporaryImageBitmap(), imageName);
            orderItem.setImage(imageUri);
            update(orderItem);
        }
    }

    /**
     * The file name comes from the item id, so the item must already have one. A held bitmap is
     * written under that name and its path is stored. With no bitmap and an empty stored path, the
     * file under that name is deleted. The row is written in both cases.
     */
    public void update(OrderItem orderItem) {
        String imageName = "order_item_image_"+orderItem.getId()+".jpeg";
        if (getTemporaryImageBitmap()!=null) {
            String imageUri = InternalStorageHelper.getInstance().saveOrderItemImage(getApplication(), getTemporaryImageBitmap(), imageName);
            orderItem.setImage(imageUri);
        } else if (getTemporaryImageBitmap()==null && orderItem.getImage()!=null && orderItem.getImage().isEmpty()){
            InternalStorageHelper.getInstance().deleteOrderItemImage(getApplication(), imageName);
        }
        mOrderItemRepository.update(orderItem);
    }

    public void updateProductQuantity(Product product) {
        mProductRepository.update(product);
    }

    /**
     * Records a quantity taken off the stock for an order as a history row of type 5 (sold), which
     * the history list shows as sold to the customer named here.
     */
    public void insertSoldHistory(Product product, double quantity, String customerName) {
        // The date is the time of this call, and the product's id and title are copied into the
        // row as they are when the sale is recorded.
        TransactionHistory history = new TransactionHistory();
        history.setActionType(5);
        history.setDate(new Date());
        history.setProductId(product.getId());
        history.setProductTitle(product.getTitle());
        history.setQuantity(quantity);
        history.setCustomerName(customerName);
        mTransactionHistoryRepository.insert(history);
    }

    /**
     * Removes the row, then deletes the image when a non-empty path is stored; the stored path
     * itself is passed as the file name.
     */
    public void delete(OrderItem orderItem) {
        mOrderItemRepository.delete(orderItem);
        if (orderItem.getImage()!=null && !orderItem.getImage().isEmpty())  {
            InternalStorageHelper.getInstance().deleteOrderItemImage(getApplication(), orderItem.getImage());
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public Bitmap getTemporaryImageBitmap() {
        return mImageBitmap;
    }

    public void setTemporaryImageBitmap(Bitmap imageBitmap) {
        mImageBitmap = imageBitmap;
    }

    public long getLatestOrderItemId() {
        return mOrderItemRepository.getLatestOrderItemId();
    }
}
