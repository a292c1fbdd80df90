// Stand-in for Firebase Crashlytics (not usable here without the project's Firebase config): the
// custom keys are kept in memory and nothing is sent.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    private static FirebaseCrashlytics sInstance;

    private final Map<String, String> mCustomKeys = new HashMap<>();

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public synchronized void setCustomKey(String key, long value) {
        mCustomKeys.put(key, Long.toString(value));
    }
}
