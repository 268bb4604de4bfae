/*
 * set picks the MMKV encode overload by runtime type. Boolean, Long and Integer keep their type,
 * and anything else is stored as its toString text. So set(k, 3.5) stores "3.5", which is read
 * back with getString. getBoolean gives false for a missing key.
 */
package com.kc.callshow.look.util;

import com.tencent.mmkv.MMKV;

/**
 * Key-value store of the app, over MMKV's default instance. A missing string is "".
 */
public class MmkvUtil {
    public static void set(String key, Object value) {
        MMKV mmkv = MMKV.defaultMMKV();
        if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else {
            mmkv.encode(key, value == null ? null : value.toString());
        }
    }

    public static String getString(String key) {
        return MMKV.defaultMMKV().decodeString(key, "");
    }

    public static boolean getBoolean(String key) {
        return MMKV.defaultMMKV().decodeBool(key, false);
    }
}
