/*
 * Reads whether the system currently lets this app post notifications.
 */
package com.brasatro.app.utils;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Notification settings of the app.
 */
public class NotificationUtils {

    private NotificationUtils() {
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // A null NotificationManager from getSystemService counts as disabled rather than
        // throwing.
        return manager != null && manager.areNotificationsEnabled();
    }
}
