/*
 * Returns the app's own version name through the application context, or an empty string if the
 * package lookup fails.
 */
package com.kc.callshow.look.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.kc.callshow.look.app.HYApplication;

public class AppUtils {
    public static String getAppVersionName() {
        Context context = HYApplication.Companion.getCONTEXT();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
