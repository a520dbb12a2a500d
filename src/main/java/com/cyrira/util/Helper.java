/*
 * Checks whether another app is installed by asking the package manager for its package info.
 */
package com.cyrira.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class Helper {

    /**
     * True when the package is installed. From Android 11 on, only packages the manifest's
     * queries name are visible.
     */
    public static boolean isGameInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            // Reached for a package that is missing, and also for one that is not visible to this
            // app.
            return false;
        }
    }
}
