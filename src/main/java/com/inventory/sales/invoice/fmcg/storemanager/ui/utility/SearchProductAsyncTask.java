/*
 * Same flow as the order search, but for one product. A non-cancelable progress dialog is shown on
 * the main thread, the product is read by its id through the product DAO on a worker thread, and
 * the result goes to the listener once the dialog closes. Call execute with the product id.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AlertDialog;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.database.dao.ProductDao;
import com.inventory.sales.invoice.fmcg.storemanager.database.entity.Product;

public class SearchProductAsyncTask extends AsyncTask<Long, Void, Product> {

    Context mContext;
    ProductDao mProductDao;
    SearchCompletedListener mSearchCompletedListener;
    Dialog mDialog;

    public SearchProductAsyncTask(Context context, SearchCompletedListener listener) {
        mContext = context;
        mSearchCompletedListener = listener;
        // Obtained up front so that doInBackground only runs the query.
        mProductDao = AppDatabase.getInstance(mContext).productDao();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setView(R.layout.progress);
        mDialog = builder.create();
        // The user cannot close the dialog; it is dismissed in onPostExecute when the lookup ends.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    protected Product doInBackground(Long... params) {
        // params[0] is the only id read; extra ids passed to execute are ignored.
        Product result = mProductDao.getProductByProductIDSync(params[0]);
        return result;
    }

    @Override
    protected void onPostExecute(Product product) {
        super.onPostExecute(product);

        mDialog.dismiss();
        mSearchCompletedListener.onSearchComplete(product);
        // Dropped after the single callback so the finished task no longer refers to the caller.
        mSearchCompletedListener = null;
    }
}
