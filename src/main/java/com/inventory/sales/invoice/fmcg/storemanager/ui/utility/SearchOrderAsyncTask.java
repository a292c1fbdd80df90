/*
 * Looks up one order by id off the main thread while a non-cancelable progress dialog covers the
 * screen. The caller passes the id to execute. onPreExecute shows the dialog on the main thread,
 * doInBackground runs the DAO query on a worker thread, and onPostExecute, back on the main
 * thread, closes the dialog and hands the order to the listener.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.OrderDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Order;

public class SearchOrderAsyncTask extends AsyncTask<Long, Void,Order> {

    Context mContext;
    OrderDao mOrderDao;
    SearchCompletedListener mSearchCompletedListener;
    Dialog mDialog;

    public SearchOrderAsyncTask(Context context,SearchCompletedListener listener){
        mContext = context;
        mSearchCompletedListener = listener;
        // The DAO is fetched in the constructor, on the caller's thread, so only the query itself
        // runs in the background.
        mOrderDao = AppDatabase.getInstance(mContext).orderDao();
    }

    @Override
    protected void onPreExecute(){
        super.onPreExecute();

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(R.layout.progress);
        mDialog = builder.create();
        // Not cancelable, so the user cannot dismiss it before the result arrives.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected Order doInBackground(Long... params) {

        // Only the first id passed to execute is used; any others are ignored.
        Order result = mOrderDao.getOrderSync(params[0]);

        return result;
    }


    @Override
    protected void onPostExecute(Order order){
        super.onPostExecute(order);

        mDialog.dismiss();
        mSearchCompletedListener.onSearchComplete(order);
        // Cleared after the single delivery so the finished task holds no reference to the caller.
        mSearchCompletedListener = null;
    }
}
