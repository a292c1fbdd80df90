/*
 * Stores and loads JPEG images in the app's private "media" directory. Customer, product and
 * order-item images each get their own subdirectory, and the business logo is one fixed file. Each
 * save, get and delete method resolves a File through a getFileFor helper, which creates the
 * subdirectory when needed, then hands off to the shared saveBitmap or getBitmap. A save returns a
 * bare file name, which callers later pass back to get or delete. resetMedia and
 * clearCacheDirectory remove whole trees through deleteRecursive.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class InternalStorageHelper {

    private static InternalStorageHelper mInstance = null;

    private InternalStorageHelper() {
    }

    /**
     * Creates the single instance lazily. The second null check, made while holding the class
     * lock, stops two threads that both saw null from each building an instance.
     */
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
     * Returns null for a null or empty path, for a missing file, on an IOException, or when
     * BitmapFactory can't decode the stream. The stream is closed in finally even if decoding
     * throws.
     */
    private Bitmap getBitmap(String filePath) {
        Bitmap bitmap = null;
        try {
            if (filePath != null && !filePath.isEmpty()) {
                File file = new File(filePath);
                if (file.exists()) {
                    FileInputStream fileInputStream = new FileInputStream(file);
                    try {
                        bitmap = BitmapFactory.decodeStream(fileInputStream);
                    } finally {
                        fileInputStream.close();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public Bitmap getCustomerImage(Context context, String fileName) {
        Bitmap bitmap = null;
        // A null or empty name returns null without resolving any file.
        if (fileName != null && !fileName.isEmpty()) {
            bitmap = getBitmap(getFileForCustomerImage(context, fileName).getAbsolutePath());
        }
        return bitmap;
    }

    public String saveCustomerImage(Context context, Bitmap bitmap, String fileName) {
        // A null bitmap returns null and writes nothing.
        if (bitmap == null) return null;
        File file = getFileForCustomerImage(context, fileName);
        return saveBitmap(bitmap, file);
    }

    public boolean deleteCustomerImage(Context context, String fileName) {
        File file = getFileForCustomerImage(context, fileName);
        // A file that is already absent counts as deleted, so a repeated delete returns true.
        return file.exists() ? file.delete() : true;
    }

    private File getFileForCustomerImage(Context context, String fileName) {
        // getDir creates the media directory if it doesn't exist. The file name is then used as
        // given, relative to the subdirectory.
        File mediaDir = context.getDir("media", Context.MODE_PRIVATE);
        File subDir = new File(mediaDir, "customer_image");
        if (!subDir.exists()) subDir.mkdir();
        return new File(subDir, fileName);
    }

    public Bitmap getProductImage(Context context, String fileName) {
        Bitmap bitmap = null;
        if (fileName != null && !fileName.isEmpty()) {
            bitmap = getBitmap(getFileForProductImage(context, fileName).getAbsolutePath());
        }
        return bitmap;
    }

    public String saveProductImage(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) return null;
        File file = getFileForProductImage(context, fileName);
        return saveBitmap(bitmap, file);
    }

    public boolean deleteProductImage(Context context, String fileName) {
        File file = getFileForProductImage(context, fileName);
        return file.exists() ? file.delete() : true;
    }

    private File getFileForProductImage(Context context, String fileName) {
        File mediaDir = context.getDir("media", Context.MODE_PRIVATE);
        File subDir = new File(mediaDir, "product_image");
        if (!subDir.exists()) subDir.mkdir();
        return new File(subDir, fileName);
    }

    /**
     * The logo has a fixed path, so each save overwrites the previous logo and get needs no name.
     */
    public Bitmap getBusinessLogo(Context context) {
        return getBitmap(getFileForBusinessLogo(context).getAbsolutePath());
    }

    public String saveBusinessLogo(Context context, Bitmap bitmap) {
        if (bitmap == null) return null;
        File file = getFileForBusinessLogo(context);
        return saveBitmap(bitmap, file);
    }

    public boolean deleteBusinessLogo(Context context) {
        File file = getFileForBusinessLogo(context);
        return file.exists() ? file.delete() : true;
    }

    private File getFileForBusinessLogo(Context context) {
        File mediaDir = context.getDir("media", Context.MODE_PRIVATE);
        File subDir = new File(mediaDir, "business_logo");
        if (!subDir.exists()) subDir.mkdir();
        return new File(subDir, "business_logo.jpeg");
    }

    public Bitmap getOrderItemImage(Context context, String fileName) {
        Bitmap bitmap = null;
        if (fileName != null && !fileName.isEmpty()) {
            bitmap = getBitmap(getFileForOrderItemImage(context, fileName).getAbsolutePath());
        }
        return bitmap;
    }

    public String saveOrderItemImage(Context context, Bitmap bitmap, String fileName) {
        if (bitmap == null) return null;
        File file = getFileForOrderItemImage(context, fileName);
        return saveBitmap(bitmap, file);
    }

    public boolean deleteOrderItemImage(Context context, String fileName) {
        File file = getFileForOrderItemImage(context, fileName);
        return file.exists() ? file.delete() : true;
    }

    private File getFileForOrderItemImage(Context context, String fileName) {
        File mediaDir = context.getDir("media", Context.MODE_PRIVATE);
        File subDir = new File(mediaDir, "order_item_image");
        if (!subDir.exists()) subDir.mkdir();
        return new File(subDir, fileName);
    }

    /**
     * Always writes JPEG at quality 60, whatever the file's extension, and FileOutputStream
     * replaces any existing content. An IOException is only printed, and the file name is returned
     * in either case. Only the last path segment is returned, which is the form the get and delete
     * methods expect.
     */
    private String saveBitmap(Bitmap bitmap, File file) {
        // Save the file
        try {
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file.getName();
    }

    public File getTemporaryImageFile(Context context) {
        // The name is fixed, so every call points at the same cache file, and clearCacheDirectory
        // removes it.
        return new File(context.getCacheDir(), "temp_image.jpg");
    }

    /**
     * Deletes depth-first, because File.delete fails on a directory that isn't empty. The result
     * only reports whether the top-level entry was deleted, and failures on its children are not
     * checked.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            File[] files = fileOrDirectory.listFiles();
            for (File child : files) deleteRecursive(child);
        }
        return fileOrDirectory.delete();
    }

    public boolean resetMedia(Context context) {
        File mediaDir = context.getDir("media", Context.MODE_PRIVATE);
        // With no media directory there is nothing to remove, so this returns true. After a reset,
        // the next getFileFor call recreates the directories.
        if (!mediaDir.exists()) return true;
        return deleteRecursive(mediaDir);
    }

    public void clearCacheDirectory(Context context) {
        // The cache directory itself is passed in, so it is deleted along with its contents, and
        // the result is discarded.
        deleteRecursive(context.getCacheDir());
    }

}
