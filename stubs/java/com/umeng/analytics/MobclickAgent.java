package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

/** Plain stand-in for Umeng analytics (an outside service, not served): events are only logged. */
public class MobclickAgent {
    public enum PageMode {AUTO, MANUAL, LEGACY_AUTO, LEGACY_MANUAL}

    public static void onEvent(Context context, String eventId) {
        Log.d("MobclickAgent", "event " + eventId);
    }

    public static void setPageCollectionMode(PageMode mode) {
    }
}
