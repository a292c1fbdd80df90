/*
 * Runs data exports and imports off the main thread, each as its own AsyncTask. Full exports and
 * imports go through FileOperation's zip and unzip, and the three CSV exports go through
 * CSVOperation. Each task follows the same order: onPreExecute shows a progress dialog that cannot
 * be cancelled, doInBackground does the work on a background thread, and onPostExecute hands the
 * success flag to the caller's listener on the main thread. The dialog is dismissed, and the
 * listener released, only when the listener returns true. mContext builds these dialogs, so it
 * must be a context that can show a window, such as an Activity.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.inventory.sales.invoice.fmcg.storemanager.R;

public class ExImporterManager {
    private Context mContext;

    private static ExImporterManager mInstance;

    public static ExImporterManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (ExImporterManager.class) {
                if (mInstance == null) {
                    return new ExImporterManager(context);
                }
            }
        }

        return mInstance;
    }

    private ExImporterManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * databaseName is passed unchanged to FileOperation, and uri is the location it reads from or
     * writes to.
     */
    public void exportData(String databaseName, Uri uri, ExportListener exportListener) {
        // AsyncTask.execute has to be called on the main thread, and by default it runs tasks one
        // at a time on a shared background thread, so tasks started close together run in turn
        // rather than side by side.
        new ExportDataAsyncTask(databaseName, exportListener).execute(uri);
    }

    public void importData(String databaseName, Uri uri, ImportListener importListener) {
        new ImportDataAsyncTask(databaseName, importListener).execute(uri);
    }

    public void exportCSVStock(Uri uri, ExportListener exportListener) {
        new ExportCSVStockAsyncTask(exportListener).execute(uri);
    }

    public void exportCSVCustomer(Uri uri, ExportListener exportListener) {
        new ExportCSVCustomerAsyncTask(exportListener).execute(uri);
    }

    public void exportCSVOrder(Uri uri, ExportListener exportListener) {
        new ExportCSVOrderAsyncTask(exportListener).execute(uri);
    }

    /**
     * Full export: zips the data to the uri in the background, then reports the result through
     * ExportListener.onExport.
     */
    private class ExportDataAsyncTask extends AsyncTask<Uri, Void, Boolean> {
        Dialog mDialog;
        String mDatabaseName;
        ExportListener mListener;

        public ExportDataAsyncTask(String databaseName, ExportListener exportListener) {
            mDatabaseName = databaseName;
            mListener = exportListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);

            TextView loadingMsg = view.findViewById(R.id.loading_msg);
            loadingMsg.setText("Zipping data...");

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uri) {
            // Only the first uri passed to execute is used.
            return FileOperation.getInstance().zip(mContext, mDatabaseName, uri[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // A false return leaves the non-cancelable dialog on screen and the listener still
            // held by this task.
            if (mListener.onExport(result)) {
                mDialog.dismiss();
                mListener = null;
            }
        }
    }

    /**
     * Import: asks the listener first, then unzips from the uri and reports the result through
     * onAfterImport.
     */
    private class ImportDataAsyncTask extends AsyncTask<Uri, Void, Boolean> {
        Dialog mDialog;
        String mDatabaseName;
        ImportListener mListener;

        public ImportDataAsyncTask(String databaseName, ImportListener importListener) {
            mDatabaseName = databaseName;
            mListener = importListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);

            TextView loadingMsg = view.findViewById(R.id.loading_msg);
            loadingMsg.setText("Unzipping data...");

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uri) {
            // onBeforeImport is called here in doInBackground, so it runs on the background thread
            // and must not touch views. If it returns false, the unzip is skipped and false goes
            // to onAfterImport.
            if (mListener.onBeforeImport()) {
                return FileOperation.getInstance().unzip(mContext, mDatabaseName, uri[0]);
            }

            return false;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // Same rule as for export: the dialog closes only when onAfterImport returns true.
            if (mListener.onAfterImport(result)) {
                mDialog.dismiss();
                mListener = null;
            }
        }
    }

    /**
     * The three CSV export tasks differ only in which CSVOperation method doInBackground calls.
     */
    private class ExportCSVStockAsyncTask extends AsyncTask<Uri, Void, Boolean> {
        Dialog mDialog;
        ExportListener mListener;

        public ExportCSVStockAsyncTask(ExportListener exportListener) {
            mListener = exportListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);

            TextView loadingMsg = view.findViewById(R.id.loading_msg);
            loadingMsg.setText("Processing data...");

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uri) {
            // CSVOperation reads the database synchronously while it builds the text, which is why
            // it runs here, off the main thread.
            return CSVOperation.getInstance(mContext).csvStock(uri[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mListener.onExport(result)) {
                mDialog.dismiss();
                mListener = null;
            }
        }
    }

    private class ExportCSVCustomerAsyncTask extends AsyncTask<Uri, Void, Boolean> {
        Dialog mDialog;
        ExportListener mListener;

        public ExportCSVCustomerAsyncTask(ExportListener exportListener) {
            mListener = exportListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);

            TextView loadingMsg = view.findViewById(R.id.loading_msg);
            loadingMsg.setText("Processing data...");

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uri) {
            return CSVOperation.getInstance(mContext).csvCustomer(uri[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mListener.onExport(result)) {
                mDialog.dismiss();
                mListener = null;
            }
        }
    }

    private class ExportCSVOrderAsyncTask extends AsyncTask<Uri, Void, Boolean> {
        Dialog mDialog;
        ExportListener mListener;

        public ExportCSVOrderAsyncTask(ExportListener exportListener) {
            mListener = exportListener;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

            View view = LayoutInflater.from(mContext).inflate(R.layout.progress, null);

            TextView loadingMsg = view.findViewById(R.id.loading_msg);
            loadingMsg.setText("Processing data...");

            builder.setView(view);

            mDialog = builder.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }

        @Override
        protected Boolean doInBackground(Uri... uri) {
            return CSVOperation.getInstance(mContext).csvOrder(uri[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            if (mListener.onExport(result)) {
                mDialog.dismiss();
                mListener = null;
            }
        }
    }
}
