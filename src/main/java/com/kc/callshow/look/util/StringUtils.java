/*
 * True for null or zero-length text; whitespace-only text is not empty.
 */
package com.kc.callshow.look.util;

public class StringUtils {
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
