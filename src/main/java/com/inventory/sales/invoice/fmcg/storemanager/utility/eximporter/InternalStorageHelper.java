package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import android.content.Context;

import java.io.File;

/**
 * Shared instance that resolves the app's private storage locations used by backup and restore.
 */
public class InternalStorageHelper {
    private static InternalStorageHelper mInstance;

    private InternalStorageHelper() {

    }

    public static InternalStorageHelper getInstance() {
        if (mInstance == null) {
            synchronized (InternalStorageHelper.class) {
                if (mInstance == null) {
                    mInstance = new InternalStorageHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * Root Directory of the application
     *
     * @param context   Context
     * @return          File object of the root directory
     */
    public File getRootDirectory(Context context) {
        // The root is the parent of the files directory, e.g. "/data/user/0/pkg/files" gives
        // "/data/user/0/pkg". This assumes the path contains a "/".
        int index = context.getFilesDir().getPath().lastIndexOf("/");
        String path = context.getFilesDir().getPath().substring(0,index);
        return new File(path);
    }

    /**
     * DatabaseFile object of the Database file
     *
     * @param context       Context
     * @param databaseName  database name
     * @return              File object of database.
     */
    public File getDatabaseFile(Context context, String databaseName) {
        return context.getDatabasePath(databaseName);
    }

    /**
     * Media directory file of the internal storage
     *
     * @param context  Context
     * @return         File of the media directory
     */

    public File getMediaDirectory(Context context)  {
        // Android names this directory with an "app_" prefix and creates it on first call.
        return context.getDir("media", Context.MODE_PRIVATE);
    }
}
