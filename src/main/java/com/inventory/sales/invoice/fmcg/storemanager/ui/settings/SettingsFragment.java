/*
 * Settings screen built on the preference library: it loads the preference tree on demand, sends
 * every click through one handler that branches on the preference key, and drives backup export,
 * import, full reset, PIN lock and user-consent flows. configureUI must run before any click,
 * consent call or model-change callback, because it sets the preference field and the consent
 * object those paths use. Export and import go through system pickers whose results come back to
 * onActivityResult under request codes 12, 14 and 15. After a reset or a successful import, the
 * preferences are reloaded and the navigation back stack is rebuilt so earlier screens read the
 * new data.
 */
package com.inventory.sales.invoice.fmcg.storemanager.ui.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.preference.EditTextPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.inventory.sales.invoice.fmcg.storemanager.MainActivity;
import com.inventory.sales.invoice.fmcg.storemanager.R;
import com.inventory.sales.invoice.fmcg.storemanager.database.AppDatabase;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.DataProcessor;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.InputFilterMinMax;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.ModelChangeListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExImporterManager;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ExportListener;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.ImportListener;
import com.inventory.sales.invoice.fmcg.storemanager.utility.eximporter.SharedStorageHelper;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

public class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener, ModelChangeListener, FragmentStartListener, Preference.OnPreferenceChangeListener {

