/*
 * Checks each permission against the application context and stops at the first one not granted.
 * With no permissions given, the loop never runs and the result is true.
 */
package com.kc.callshow.look.util;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.kc.callshow.look.app.HYApplication;

public class PermissionUtils {
    public static boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(HYApplication.Companion.getCONTEXT(), permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
