package com.brasatro.app.utils;

import android.app.Application;

/**
 * Helper set-up at application start; none of the helpers here needs the Application.
 */
public class Utils {

    private Utils() {
    }

    /**
     * Does nothing, so it can be called any number of times.
     */
    public static void init(Application app) {
    }
}
