/*
 * Serves a paged list of low-stock products filtered by search text. The text is held in a
 * LiveData that starts as "", so the first query is built with "%%" once the list is observed.
 * Each later distinct text builds a fresh paged source with the text wrapped in % on both sides,
 * for example "tea" becomes "%tea%".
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
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.ProductRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

public class StockListLowStockViewModel extends AndroidViewModel {

    private ProductRepository mProductRepository;

    LiveData<PagedList<Product>> mProducts;

    MutableLiveData<String> mFilterText;

    // Constructor
    public StockListLowStockViewModel(@NonNull Application application) {
        super(application);
        init(application);
    }

    private void init(@NonNull Application application) {
        mProductRepository = new ProductRepository(application);

        mFilterText = new MutableLiveData<>();

        setFilterText("");

        // distinctUntilChanged keeps a repeated equal text from rebuilding the paged list. A null
        // text returns null, which leaves mProducts without a source until non-null text is set.
        mProducts = Transformations.switchMap(Transformations.distinctUntilChanged(mFilterText), new Function<String, LiveData<PagedList<Product>>>() {
            @Override
            public LiveData<PagedList<Product>> apply(String input) {
                if(input != null) {
                    String queryText = "%" + mFilterText.getValue() + "%";
                    return new LivePagedListBuilder<>(mProductRepository.getProductsByLowStockFilteredAndPaged(queryText), AppConfig.pagedListConfig).build();
                }
                else {
                    return null;
                }
            }
        });
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public LiveData<PagedList<Product>> getProducts(){
        return mProducts;
    }

    public String getFilterText() {
        return mFilterText.getValue();
    }

    /**
     * Uses setValue, so it must be called on the main thread, as LiveData requires.
     */
    public void setFilterText(String filterText) {
        this.mFilterText.setValue(filterText);
    }
}
