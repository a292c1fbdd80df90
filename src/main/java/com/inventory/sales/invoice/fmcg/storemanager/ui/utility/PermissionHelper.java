/*
 * Static helpers for Android runtime permissions: checking whether one permission is granted,
 * asking for it from a Fragment, and showing a long toast when it was refused. The outcome of a
 * request arrives in the fragment's onRequestPermissionsResult under the given requestCode.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.inventory.sales.invoice.fmcg.storemanager.R;

public class PermissionHelper {
    public static boolean isRequiredPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestRuntimeRequiredPermission(Fragment fragment, String permission, int requestCode) {
        // The request is made only while the permission is still missing; if it is already granted
        // nothing is requested, so no result callback follows.
        if (ContextCompat.checkSelfPermission(fragment.getContext(), permission)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static void showErrorMessage(Context context) {

        Toast.makeText(context,context.getString(R.string.permission_denied_msg), Toast.LENGTH_LONG).show();
    }

}
