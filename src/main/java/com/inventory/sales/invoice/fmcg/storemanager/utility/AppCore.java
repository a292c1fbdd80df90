/*
 * Runs at application start: it initializes Firebase, then checks the stored preference version.
 * If the version isn't 3, a fresh install just records 3, while an install that has been updated
 * runs the preference migration. The two static checks compare the package's first-install and
 * last-update times, so they give opposite answers whenever the package lookup succeeds.
 */
package com.inventory.sales.invoice.fmcg.storemanager.utility;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.multidex.MultiDexApplication;

import com.google.firebase.FirebaseApp;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;

import java.util.Locale;

public class AppCore extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        FirebaseApp.initializeApp(getApplicationContext());


        checkPreference();


    }

    private void checkPreference() {
        int current_pref_ver = PreferenceHelper.getPreferenceVersion(this);
        // 3 is the expected preference version. When the stored version differs but neither
        // install check returns true, nothing changes here.
        if (3 != current_pref_ver) {
            if (isFirstInstall(this)) {
                // if first install, just set the preference version
                PreferenceHelper.setPreferenceVersion(this, 3);
            } else if (isInstallFromUpdate(this)) {
                // if install from update and the preference version is different, migrate
                PreferenceHelper.migrate(this);
            }
        }

    }

    /**
     * Equal first-install and last-update times mean the package has not been updated since it was
     * installed. If the package lookup fails, this counts as a first install.
     */
    public static boolean isFirstInstall(Context context) {
        boolean firstInstall = false;
        try {
            firstInstall = (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime
                    == context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            firstInstall = true;
        }
        return firstInstall;
    }

    /**
     * Returns true when the two times differ. A failed lookup gives false, which matches
     * isFirstInstall returning true in that case.
     */
    public static boolean isInstallFromUpdate(Context context) {
        boolean installFromUpdate = false;
        try {
            installFromUpdate = (context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime != context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            installFromUpdate = false;
        }
        return installFromUpdate;
    }

    private void setLocale() {
        Resources resources = getResources();
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(Locale.US);
        configuration.setLayoutDirection(Locale.US);
        createConfigurationContext(configuration);
    }

}
