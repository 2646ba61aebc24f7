package com.brasatro.app.utils;

import android.app.Application;

/**
 * Keeps the Application for helper classes.
 */
public class Utils {

    private static Application sApplication;

    private Utils() {
    }

    public static void init(Application app) {
        sApplication = app;
    }
}
