package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import java.io.File;

/**
 * Shared instance that resolves files in shared (external) storage, where exports are written on
 * devices without the document picker.
 */
public class SharedStorageHelper {
    private static SharedStorageHelper mInstance;

    private SharedStorageHelper() {

    }

    public static SharedStorageHelper getInstance() {
        if (mInstance == null) {
            synchronized (SharedStorageHelper.class) {
                if (mInstance == null) {
                    mInstance = new SharedStorageHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * File named name in the directory dirPath, which is created when missing.
     *
     * @param dirPath   path of the directory
     * @param name      file name
     * @return          File object, or null when the directory cannot be created
     */
    public File getFile(String dirPath, String name) {
        File dir = new File(dirPath);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return new File(dir, name);
    }
}
