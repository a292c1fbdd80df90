package com.inventory.sales.invoice.fmcg.storemanager;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.FragmentStartListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.OnAdCancelListener;
import com.inventory.sales.invoice.fmcg.storemanager.ui.utility.PreferenceHelper;
import com.inventory.sales.invoice.fmcg.storemanager.utility.InternalStorageHelper;
import com.inventory.sales.invoice.fmcg.storemanager.viewmodel.MainViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts every screen: toolbar, drawer with the business name and logo, and the navigation host.
 * Screens that implement FragmentStartListener are configured here once each new view of theirs
 * exists, and the interstitial ad the saving screens wait for is kept here.
 */
public class MainActivity extends AppCompatActivity {
    private AppBarConfiguration mAppBarConfiguration;
    private NavController mNavController;
    private NavigationView mNavigationView;
    private MainViewModel mMainViewModel;
    private InterstitialAd mInterstitialAd;
    private final List<OnAdCancelListener> mOnAdCancelListeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navHostFragment.getChildFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, @Nullable Bundle savedInstanceState) {
                if (f instanceof FragmentStartListener) {
                    ((FragmentStartListener) f).configureFragment();
                }
            }
        }, true);
        mNavController = navHostFragment.getNavController();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        mNavigationView = findViewById(R.id.nav_view);
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_stock, R.id.nav_order, R.id.nav_customer, R.id.nav_reports, R.id.nav_settings)
                .setOpenableLayout(drawer)
                .build();
        NavigationUI.setupActionBarWithNavController(this, mNavController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(mNavigationView, mNavController);

        mMainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
        updateNavigationHeader();
        reloadInterstitialAd();

        if (savedInstanceState == null && PreferenceHelper.isPinLockPreferenceEnabled(this)) {
            Bundle args = new Bundle();
            args.putInt("ACTION_TYPE", 2);
            mNavController.navigate(R.id.nav_lock_screen, args);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(mNavController, mAppBarConfiguration) || super.onSupportNavigateUp();
    }

    /**
     * Reloads the business details and shows their name and the stored logo in the drawer header.
     */
    public void updateNavigationHeader() {
        mMainViewModel.getBusinessDetails().removeObservers(this);
        mMainViewModel.loadBusinessDetails();
        mMainViewModel.getBusinessDetails().observe(this, businessDetails -> {
            View header = mNavigationView.getHeaderView(0);
            ((TextView) header.findViewById(R.id.business_name)).setText(businessDetails == null ? null : businessDetails.getName());
            Bitmap logo = InternalStorageHelper.getInstance().getBusinessLogo(this);
            ImageView logoView = header.findViewById(R.id.business_logo);
            if (logo != null) {
                logoView.setImageBitmap(logo);
            } else {
                logoView.setImageResource(R.drawable.ic_app_icon_transparent);
            }
        });
    }

    public boolean isInterstitialAdLoaded() {
        return mInterstitialAd != null;
    }

    public void addOnAdCancelListener(OnAdCancelListener listener) {
        mOnAdCancelListeners.add(listener);
    }

    public void removeOnAdCancelListener(OnAdCancelListener listener) {
        mOnAdCancelListeners.remove(listener);
    }

    /**
     * Shows the loaded ad; once it is closed, or when there is none, every listener's onAdCancel
     * runs. Listeners remove themselves there, so a copy of the list is walked.
     */
    public void showInterstitialAd() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(this);
        } else {
            notifyAdCancel();
        }
    }

    private void notifyAdCancel() {
        for (OnAdCancelListener listener : new ArrayList<>(mOnAdCancelListeners)) {
            listener.onAdCancel();
        }
    }

    /**
     * Loads the next interstitial ad; a remove-ads subscriber gets none.
     */
    public void reloadInterstitialAd() {
        mInterstitialAd = null;
        if (PreferenceHelper.getSubscription(this)) {
            return;
        }
        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                mInterstitialAd = null;
                                notifyAdCancel();
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
    }
}
