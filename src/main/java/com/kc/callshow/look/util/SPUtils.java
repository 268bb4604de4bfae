/*
 * A lazily created single instance over the private spUtils preferences file, built from the
 * application context on the first getInstance call. Only booleans are read and written. put uses
 * apply, so reads see the value at once while the disk write finishes in the background.
 */
package com.kc.callshow.look.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.kc.callshow.look.app.HYApplication;

public class SPUtils {
    private static volatile SPUtils instance;
    private final SharedPreferences sp;

    private SPUtils() {
        sp = HYApplication.Companion.getCONTEXT().getSharedPreferences("spUtils", Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance() {
        if (instance == null) {
            synchronized (SPUtils.class) {
                if (instance == null) {
                    instance = new SPUtils();
                }
            }
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
