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
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** GET on the stand-in server's test paths, e.g. "reset" or "sms?phone=13800000001". */
    static String server(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1/__test/" + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Stores a seed user's login the way LoginPhoneActivity does after a phone login with phone and inviter bound. */
    static void signIn(Context context, String token) {
        CacheData.getLoadCache(context).edit()
                .putString("token", token)
                .putInt("bind_phone", 1)
                .putInt("bind_inviter", 1)
                .putBoolean("bindInvite", true)
                .apply();
    }
}
