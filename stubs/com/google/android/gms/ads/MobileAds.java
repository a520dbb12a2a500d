// Stand-in for Google Mobile Ads' entry point (play-services-ads, not served): initialising checks the
// AdMob app id in the manifest, as the real SDK does, and contacts no server.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class MobileAds {

    private static final String APPLICATION_ID = "com.google.android.gms.ads.APPLICATION_ID";

    /**
     * Only checks the manifest; the real call also starts the SDK.
     */
    public static void initialize(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (metaData == null || metaData.getString(APPLICATION_ID) == null) {
            throw new IllegalStateException("Missing application ID. AdMob publishers should follow the instructions"
                    + " to add the " + APPLICATION_ID + " meta-data to AndroidManifest.xml.");
        }
    }
}
