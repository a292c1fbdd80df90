/*
 * Pages the transaction history filtered by search text, and also offers an unpaged read, deletion
 * and a synchronous product lookup. The filter text starts as "". Each distinct new value replaces
 * the paged source through a switchMap: empty text pages the full history, and any other text
 * pages a filtered query.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.stock;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.TransactionHistory;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.TransactionHistoryRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

import java.util.List;

public class TransactionHistoryViewModel extends AndroidViewModel {

    private TransactionHistoryRepository mTransactionHistoryRepository;

    private ProductRepository mProductRepository;

    private MutableLiveData<String> mFilterText;

    private LiveData<PagedList<TransactionHistory>> mTransactionHistory;

    // Constructor
    public TransactionHistoryViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    private void init(@NonNull Application application) {
        mProductRepository = new ProductRepository(application);
        mTransactionHistoryRepository = new TransactionHistoryRepository(application);

        mFilterText = new MutableLiveData<>();

        setFilterText("");

        // distinctUntilChanged keeps a repeated equal text from rebuilding the list. A null text
        // returns null, which leaves mTransactionHistory without a source until non-null text is
        // set.
        mTransactionHistory = Transformations.switchMap(Transformations.distinctUntilChanged(mFilterText), new Function<String, LiveData<PagedList<TransactionHistory>>>() {
            @Override
            public LiveData<PagedList<TransactionHistory>> apply(String input) {
                if(input != null){
                    if(input.equals("")){
                        return new LivePagedListBuilder<>(mTransactionHistoryRepository.getAllPaged(), AppConfig.pagedListConfig).build();
                    }
                    else {
                        // A filter of "abc" becomes "%abc%", while the empty string takes the
                        // unfiltered branch above.
                        String queryText = "%" + input + "%";
                        return new LivePagedListBuilder<>(mTransactionHistoryRepository.getTransactionHistoryFilteredAndPaged(queryText), AppConfig.pagedListConfig).build();
                    }
                }
                else{
                    return null;
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    /**
     * Returns the full unpaged history straight from the repository; the filter text does not
     * apply here.
     */
    public LiveData<List<TransactionHistory>> getAll(){
        return mTransactionHistoryRepository.getAll();
    }

    public LiveData<PagedList<TransactionHistory>> getTransactionHistory(){
        return mTransactionHistory;
    }

    public void delete(TransactionHistory transactionHistory){
        mTransactionHistoryRepository.delete(transactionHistory);
    }

    /**
     * Synchronous lookup, run on the calling thread.
     */
    public Product getProductByID(long productId){
        return mProductRepository.getProductByIDSync(productId);
    }

    public String getFilterText() {
        return mFilterText.getValue();
    }

    /**
     * Uses setValue, so it must be called on the main thread. Setting the current text again does
     * not rebuild the list.
     */
    public void setFilterText(String filterText) {
        this.mFilterText.setValue(filterText);
    }
}
