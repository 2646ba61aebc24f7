package com.brasatro.app.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Plain toasts. They may be asked for from any thread; the toast is always shown on the main
 * looper, with the application context so that a closing screen does not matter.
 */
public class ToastUtils {

    /**
     * The handler is bound to the main looper, so anything posted to it runs on the main thread
     * whatever thread posts it.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void showShortToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, String msg) {
        show(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLongToast(Context context, int resId) {
        // The string is read before show() checks for null, so context must not be null here.
        show(context, context.getString(resId), Toast.LENGTH_LONG);
    }

    private static void show(Context context, final String msg, final int duration) {
        // A null context or message shows nothing.
        if (context == null || msg == null) {
            return;
        }
        // Falls back to the given context when it has no application context.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once rather than queued.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, duration).show();
        } else {
            sHandler.post(() -> Toast.makeText(appContext, msg, duration).show());
        }
    }
}
