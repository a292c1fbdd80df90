/*
 * Preference screen for order settings that loads the order preferences resource and hides the
 * first-day-of-week list unless the order frequency value is 2. Clicking the export entry writes
 * orders to a CSV file. On KitKat or later the user picks the destination through the system
 * create-document screen, and the export finishes in onActivityResult under request code 17. On
 * older versions the file goes into an export folder named after the app in external storage. Both
 * routes hand the target Uri to ExImporterManager and show a toast with the outcome.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.order.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExImporterManager;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExportListener;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.SharedStorageHelper;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class OrderSettings extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    /**
     * These preferences are assigned in onCreatePreferences and are null until then.
     */
    ListPreference listPreferenceOrderFrequency;
    ListPreference listPreferenceFirstDayOfWeek;
    private Preference mExportCSVPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.order_preferences, rootKey);

        // All three keys must exist in the loaded resource, because the results are used below
        // without null checks.
        listPreferenceOrderFrequency = findPreference(getString(R.string.pref_key_show_orders));
        listPreferenceFirstDayOfWeek = findPreference(getString(R.string.pref_key_first_day_of_week));
        mExportCSVPreference = findPreference(getString(R.string.pref_key_export_order_csv));

        // update visibility
        setDayOfWeekVisibility(listPreferenceOrderFrequency.getValue());
        // Runs with the new value before it is stored, so visibility follows the pick at once;
        // returning true lets the change be saved.
        listPreferenceOrderFrequency.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                setDayOfWeekVisibility(newValue);
                return true;
            }
        });
        // Clicks on the export entry are routed to this fragment's onPreferenceClick.
        mExportCSVPreference.setOnPreferenceClickListener(this);
    }

    // first day of week only matters for the weekly frequency (2)
    private void setDayOfWeekVisibility(Object newValue) {
        // ListPreference values arrive as strings, so the value is parsed first; "2" shows the
        // first-day list and any other number hides it.
        int pref = Integer.parseInt((String) newValue);
        if (pref == 2) {
            listPreferenceFirstDayOfWeek.setVisible(true);
        } else {
            listPreferenceFirstDayOfWeek.setVisible(false);
        }
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // Only the export key triggers work; returning false does not report the click as handled.
        if (preference.getKey().equals(getString(R.string.pref_key_export_order_csv))) {
            exportCSV();
        }

        return false;
    }

    private void exportCSV() {
        // The proposed name is the current local time down to the second plus ".csv", so two
        // exports within the same second propose the same name.
        String name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy-HH-mm-ss")) + ".csv";

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) allowUserToCreateFile(name);
        else {
            // The path is the external storage root, then a folder with the app name, then
            // "export".
            String dirPath = Environment.getExternalStorageDirectory() + File.separator + getContext().getString(R.string.app_name) +
                    File.separator + "export";

            File file = SharedStorageHelper.getInstance().getFile(dirPath, name);
            // When getFile returns null nothing is exported and no toast appears.
            if (file != null) {
                Uri uri = Uri.fromFile(file);

                ExImporterManager.getInstance(getContext()).exportCSVOrder(uri, new ExportListener() {
                    @Override
                    public boolean onExport(boolean isSuccess) {
                        if (isSuccess)
                            Toast.makeText(getContext(), "Data exported successfully!", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            }
        }
    }

    private void allowUserToCreateFile(String name) {
        // ACTION_CREATE_DOCUMENT with CATEGORY_OPENABLE lets the user choose the folder and file
        // name, and it returns a Uri that can be opened for writing; EXTRA_TITLE only suggests the
        // name.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, name);
        // Request code 17 must match the check in onActivityResult, or the chosen file is never
        // written.
        startActivityForResult(intent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Cancelled picks and results for other request codes are ignored, as is a missing result
        // Intent.
        if (requestCode == 17 && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                // getData is the Uri of the document the user just created, which becomes the
                // export target.
                ExImporterManager.getInstance(getContext()).exportCSVOrder(resultData.getData(), new ExportListener() {
                    @Override
                    public boolean onExport(boolean isSuccess) {
                        if (isSuccess)
                            Toast.makeText(getContext(), "Data exported successfully!", Toast.LENGTH_SHORT).show();
                        else
                            Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                });
            }
        }
    }
}
