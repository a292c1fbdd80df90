/*
 * Lets the user export customer records as a CSV file from a preference screen. A click on the
 * export preference builds a timestamped file name. On KitKat and newer it opens the system
 * "create document" picker, and the export runs in onActivityResult once a location is chosen. On
 * older versions it writes straight into an "export" folder under external storage. Both paths
 * hand a URI to ExImporterManager and show a toast with the result.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.customer.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExImporterManager;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExportListener;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.SharedStorageHelper;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class CustomerSettings extends PreferenceFragmentCompat implements
        Preference.OnPreferenceClickListener {

    /**
     * Kept so the click listener can be attached at creation; onPreferenceClick identifies the
     * preference by comparing keys, not this reference.
     */
    private Preference mExportCSVPreference;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.customer_preferences, rootKey);
        // The customer_preferences XML must hold a preference with this key, or findPreference
        // returns null and the next line throws.
        mExportCSVPreference = findPreference(
                getString(R.string.pref_key_export_customer_csv));
        mExportCSVPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.getKey().equals(
                getString(R.string.pref_key_export_customer_csv))) {
            exportCSV();
        }
        // Returning false reports the click as not consumed, so any default handling the
        // preference has still runs after the export starts.
        return false;
    }

    private void exportCSV() {
        // The name is day-month-year-hour-minute-second joined by hyphens, so two exports started
        // within the same second get the same file name.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy-HH-mm-ss");
        LocalDateTime now = LocalDateTime.now();
        String fileName = dtf.format(now) + ".csv";

        // From KitKat on, the user picks the folder and name in the system document creator. Below
        // it, the file goes to a fixed folder named after the app with no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allowUserToCreateFile(fileName);

        } else {
            String dirPath = Environment.getExternalStorageDirectory() +
                    File.separator +
                    getContext().getString(R.string.app_name) +
                    File.separator + "export";
            // When getFile returns null, nothing is exported and no toast is shown.
            File file = SharedStorageHelper.getInstance().getFile(dirPath, fileName);
            if (file != null) {
                ExImporterManager.getInstance(getContext()).exportCSVCustomer(Uri.fromFile(file),
                        new ExportListener() {
                            @Override
                            public boolean onExport(boolean success) {
                                if (success) {
                                    Toast.makeText(getContext(), "Data exported successfully!",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), "Something went wrong!",
                                            Toast.LENGTH_SHORT).show();
                                }
                                return true;
                            }
                        });
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void allowUserToCreateFile(String filename) {
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, filename);
        // Request code 17 is the only link to onActivityResult, which checks for the same number;
        // change both together.
        startActivityForResult(intent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        // A cancelled picker or a missing result intent ends here with no export and no message.
        // On success, getData is the document the user just created.
        if (requestCode == 17) {
            if (resultCode == Activity.RESULT_OK) {
                if (resultData != null) {
                    ExImporterManager.getInstance(getContext()).exportCSVCustomer(resultData.getData(),
                            new ExportListener() {
                                @Override
                                public boolean onExport(boolean success) {
                                    if (success) {
                                        Toast.makeText(getContext(), "Data exported successfully!",
                                                Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), "Something went wrong!",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                    return true;
                                }
                            });
                }
            }
        }
    }
}
