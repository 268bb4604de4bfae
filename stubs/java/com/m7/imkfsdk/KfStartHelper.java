package com.m7.imkfsdk;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Plain stand-in for the 7moor customer-service chat (an outside service, not served): starting
 * a chat shows who would be connected, as the real chat screen would open.
 */
public class KfStartHelper {
    private final Activity activity;

    public KfStartHelper(Activity activity) {
        this.activity = activity;
    }

    public void initSdkChat(String accessId, String userName, String userId) {
        new AlertDialog.Builder(activity)
                .setTitle("在线客服")
                .setMessage("正在为您接通客服（" + userName + "）")
                .setPositiveButton("关闭", null)
                .show();
    }
}
