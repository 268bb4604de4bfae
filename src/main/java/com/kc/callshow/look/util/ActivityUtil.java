/*
 * A process-wide list of activities that callers add and remove, so code elsewhere can look one up
 * by class or finish them all. getInstance creates the single instance lazily, with double-checked
 * locking on a volatile field.
 */
package com.kc.callshow.look.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open screens, so that a screen can be found and closed from elsewhere.
 */
public class ActivityUtil {
    private static volatile ActivityUtil instance;
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityUtil getInstance() {
        if (instance == null) {
            synchronized (ActivityUtil.class) {
                if (instance == null) {
                    instance = new ActivityUtil();
                }
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public Activity getActivity(Class<?> cls) {
        for (Activity activity : activities) {
            // Classes must match exactly, so a subclass of cls is not returned, and the earliest
            // added match wins.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        activity.finish();
    }

    public void popAllActivity() {
        // The loop runs over a copy because finishActivity removes items from the live list.
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
    }
}
