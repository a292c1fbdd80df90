/*
 * Produces a summary of order totals for a date range, shown as the total, due or paid amount
 * depending on the selected tab. A range change reloads the OrderTotal from the repository through
 * switchMap, and a tab change reuses the last loaded total. mSummary merges both sources and
 * rebuilds an OrderSummary on either change, filling the missing side with a default.
 */
package com.inventory.sales.invoice.fmcg.storemanager.viewmodel.order;

import android.app.Application;

import androidx.arch.core.util.Function;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.Transformations;

import com.inventory.sales.invoice.fmcg.storemanager.database.repository.OrderRepository;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderSummary;
import com.inventory.sales.invoice.fmcg.storemanager.ui.order.object.OrderTotal;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.NumberHelper;

public class OrderViewModel extends AndroidViewModel {
    private OrderRepository mOrderRepository;
    private MutableLiveData<Pair> mRange;
    private MutableLiveData<Integer> mTabPosition;
    private LiveData<OrderTotal> mOrderTotalAmount;
    /**
     * Emits a new OrderSummary whenever the total reloads or the tab position changes.
     */
    private MediatorLiveData<OrderSummary> mSummary;

    public OrderViewModel(Application application) {
        super(application);
        init(application);
    }

    private void init(Application application) {
        mOrderRepository = new OrderRepository(application);

        mSummary = new MediatorLiveData<>();

        mRange = new MutableLiveData<>();
        mTabPosition = new MutableLiveData<>();

        mOrderTotalAmount = Transformations.switchMap(Transformations.distinctUntilChanged(mRange), new Function<Pair, LiveData<OrderTotal>>() {
            @Override
            public LiveData<OrderTotal> apply(Pair pair) {
                // The range values are cast to Long and passed as start and end of the totals
                // query.
                return mOrderRepository.getTotalAmount((Long) pair.first, (Long) pair.second);
            }
        });

        // Adding the totals as a source also keeps them observed while the summary is observed, so
        // mOrderTotalAmount.getValue() is filled by then.
        mSummary.addSource(mOrderTotalAmount, new Observer<OrderTotal>() {
            @Override
            public void onChanged(OrderTotal orderTotal) {
                setSummary(orderTotal);
            }
        });

        mSummary.addSource(Transformations.distinctUntilChanged(mTabPosition), new Observer<Integer>() {
            @Override
            public void onChanged(Integer tabPosition) {
                setSummary(tabPosition);
            }
        });
    }

    /**
     * A total that arrives before any tab is set is shown as tab 0.
     */
    private void setSummary(OrderTotal orderTotal) {
        setSummary(orderTotal, (mTabPosition.getValue() == null) ?  0 : mTabPosition.getValue());

    }

    private void setSummary(Integer tabPosition) {
        // A tab change before the first total loads is shown with an empty OrderTotal().
        setSummary(mOrderTotalAmount.getValue() == null ? new OrderTotal() : mOrderTotalAmount.getValue(), tabPosition);

    }

    private void setSummary(OrderTotal orderTotal, Integer tabPosition) {
        OrderSummary summary = new OrderSummary();
        // Java matches the numbered cases regardless of order, so default applies to 0 and any
        // value other than 1, 2 or 3.
        switch (tabPosition) {
            default: {
                summary.setTotalTitle("TOTAL");
                summary.setTotalAmount(NumberHelper.getInstance(getApplication()).getDoubleToCurrencyFormat(orderTotal.total));
                break;
            }
            case 1: {
                summary.setTotalTitle("DUE");
                summary.setTotalAmount(NumberHelper.getInstance(getApplication()).getDoubleToCurrencyFormat(orderTotal.due));
                break;
            }
            case 2: {
                summary.setTotalTitle("PAID");
                summary.setTotalAmount(NumberHelper.getInstance(getApplication()).getDoubleToCurrencyFormat(orderTotal.paid));
                break;
            }
            // This tab shows placeholders instead of an amount.
            case 3: {
                summary.setTotalTitle("--");
                summary.setTotalAmount("--");
                break;
            }
        }

        // Only tab 0 sets a profit line; tabs 1 to 3 and any other value leave it unset.
        if(tabPosition == 0) {
            // A negative profit is shown as its absolute value under LOSS; for example, -250 is
            // formatted as 250 with the LOSS title.
            if(orderTotal.profit < 0) {
                summary.setProfitTitle("LOSS");
                summary.setProfitAmount(NumberHelper.getInstance(getApplication()).getDoubleToCurrencyFormat(Math.abs(orderTotal.profit)));
            } else {
                summary.setProfitTitle("PROFIT");
                summary.setProfitAmount(NumberHelper.getInstance(getApplication()).getDoubleToCurrencyFormat(orderTotal.profit));
            }
        }

        mSummary.setValue(summary);
    }

    public void setRange(Pair range) {
        mRange.setValue(range);
    }

    public LiveData<OrderSummary> getSummary() {
        return mSummary;
    }

    public void setTabPosition(int tabPosition) {
        mTabPosition.setValue(tabPosition);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }
}
