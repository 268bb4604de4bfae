/*
 * Shows short or long toasts through the application context, so any caller can show one without
 * holding a screen.
 */
package com.kc.callshow.look.util;

import android.widget.Toast;

import com.kc.callshow.look.app.HYApplication;

public class ToastUtils {
    public static void showShort(CharSequence text) {
        Toast.makeText(HYApplication.Companion.getCONTEXT(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(HYApplication.Companion.getCONTEXT(), text, Toast.LENGTH_LONG).show();
    }
}