    /**
     * Positions of the two rows in the export choice list; they must follow the order of the
     * entries_backup_restore array, since handleExportView compares the clicked position against
     * them.
     */
    private static final int DEVICE = 0;
    private static final int CLOUD = 1;
    /**
     * Starts true so the first configureFragment call loads the preferences; it is then set false
     * so later calls do nothing.
     */
    boolean mShouldConfigureUI = true;
    /**
     * Null until configureUI runs; onReceiveModelChange and the PIN lock listener depend on it
     * being set.
     */
    private SwitchPreferenceCompat pinlockPreference;
    /**
     * Obtained in configureUI, so requestUserConsent and loadForm only work after the UI has been
     * configured.
     */
    private ConsentInformation mConsentInformation;
    /**
     * Counts taps on the app version row while this fragment instance lives; it is never saved, so
     * it starts from zero each time the fragment is created.
     */
    private int appVersionClickCount;
    /**
     * Kept so configureUI can call setPreferencesFromResource with the same root later, including
     * after a reset or import.
     */
    private String mRootKey;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Registration here pairs with removal in onDetach, so this fragment gets model changes
        // only while attached.
        DataProcessor.getInstance().addChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Only the root key is stored; the preference tree is inflated later by configureUI rather
        // than here.
        mRootKey = rootKey;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DataProcessor.getInstance().removeChangeListener(this);
    }

    @Override
    public boolean onPreferenceClick(@NonNull Preference preference) {
        // Each branch compares the clicked preference key with a string resource; a key with no
        // branch falls through and does nothing.
        if (preference.getKey().equals(getString(R.string.pref_key_export))) {
            handleExportView();
        } else if (preference.getKey().equals(getString(R.string.pref_key_import))) {
            handleImportView();
        } else if (preference.getKey().equals(getString(R.string.pref_key_reset))) {
            handleResetView();
        } else if (preference.getKey().equals(getString(R.string.pref_key_change_pin))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_settings_to_nav_lock_screen);
        } else if (preference.getKey().equals(getString(R.string.pref_key_stock_settings))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_settings_to_nav_stock_settings);
        } else if (preference.getKey().equals(getString(R.string.pref_key_order_settings))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_settings_to_nav_order_settings);
        } else if (preference.getKey().equals(getString(R.string.pref_key_customer_settings))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_settings_to_nav_customer_settings);
        } else if (preference.getKey().equals(getString(R.string.pref_key_business_details_settings))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_settings_to_nav_business_details);
        } else if (preference.getKey().equals(getString(R.string.pref_key_payment_details_settings))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.action_nav_settings_to_nav_payment_details);
        } else if (preference.getKey().equals(getString(R.string.pref_key_license))) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example/license")));
        } else if (preference.getKey().equals(getString(R.string.pref_key_subscriptions))) {
            Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                    .navigate(R.id.nav_subscriptions);
        } else if (preference.getKey().equals(getString(R.string.pref_key_eu_consent))) {
            updateConsent();
        } else if (preference.getKey().equals(getString(R.string.pref_key_app_version))) {
            // Every 25th tap opens the development screen and resets the counter, so taps 26 to 49
            // count again toward the next opening.
            appVersionClickCount++;
            if (appVersionClickCount >= 25) {
                appVersionClickCount = 0;
                Navigation.findNavController(getActivity(), R.id.nav_host_fragment)
                        .navigate(R.id.nav_development);
            }
        }
        // Returning false reports the click as not handled, leaving the preference's default click
        // behaviour in place.
        return false;
    }

    /**
     * Called from the EU consent row, which configureUI only shows once consent status is
     * OBTAINED.
     */
    private void updateConsent() {
        requestUserConsent();
    }

    private void requestUserConsent() {
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

        // Refreshes consent information first; the form is loaded only if the update succeeds and
        // a form is available, and on failure nothing is shown.
        mConsentInformation.requestConsentInfoUpdate(
                getActivity(), params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        if (mConsentInformation.isConsentFormAvailable()) {
                            loadForm();
                        }
                    }
                }, new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {

                    }
                });
    }

    private void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                getContext(),
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(
                            ConsentForm consentForm) {
                        // The loaded form is shown only when consent was already obtained, which
                        // lets the user revisit an earlier choice; any other status leaves the
                        // form unshown.
                        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                            consentForm.show(
                                    getActivity(),
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                        }
                                    });
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                    }
                }
        );
    }

    @Override
    public void onReceiveModelChange(Object model, int changeType) {
        // Only change type 102 is handled; the switch is re-read from saved preferences so it
        // matches what the PIN lock flow stored.
        if (changeType == 102) {
            pinlockPreference.setChecked(PreferenceHelper.isPinLockPreferenceEnabled(getContext()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the create-document picker started in allowUserToCreateFile; the database
            // is exported to the URI the user picked.
            case 12:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ExImporterManager.getInstance(getContext()).exportData("SMART_STORE_DB", data.getData(), new ExportListener() {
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
                break;
            // Result of the file picker started in handleImportView; importing happens only after
            // the user confirms the warning dialog.
            case 14:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    builder.setTitle(getString(R.string.warning));
                    builder.setMessage(getString(R.string.import_warning));
                    builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExImporterManager.getInstance(getContext()).importData("SMART_STORE_DB", data.getData(), new ImportListener() {
                                @Override
                                public boolean onBeforeImport() {
                                    // Stored media is cleared before the import, and the result of
                                    // that reset is passed back to the import manager.
                                    if (InternalStorageHelper.getInstance().resetMedia(getContext())) {
                                        return true;
                                    }
                                    return false;
                                }

                                @Override
                                public boolean onAfterImport(boolean isSuccess) {
                                    // The database is restarted and preferences migrated whether
                                    // or not the import succeeded, so the app never keeps using
                                    // the connection from before the import.
                                    AppDatabase.getInstance(getContext()).restart();
                                    PreferenceHelper.migrate(getContext());
                                    if (isSuccess) {
                                        Toast.makeText(getContext(), "Data imported successfully!", Toast.LENGTH_SHORT).show();
                                        // configureUI is called again to reload preferences that
                                        // the import may have replaced, then the header and the
                                        // back stack are refreshed.
                                        configureUI();
                                        ((MainActivity) requireActivity()).updateNavigationHeader();
                                        rebuildBackStack();
                                    } else {
                                        Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                                    }
                                    return true;
                                }
                            });
                        }
                    });
                    builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //Nothing to do as of now
                        }
                    });
                    builder.show();
                }
                break;
            // Result of the share chooser started in exportToCloud; this runs for any result code,
            // so the archive is removed whether or not it was shared.
            case 15:
                // Remove the temporary archive once sharing is done
                String dirPath = getContext().getCacheDir().getAbsolutePath() + File.separator + "data";
                File dir = new File(dirPath);
                File file = new File(dir, "app_data.zip");
                if (file.exists()) {
                    file.delete();
                }
                break;
        }
    }

    @Override
    public void configureFragment() {
        // Guarded so the preference tree is built once per fragment; later reloads after a reset
        // or import call configureUI directly.
        if (mShouldConfigureUI) {
            configureUI();
            mShouldConfigureUI = false;
        }
    }

    private void configureUI() {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.app_preferences, mRootKey);

        Preference exportPreference = (Preference) findPreference(getString(R.string.pref_key_export));
        Preference importPreference = (Preference) findPreference(getString(R.string.pref_key_import));
        Preference resetPreference = (Preference) findPreference(getString(R.string.pref_key_reset));
        EditTextPreference fractionalPart = (EditTextPreference) findPreference(getString(R.string.pref_key_fractional_part));
        pinlockPreference = (SwitchPreferenceCompat) findPreference(getString(R.string.pref_key_pin_lock));
        Preference changePinPreference = (Preference) findPreference(getString(R.string.pref_key_change_pin));
        Preference stockSettingsPreference = (Preference) findPreference(getString(R.string.pref_key_stock_settings));
        Preference orderSettingsPreference = (Preference) findPreference(getString(R.string.pref_key_order_settings));
        Preference customerSettingsPreference = (Preference) findPreference(getString(R.string.pref_key_customer_settings));
        Preference businessDetailsPreference = (Preference) findPreference(getString(R.string.pref_key_business_details_settings));
        Preference paymentDetailsPreference = (Preference) findPreference(getString(R.string.pref_key_payment_details_settings));
        Preference licensePreference = (Preference) findPreference(getString(R.string.pref_key_license));
        Preference subscriptionsPreference = (Preference) findPreference(getString(R.string.pref_key_subscriptions));
        Preference euConsentPreference = (Preference) findPreference(getString(R.string.pref_key_eu_consent));
        Preference appVersionPreference = (Preference) findPreference(getString(R.string.pref_key_app_version));

        // The EU consent row is hidden by default in the XML unless consent was already obtained;
        // it is only ever made visible here, never hidden again.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(getContext());
        if (mConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
            euConsentPreference.setVisible(true);
        }

        //Configure Fractional Part.
        fractionalPart.setOnBindEditTextListener(new EditTextPreference.OnBindEditTextListener() {
            @Override
            public void onBindEditText(@NonNull EditText editText) {
                // Number input limited to one character, with InputFilterMinMax given bounds 0 and
                // 5.
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                InputFilter[] filters = new InputFilter[2];
                filters[0] = new InputFilterMinMax(0, 5);
                filters[1] = new InputFilter.LengthFilter(1);
                editText.setFilters(filters);
            }
        });
        //Pin lock content.
        pinlockPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Turning the switch on returns false so the change is not saved yet; the lock
                // screen is opened to set a PIN instead. Turning it off returns true and is saved
                // directly.
                if ((boolean) o) {
                    Navigation.findNavController(SettingsFragment.this.getActivity(), R.id.nav_host_fragment)
                            .navigate(R.id.action_nav_settings_to_nav_lock_screen);
                    return false;
                }
                return true;
            }
        });
        //Configure App Version
        appVersionPreference.setSummary("1.17.1");

        //Add listeners
        changePinPreference.setOnPreferenceClickListener(this);
        //Data
        exportPreference.setOnPreferenceClickListener(this);
        importPreference.setOnPreferenceClickListener(this);
        resetPreference.setOnPreferenceClickListener(this);
        //Application Settings.
        stockSettingsPreference.setOnPreferenceClickListener(this);
        orderSettingsPreference.setOnPreferenceClickListener(this);
        customerSettingsPreference.setOnPreferenceClickListener(this);
        businessDetailsPreference.setOnPreferenceClickListener(this);
        paymentDetailsPreference.setOnPreferenceClickListener(this);
        licensePreference.setOnPreferenceClickListener(this);
        //Subscriptions
        subscriptionsPreference.setOnPreferenceClickListener(this);
        //EU Consent
        euConsentPreference.setOnPreferenceClickListener(this);
        //App version
        appVersionPreference.setOnPreferenceClickListener(this);
        //Fractional part
        fractionalPart.setOnPreferenceChangeListener(this);
    }

    /**
     * The start screen stays on the back stack below this one, and its view models still read the
     * database of before. It is made anew, with this screen on top again.
     */
    private void rebuildBackStack() {
        NavController navController = Navigation.findNavController(requireActivity(), R.id.nav_host_fragment);
        int startDestination = navController.getGraph().getStartDestination();
        // Popping inclusively removes the start destination and everything above it, this screen
        // included, before both are pushed again.
        navController.popBackStack(startDestination, true);
        navController.navigate(startDestination);
        navController.navigate(R.id.nav_settings);
    }

    @Override
    public boolean shouldConfigureUI() {
        return mShouldConfigureUI;
    }

    /**
     * Shows a list dialog offering device or cloud export; picking either row starts that export
     * and dismisses the dialog.
     */
    private void handleExportView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.pref_title_export));

        View view = LayoutInflater.from(getContext()).inflate(R.layout.sample_listview, null);
        ListView listView = view.findViewById(R.id.list);
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(getContext(), R.layout.sample_list_item, getResources().getStringArray(R.array.entries_backup_restore));
        listView.setAdapter(arrayAdapter);
        builder.setView(view);

        Dialog dialog = builder.show();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position maps to DEVICE or CLOUD; any other position only dismisses
                // the dialog.
                if (i == DEVICE) {
                    exportToDevice();
                } else if (i == CLOUD) {
                    exportToCloud();
                }
                dialog.dismiss();
            }
        });
    }

    private void exportToDevice() {
        LocalDateTime currentTime = LocalDateTime.now();
        // The timestamp pattern uses only digits and hyphens, so each export gets a file name that
        // changes every second.
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern("dd-MM-yyyy-HH-mm-ss");
        String fileName = currentTime.format(dtf) + ".zip";

        // On KitKat and later the user chooses where to save through the system picker, and the
        // export itself happens in onActivityResult under code 12.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allowUserToCreateFile(fileName);
        } else {
            String filePath = Environment.getExternalStorageDirectory() +
                    File.separator +
                    getContext().getString(R.string.app_name) +
                    File.separator + "export";
            // On older versions the file goes under the app name's export folder on external
            // storage; if no file is returned the export is skipped with no message.
            File file = SharedStorageHelper.getInstance().getFile(filePath, fileName);

            if (file != null) {
                ExImporterManager.getInstance(getContext()).exportData("SMART_STORE_DB", Uri.fromFile(file), new ExportListener() {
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
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, fileName);
        startActivityForResult(intent, 12);
    }

    /**
     * Exports into a fixed cache file, then shares it; the same file name is overwritten each time
     * and removed after the share chooser returns.
     */
    private void exportToCloud() {
        String dirPath = getContext().getCacheDir().getAbsolutePath() + File.separator + "data";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, "app_data.zip");
        ExImporterManager.getInstance(getContext()).exportData("SMART_STORE_DB", Uri.fromFile(file), new ExportListener() {
            @Override
            public boolean onExport(boolean isSuccess) {
                if (isSuccess) {
                    share(file);
                } else {
                    Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
                return true;
            }

            private void share(File file) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("application/zip");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                final String AUTHORITY = "com.inventory.sales.invoice.fmcg.storemanager.fileprovider";
                // The file is exposed through a FileProvider content URI, since the chooser's
                // target apps cannot read this app's cache directory directly.
                Uri uri = FileProvider.getUriForFile(getContext(), AUTHORITY, file);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, "Select Application.");

                //grant permission
                List<ResolveInfo> resInfoList = getContext().getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                }

                // Started for a result only so onActivityResult can delete the archive under code
                // 15.
                startActivityForResult(chooser, 15);
            }
        });
    }

    private void handleImportView() {
        Intent intent = new Intent();
        // The type is left open with a wildcard while the extra narrows the picker to the listed
        // zip types; the choice returns under code 14.
        intent.setType("*/*");
        String[] mimeTypes = new String[]{"application/zip", "application/octet-stream", "application/x-zip-compressed", "multipart/x-zip"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select file to import"), 14);
    }

    private void handleResetView() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.pref_title_reset));
        builder.setMessage(getString(R.string.reset_message));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The three resets are chained with &&, so if one fails the later ones are skipped
                // and the error message is shown.
                if (AppDatabase.resetDB(getContext())
                        && PreferenceHelper.resetSP(getContext())
                        && InternalStorageHelper.getInstance().resetMedia(getContext())) {
                    configureUI();
                    ((MainActivity) requireActivity()).updateNavigationHeader();
                    Toast.makeText(getContext(), "All data has been reset!", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    // The dialog is dismissed before the back stack is rebuilt, which removes this
                    // screen from the stack.
                    rebuildBackStack();
                } else {
                    Toast.makeText(getContext(), "Something went wrong!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public boolean onPreferenceChange(@NonNull Preference preference, Object newValue) {
        // For the fractional part, a null or empty value is refused so the stored value stays;
        // every other preference change is accepted.
        if (preference.getKey().equals(getString(R.string.pref_key_fractional_part)))
            return newValue != null && !newValue.toString().isEmpty();
        return true;
    }
}
