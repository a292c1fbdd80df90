/*
 * Serves a screen that records a stock transaction for one product. Both the product id and the
 * transaction id live in LiveData behind distinctUntilChanged, so setting the same id again causes
 * no new lookup. The product is fetched synchronously once per distinct id and wrapped in a
 * one-shot LiveData. The transaction is whatever LiveData the repository returns. insert saves the
 * transaction first and, only on a positive row id, writes a matching history entry and then saves
 * the caller's product.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.ProductTransaction;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductTransactionRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.TransactionHistoryRepository;

public class ProductTransactionViewModel extends AndroidViewModel {

    private ProductTransactionRepository mProductTransactionRepository;
    private ProductRepository mProductRepository;
    private TransactionHistoryRepository mTransactionHistoryRepository;

    private MutableLiveData<Long> mProductId;
    private LiveData<Product> mProduct;

    private MutableLiveData<Long> mProductTransactionId;
    private LiveData<ProductTransaction> mProductTransaction;

    public ProductTransactionViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        mProductRepository = new ProductRepository(application);
        mProductTransactionRepository = new ProductTransactionRepository(application);
        mTransactionHistoryRepository = new TransactionHistoryRepository(application);

        mProductId = new MutableLiveData<>();
        mProductTransactionId = new MutableLiveData<>();

        // Looks up by row id. Because of distinctUntilChanged, re-setting the same id does not
        // refresh this snapshot even if the row has changed since.
        mProduct = Transformations.switchMap(Transformations.distinctUntilChanged(mProductId), new Function<Long, LiveData<Product>>() {
            @Override
            public LiveData<Product> apply(Long id) {
                MutableLiveData<Product> product = new MutableLiveData<>();
                product.setValue(mProductRepository.getProductByIDSync(id));
                return product;
            }
        });

        // The repository's LiveData is forwarded as is, so changes to that transaction reach
        // observers without re-setting the id.
        mProductTransaction = Transformations.switchMap(Transformations.distinctUntilChanged(mProductTransactionId), new Function<Long, LiveData<ProductTransaction>>() {
            @Override
            public LiveData<ProductTransaction> apply(Long productTransactionId) {
                return mProductTransactionRepository.getProductTransaction(productTransactionId);
            }
        });
    }

    public void setProductId(Long productId) {
        mProductId.setValue(productId);
    }

    public LiveData<Product> getProduct() {
        return mProduct;
    }

    public void setProductTransactionId(long id) {
        mProductTransactionId.setValue(id);
    }

    public LiveData<ProductTransaction> getProductTransaction() {
        return mProductTransaction;
    }

    /**
     * The transaction is inserted first because its row id links the history entry. Both the
     * history entry and the product update depend on a positive id. For example, a returned 7
     * yields a history entry whose productTransactionId is 7. A failed insert writes neither the
     * history entry nor the product.
     */
    public void insert(final ProductTransaction productTransaction, Product product) {
        final long id = mProductTransactionRepository.insert(productTransaction);
        if (id > 0) {
            // also insert entry into transaction history table.
            mTransactionHistoryRepository.insert(prepareTransactionHistory(id, productTransaction, product.getTitle()));
            mProductRepository.update(product);
        }
    }

    /**
     * The action type, quantity, date and product id are copied from the transaction, while the
     * title comes from the product at insert time.
     */
    private TransactionHistory prepareTransactionHistory(long id, ProductTransaction productTransaction, String productTitle) {
        TransactionHistory parity = new TransactionHistory();
        parity.setProductTransactionId(id);
        parity.setActionType(productTransaction.getType());
        parity.setQuantity(productTransaction.getQuantity());
        parity.setDate(productTransaction.getDate());
        parity.setProductId(productTransaction.getProductId());
        parity.setProductTitle(productTitle);
        return parity;
    }

    /**
     * Only the transaction row changes; its history entry and the product are not touched.
     */
    public void update(ProductTransaction productTransaction) {
        mProductTransactionRepository.update(productTransaction);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
