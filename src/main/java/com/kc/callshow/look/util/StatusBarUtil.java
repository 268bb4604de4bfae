/*
 * The status bar height comes from the system's status_bar_height dimen, or is 0 when that
 * resource is missing. setPaddingSmart adds the height to the view's top padding. darkMode
 * switches only the light-status-bar flag and leaves every other UI flag as it was.
 */
package com.kc.callshow.look.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class StatusBarUtil {
    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * Moves the view's content below the status bar, growing a fixed height by as much.
     */
    public static void setPaddingSmart(Context context, View view) {
        if (view == null) return;
        int height = getStatusBarHeight(context);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // match_parent and wrap_content are negative, so only fixed heights grow. A 48-pixel bar
        // under a 24-pixel status bar becomes 72 pixels with 24 more top padding. Each further
        // call adds the height again.
        if (lp != null && lp.height > 0) {
            lp.height += height;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + height,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * Dark status-bar icons for light backgrounds, or light ones.
     */
    public static void darkMode(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
