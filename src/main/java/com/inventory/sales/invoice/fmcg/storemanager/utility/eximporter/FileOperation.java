package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import android.content.Context;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class FileOperation {
    private static FileOperation mInstance;

    private FileOperation (){

    }
    public static FileOperation getInstance() {
        if (mInstance == null) {
            synchronized (FileOperation.class) {
                if (mInstance == null) {
                    return new FileOperation();
                }
            }
        }
        return mInstance;
    }
    /**
     * This method zip the media directory, database file and shared preference file
     * in one zip file
     * @param context       Context
     * @param databaseName  contain database name
     * @param outputFile    Uri of the Zip file
     * @return              true if successfully zipped otherwise false.
     */

    public boolean zip(Context context, String databaseName, Uri outputFile)  {
        // getDir creates the media directory if it is missing, so an app with no media still gets
        // a directory to walk.
        File mediaDirectory = InternalStorageHelper.getInstance().getMediaDirectory(context);
        File preferenceFile = SharedPreferenceHelper.getInstance().serialize(context);
        File databaseFile = InternalStorageHelper.getInstance().getDatabaseFile(context, databaseName);
        ZipOutputStream zip = null;
        try {
            OutputStream fileOutStream = context.getContentResolver().openOutputStream(outputFile);
            zip = new ZipOutputStream(new BufferedOutputStream(fileOutStream));
            zipFilesAndDirectories(zip,mediaDirectory);
            // Stored under "databases/" so that unzip writes it to rootDirectory/databases, the
            // folder getDatabasePath resolves into.
            zipFile(zip, databaseFile, "databases/" + databaseFile.getName());
            // unzip recognises this entry only by its last segment "preference.xml" and sends it
            // to deserialize instead of writing it as a file.
            zipFile(zip,preferenceFile,"sharedPreferences/preference.xml");
            zip.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The temporary preferences file is removed whether zipping succeeded or not; only its
            // copy inside the zip is kept.
            preferenceFile.delete();
            if (zip != null) try { zip.close(); } catch (IOException ignored) { }
        }
        return true;
    }
    /**
     * This function identify given file or directory and send it to actual zip function
     *
     *
     * @param zip           ZipOutputStream
     * @param object        File or Directory
     * @throws IOException  Throw IOException if reading or writing fails
     */
    public void zipFilesAndDirectories(ZipOutputStream zip, File object) throws IOException {
        if (!object.exists()) return;
        if (object.isDirectory()) {
            // The base is the parent's path, so entry names keep the directory's own name. For
            // example, with parent "/data/data/pkg" (14 chars) the file
            // "/data/data/pkg/app_media/a.png" gives substring(15) = "app_media/a.png".
            zipSubFolder(zip,object,object.getParent().length());
        } else {
            // A single file is stored at the zip root under its bare name.
            zipFile(zip, object, getLastPathSegment(object.getPath()));
        }
    }
    /**
     * This function check the each entries inside the directory, if entries are folder then
     * it will call itself to recursively into that folder else it will call the zipFile
     * function to actually zip the file
     *
     * @param zip               ZipOutputStream
     * @param dir               Directory
     * @param basePathLength    Length of the base path that is cut off the entry names
     * @throws IOException      Throw IOException if reading or writing fails
     */
    private void zipSubFolder(ZipOutputStream zip ,File dir, int basePathLength) throws IOException {
        if (!dir.exists()) return;
        File[] files = dir.listFiles();
        // Only files get entries, so empty directories are not kept in the zip.
        for (File file : files) {
            if (file.isDirectory()) {
                zipSubFolder(zip,file,basePathLength);
            } else {
                String unmodifiedFilePath = file.getPath();
                // The +1 skips the separator that follows the base path.
                String relativePath = unmodifiedFilePath.substring(basePathLength + 1);
                zipFile(zip, file, relativePath);
            }
        }
    }
    /**
     * This is the actual function which zip the file to the zip stream
     *
     * @param zip           ZipOutputStream
     * @param file          File to be added into zip file
     * @param name          Relative path of file to be added into Zip
     * @throws IOException  Throw IOException if reading or writing fails
     */
    private void zipFile(ZipOutputStream zip ,File file,String name) throws IOException {
        // A missing file is skipped silently, and the zip still counts as successful.
        if (!file.exists()) return;
        byte[] dataBuffer = new byte[2048];
        BufferedInputStream buffer;
        FileInputStream fileIn;
        fileIn = new FileInputStream(file.getPath());
        buffer = new BufferedInputStream(fileIn, 2048);
        try {
            ZipEntry zentry = new ZipEntry(name);
            zentry.setTime(file.lastModified());
            // putNextEntry closes the previous entry, so every byte written after this belongs to this
            // entry.
            zip.putNextEntry(zentry);
            int readBytes;
            while ((readBytes = buffer.read(dataBuffer, 0, 2048)) != -1) {
                zip.write(dataBuffer, 0, readBytes);
            }
        } finally {
            // Only the input is closed. The entry stays open until the next putNextEntry or zip.close.
            buffer.close();
        }
    }

    /**
     * Splits on "/" only. "a/b/c.png" gives "c.png", "a/" gives "a", and "/" gives an empty array,
     * so the result is "".
     */
    public String getLastPathSegment(String path) {
        String [] path_part =  path.split("/");
        if (path_part.length == 0) return "";
        return path_part[path_part.length - 1];
    }

    public Boolean unzip(Context context, String databaseName, Uri inputFile)  {
        // Called only for its side effect of creating the media directory before extraction.
        InternalStorageHelper.getInstance().getMediaDirectory(context);
        File rootDirectory = InternalStorageHelper.getInstance().getRootDirectory(context);

        ZipInputStream zin = null;
        try {
            InputStream fileIntStream = context.getContentResolver().openInputStream(inputFile);
            zin = new ZipInputStream(new BufferedInputStream(fileIntStream));
            ZipEntry ze;
            while ((ze = zin.getNextEntry()) != null) {
                // A preference.xml in any folder is matched here. Its bytes are read straight from
                // the zip stream, with no file written.
                if (getLastPathSegment(ze.getName()).equals("preference.xml"))  {
                    SharedPreferenceHelper.getInstance().deserialize(context, zin);
                } else {
                    File parentFile = new File(rootDirectory.getPath() + File.separator + getDirectorySegment(ze.getName()));
                    File unzipFile = new File(parentFile , getLastPathSegment(ze.getName()));
                    // Skip entries that would be written outside the root directory
                    if (!unzipFile.getCanonicalPath().startsWith(rootDirectory.getCanonicalPath() + File.separator)) {
                        zin.closeEntry();
                        continue;
                    }
                    if (!parentFile.exists()) parentFile.mkdirs();
                    byte[] dataBuffer = new byte[2048];
                    FileOutputStream output = new FileOutputStream(unzipFile);
                    try {
                        int readBytes;
                        // read returns -1 at the end of the current entry, not at the end of the
                        // archive.
                        while ((readBytes = zin.read(dataBuffer, 0, 2048)) != -1) {
                            output.write(dataBuffer, 0, readBytes);
                        }
                    } finally {
                        output.close();
                    }
                    zin.closeEntry();
                }
            }
            zin.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zin != null) try { zin.close(); } catch (IOException ignored) { }
        }

        return true;
    }

    /**
     * Returns everything before the last "/", e.g. "databases/app.db" gives "databases". A name
     * with no "/" is returned whole. Every entry that zip writes contains a "/".
     */
    private String getDirectorySegment(String name) {
        int index = name.lastIndexOf("/");
        if (index > -1)
            return name.substring(0, index);
        return name;
    }
}
