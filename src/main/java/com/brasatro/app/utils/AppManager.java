package com.brasatro.app.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Stack of the open screens. BaseActivity pushes a screen when it is created and removes it when it
 * is destroyed, so the top of the stack is the screen the user sees last.
 */
public class AppManager {

    private static AppManager instance;
    /**
     * Every access is synchronized on the manager, so the stack is read and changed under one
     * lock.
     */
    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * The last screen added and not yet removed, or null when no screen is open.
     */
    public synchronized Activity currentActivity() {
        // The top of the stack, without removing it.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }
}
