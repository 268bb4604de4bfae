/*
 * Build.MANUFACTURER gives the maker. For the id, an empty ANDROID_ID falls through to the
 * device_id entry in MMKV. Because MmkvUtil.getString gives "" when that entry is missing, a
 * dash-free random UUID is generated once, stored, and returned on every later call.
 */
package com.kc.callshow.look.util;

import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.kc.callshow.look.app.HYApplication;

import java.util.UUID;

public class DeviceUtils {
    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * ANDROID_ID where the device has one, else a random id kept in MMKV.
     */
    public static String getUniqueDeviceId() {
        String id = Settings.Secure.getString(HYApplication.Companion.getCONTEXT().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        id = MmkvUtil.getString("device_id");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            MmkvUtil.set("device_id", id);
        }
        return id;
    }
}
