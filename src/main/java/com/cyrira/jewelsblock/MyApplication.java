package com.cyrira.jewelsblock;

import androidx.multidex.MultiDexApplication;

import com.cyrira.util.AppOpenManager;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;

public class MyApplication extends MultiDexApplication {
    /**
     * Static, so the AppOpenManager built in onCreate stays reachable for the whole process. It is
     * built after MobileAds.initialize.
     */
    private static AppOpenManager appOpenManager;		// open Ads

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this);

        // Google Open Ads
            appOpenManager = new AppOpenManager(this);

        // Audience Network
        AudienceNetworkAds.initialize(this);
    }
}
