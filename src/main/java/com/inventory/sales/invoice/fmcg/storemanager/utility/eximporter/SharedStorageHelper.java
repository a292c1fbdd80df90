package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import java.io.File;

/**
 * Shared instance that gives export files in shared (external) storage, used where no document
 * picker exists.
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
     * File of the given name in the given directory, which is made when missing.
     *
     * @return the file, or null when the directory can not be made
     */
    public File getFile(String directoryPath, String fileName) {
        File directory = new File(directoryPath);
        if (!directory.isDirectory() && !directory.mkdirs()) {
            return null;
        }
        return new File(directory, fileName);
    }
}
