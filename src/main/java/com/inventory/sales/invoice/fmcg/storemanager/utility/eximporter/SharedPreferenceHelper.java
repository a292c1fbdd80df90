package com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SharedPreferenceHelper {
    private static SharedPreferenceHelper mInstance;

    /**
     * Only these class names may be deserialized. HashMap comes from getAll, HashSet holds string
     * sets, and Number must be listed because boxed numbers are serialized with their superclass.
     */
    private static final Set<String> PREFERENCE_CLASSES = new HashSet<>(Arrays.asList(
            "java.util.HashMap",
            "java.util.HashSet",
            "java.lang.String",
            "java.lang.Boolean",
            "java.lang.Integer",
            "java.lang.Float",
            "java.lang.Long",
            "java.lang.Number"));

    private SharedPreferenceHelper() {

    }


    public static SharedPreferenceHelper getInstance() {
        if (mInstance == null) {
            synchronized (SharedPreferenceHelper.class) {
                if (mInstance == null) {
                    mInstance = new SharedPreferenceHelper();
                }
            }
        }
        return mInstance;
    }

    /**
     * This method serialize the shared preferences values to preferenceFile. Key and value
     * of the shared preference file is saved into the Map and then store it into serialized
     * file.
     *
     * @param context   Context
     * @return          File object of the temporary file
     */
    public File serialize(Context context) {
        File preferencesFile = null;
        ObjectOutputStream output = null;
        try {
            // Created in the default temp directory, and the caller deletes it. If createTempFile
            // itself fails, the method returns null.
            preferencesFile = File.createTempFile("preference", ".xml");
            FileOutputStream fileOut = new FileOutputStream(preferencesFile);
            output = new ObjectOutputStream(fileOut);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            // Only the default preferences file is captured.
            output.writeObject(prefs.getAll());
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return preferencesFile;
    }

    /**
     * This method deserialize the ZipInputStream into objects and retrieve the key and its value
     * with its data type. After that use the key and value to store the value into Shared preference
     * file. After setting the value, commit function is used to store it.
     *
     * @param context           Context
     * @param zipInputStream    ZipInputStream
     * @return                  result of editor.commit(), false if the stream could not be read
     */
    public boolean deserialize(Context context, InputStream zipInputStream)  {
        Map<String, ?> entry;
        try {
            // Not closed here, because it wraps the zip stream that the caller goes on reading.
            ObjectInputStream input = new ObjectInputStream(zipInputStream) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    // Any other class makes readObject fail, so the method returns false and the
                    // preferences stay untouched.
                    if (!PREFERENCE_CLASSES.contains(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "Unsupported preference type");
                    }
                    return super.resolveClass(desc);
                }
            };
            entry = (Map<String, ?>) input.readObject();
        } catch (IOException | ClassNotFoundException e) {
            return false;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        // Clear runs before the puts on commit, so keys missing from the backup are removed
        // instead of left over.
        editor.clear();
        String key;
        for (Map.Entry<String,?> value : entry.entrySet()) {
            key = value.getKey();
            if (value.getValue() instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value.getValue());
            }
            else if (value.getValue() instanceof String)
            {
                editor.putString(key,(String) value.getValue());
            }
            else if (value.getValue() instanceof Integer)
            {
                editor.putInt(key,(Integer) value.getValue());
            }
            else if (value.getValue() instanceof Float)
            {
                editor.putFloat(key,(Float) value.getValue());
            }
            else if (value.getValue() instanceof Long)
            {
                editor.putLong(key,(Long) value.getValue());
            }
            else if (value.getValue() instanceof Set)
            {
                // Because only HashSet may be deserialized, any Set here is one that getAll
                // returned for a string set.
                editor.putStringSet(key,(Set<String>) value.getValue());
            }
            else throw new IllegalArgumentException("Type " + value.getValue().getClass().getName() + " is unknown");
        }
        // commit writes synchronously and reports whether the write succeeded.
        return editor.commit();
    }

}
