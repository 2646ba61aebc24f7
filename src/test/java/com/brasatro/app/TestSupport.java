package com.brasatro.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.brasatro.app.utils.CacheData;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** Shared by the job tests: waiting on the main looper, the stand-in server's test paths, a stored login. */
final class TestSupport {
    private TestSupport() {
    }

    /** Idles the main looper until the condition holds or the time runs out (background requests reply meanwhile). */
    static boolean await(BooleanSupplier done, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            // Idle before each check so queued main-thread work, such as request callbacks, has
            // run.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            // The sleep gives background threads time to deliver.
            Thread.sleep(50);
        }
        // The last idle and check mean a timeout of 0 still checks once.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The latest shown dialog of that type that is still showing, else null. */
    static <T extends android.app.Dialog> T dialog(Class<T> type) {
        // Searched newest first.
        java.util.List<android.app.Dialog> all = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = all.size() - 1; i >= 0; i--) {
            if (type.isInstance(all.get(i)) && all.get(i).isShowing()) return type.cast(all.get(i));
        }
        return null;
    }

    /** Waits for a started activity with that class name or action, skipping others (e.g. permission requests). */
    static android.content.Intent started(java.util.function.Supplier<android.content.Intent> next, String name, long millis)
            throws InterruptedException {
        android.content.Intent[] hit = new android.content.Intent[1];
        await(() -> {
            // Started intents are drained until one matches. Non-matching ones are consumed and no
            // later call sees them.
            for (android.content.Intent i; hit[0] == null && (i = next.get()) != null; ) {
                // Matches either the intent's action or its component class name.
                if (name.equals(i.getAction()) || i.getComponent() != null && name.equals(i.getComponent().getClassName())) hit[0] = i;
            }
            return hit[0] != null;
        }, millis);
        return hit[0];
    }

    /** Drops the process-wide tab fragments as a new process would (the test methods of a class share one JVM). */
    static void freshFragments() throws Exception {
        for (String name : new String[]{"FragmentMainHome", "FragmentChildHome", "FragmentGuess", "FragmentCoupon",
                "FragmentFriend", "FragmentSuperIn", "FragmentCircle", "FragmentMine", "FragmentNoLogin", "FragmentWebView"}) {
            // Each listed class must declare a static sHome field, or this throws.
            java.lang.reflect.Field f = Class.forName("com.brasatro.app.fragment." + name).getDeclaredField("sHome");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** GET on the stand-in server's test paths, e.g. "reset" or "sms?phone=13800000001". */
    static String server(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1/__test/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A finger drag on the view from y0 to y1: down pulls to refresh, up pulls to load more. */
    static void drag(android.view.View v, float y0, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y0, 0));
        // Ten moves 10 ms apart, then up at 120 ms. For y0 100 and y1 600, each step moves 50 px.
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** Whether a shown TextView under root contains the text (what the user sees on the screen). */
    static boolean shows(android.view.View root, String text) {
        // isShown is false unless the view and all its parents are visible, so hidden text never
        // counts.
        if (root instanceof android.widget.TextView && root.isShown()
                && ((android.widget.TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) if (shows(g.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Text of the latest toast, also of one with its own TextView (ToastPlus). */
    static String lastToast() {
        android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (t == null) return null;
        // The text of a plain Toast.makeText toast first, else the custom view's TextView.
        String s = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        return s != null ? s : t.getView() instanceof android.widget.TextView ? ((android.widget.TextView) t.getView()).getText().toString() : null;
    }

    /** Stores a seed user's login the way LoginPhoneActivity does after a phone login with phone and inviter bound. */
    static void signIn(Context context, String token) {
        // apply() writes to disk later, but the in-memory values change at once, so a read right
        // after sees them.
        CacheData.getLoadCache(context).edit()
                .putString("token", token)
                .putInt("bind_phone", 1)
                .putInt("bind_inviter", 1)
                .putBoolean("bindInvite", true)
                .apply();
    }
}
