/*
 * Provides a paged list of marked orders with their customers, optionally narrowed by a filter
 * text and with no date range. A single switchMap over the distinct filter text swaps between the
 * unfiltered and the filtered repository query.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.inventory.sales.invoice.fmcg.storemanager.database.relation.OrderAndCustomer;
import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.utility.AppConfig;

public class OrderListMarkedViewModel extends AndroidViewModel {
    private LiveData<PagedList<OrderAndCustomer>> mOrders;

    private OrderRepository mOrderRepository;

    private MutableLiveData<String> mFilterText;
    public OrderListMarkedViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        mOrderRepository = new OrderRepository(application);

        mFilterText = new MutableLiveData<>();

        // Seeds an empty text before the switchMap exists, so the first observer receives the
        // unfiltered list without waiting for input.
        setFilterText("");

        // distinctUntilChanged keeps an equal text from rebuilding the list; a different text
        // restarts paging from a new query.
        mOrders = Transformations.switchMap(Transformations.distinctUntilChanged(mFilterText), new Function<String, LiveData<PagedList<OrderAndCustomer>>>() {
            @Override
            public LiveData<PagedList<OrderAndCustomer>> apply(String filterText) {
                // isEmpty is called directly, so setFilterText must never be given null.
                if(filterText.isEmpty()) {
                    return new LivePagedListBuilder<>(mOrderRepository.getMarkedOrderAndCustomerPaged(), AppConfig.pagedListConfig).build();
                } else {
                    // For example, 'soap' becomes '%soap%', the substring pattern the filtered
                    // query takes.
                    filterText = "%" + filterText + "%";
                    return new LivePagedListBuilder<>(mOrderRepository.getMarkedOrderAndCustomerFilteredAndPaged(filterText), AppConfig.pagedListConfig).build();
                }
            }
        });


    }

    public LiveData<PagedList<OrderAndCustomer>> getOrders() {
        return mOrders;
    }

    public String getFilterText() {
        return mFilterText.getValue();
    }

    public void setFilterText(String filterText) {
        mFilterText.setValue(filterText);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
