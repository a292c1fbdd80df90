/*
 * Shows the stock settings screen and ties its preferences to two actions: rescheduling the
 * low-stock reminder alarm and exporting stock as a CSV file. onCreatePreferences inflates the
 * preference XML, looks up four preferences by key and attaches listeners; the switch sets or
 * cancels the alarm through the shared ReminderHelper, while time and day changes set it again. A
 * click on the export preference reaches onPreferenceClick, which builds a file name from the
 * current time. On KitKat and later the system document picker chooses the destination and
 * onActivityResult hands the returned URI to ExImporterManager; otherwise a file under external
 * storage is written directly, and either path reports the outcome in a toast.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.stock.settings;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.preference.MultiSelectListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.ui.stock.settings.reminder.ReminderHelper;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.TimePreference;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.TimePreferenceFragmentCompat;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExImporterManager;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExportListener;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.SharedStorageHelper;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class StockSettings extends PreferenceFragmentCompat
        implements Preference.OnPreferenceClickListener {

    /**
     * These references are filled in onCreatePreferences and read by the listeners attached there.
     */
    SwitchPreferenceCompat mActivateReminderPreference;
    MultiSelectListPreference mDaysPreference;
    TimePreference mTimePreference;
    Preference mExportCSVPreference;
    ReminderHelper mReminderHelper;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before the findPreference calls below, because they search the hierarchy this
        // line inflates.
        setPreferencesFromResource(R.xml.stock_preferences, rootKey);

        // The casts require the XML to declare these keys with matching preference classes; any
        // other class throws ClassCastException here.
        mActivateReminderPreference =
                (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_low_stock_reminder_activation));

        mDaysPreference =
                (MultiSelectListPreference) findPreference(getString(R.string.pref_key_low_stock_reminder_days));

        mTimePreference =
                (TimePreference) findPreference(getString(R.string.pref_key_low_stock_reminder_time));

        mExportCSVPreference = findPreference(getString(R.string.pref_key_export_stock_csv));

        // ReminderHelper is a process-wide singleton, so the alarm scheduled here is the same one
        // AlertReceiver reschedules.
        mReminderHelper = ReminderHelper.getInstance(getContext());

        mActivateReminderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // The value arrives as an Object; going through its text means only "true", in any
                // case, turns the reminder on.
                boolean isOn = Boolean.valueOf(newValue.toString());
                if (isOn) {
                    mReminderHelper.setAlarm();
                } else {
                    mReminderHelper.cancelAlarm();
                }
                // Returning true accepts the change, so the preference stores the new value.
                return true;
            }
        });

        mTimePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A new time moves the next alarm; setAlarm waits briefly before reading
                // preferences, and by then this change has been stored.
                mReminderHelper.setAlarm();
                return true;
            }
        });

        mDaysPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                mReminderHelper.setAlarm();
                return true;
            }
        });

        // The fragment itself handles the click; see onPreferenceClick.
        mExportCSVPreference.setOnPreferenceClickListener(this);
    }

    @Override
    public void onDisplayPreferenceDialog(Preference pref) {
        // The default handling only builds dialogs for the library's own preference types, so
        // TimePreference gets a TimePreferenceFragmentCompat keyed by the preference key.
        if (pref instanceof TimePreference) {

            DialogFragment dialogFragment =
                    TimePreferenceFragmentCompat.getInstance(pref.getKey());
            // Setting this fragment as target lets the dialog reach the fragment that opened it.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(), null);

        } else {
            //Everything else should be processed like normal
            super.onDisplayPreferenceDialog(pref);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if(preference.getKey().equals(getString(R.string.pref_key_export_stock_csv))) {
            exportCSV();
        }

        // Returning false leaves the click unmarked as handled, so the default preference click
        // handling still runs.
        return false;
    }

    private void exportCSV() {
        // The pattern uses only digits and dashes, so the name has no colons or slashes that a
        // file name cannot hold.
        DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofPattern("dd-MM-yyyy-HH-mm-ss");
        String dateTimeFormatted = LocalDateTime.now().format(dateTimeFormatter);
        String fileName = dateTimeFormatted + ".csv";

        // ACTION_CREATE_DOCUMENT exists from API 19 on; older devices fall back to a path built by
        // hand.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allowUserToCreateFile(fileName);
        } else {
            // The target folder is the app name, then export, under the external storage root.
            String pathToSave = Environment.getExternalStorageDirectory() + File.separator
                    + getContext().getString(R.string.app_name) + File.separator + "export";
            File file = SharedStorageHelper.getInstance().getFile(pathToSave, fileName);

            // When no file comes back, nothing is exported and no toast appears.
            if (file != null) {
                ExImporterManager exImporterManager = ExImporterManager.getInstance(getContext());
                // Uri.fromFile wraps the file so both paths pass a Uri to the same exportCSVStock
                // call.
                exImporterManager.exportCSVStock(Uri.fromFile(file), new ExportListener() {
                    @Override
                    public boolean onExport(boolean isSuccess) {
                        if (isSuccess) {
                            Toast.makeText(getContext(), "Data exported successfully!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                });
            }
        }
    }

    private void allowUserToCreateFile(String fileName) {
        // Opens the system picker to create a new document; the user picks the location and may
        // edit the suggested name.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // CATEGORY_OPENABLE limits results to URIs that can be opened as streams, which the export
        // needs in order to write the CSV.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("text/csv");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);

        // Request code 17 must match the check in onActivityResult.
        startActivityForResult(intent, 17);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a confirmed pick that carries an intent continues; a cancelled picker writes
        // nothing and shows nothing.
        if(requestCode == 17 && resultCode == Activity.RESULT_OK && data != null){
            ExImporterManager exImporterManager = ExImporterManager.getInstance(getContext());
            // data.getData() is the URI of the document the picker created.
            exImporterManager.exportCSVStock(data.getData(), new ExportListener() {
                @Override
                public boolean onExport(boolean isSuccess) {
                    if (isSuccess) {
                        Toast.makeText(getContext(), "Data exported successfully!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
            });
        }
    }
}
