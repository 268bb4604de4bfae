/*
 * Reads the app's own meta-data through the package manager. A key that is absent, or not stored
 * as a string, makes getString return null and so falls to the default. A failed lookup also falls
 * to the default.
 */
package com.kc.callshow.look.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The channel comes from the manifest's UMENG_CHANNEL meta-data; without one it is "official".
 */
public class ChannelUtil {
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "official";
    }
}
