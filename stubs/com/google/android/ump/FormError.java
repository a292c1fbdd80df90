// Stand-in for Google's User Messaging Platform (not served): the error a failed call reports.
package com.google.android.ump;

public class FormError {
    private final String mMessage;

    public FormError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
