// Stand-in for the JD Kepler SDK: only what this app calls.
package com.kepler.jd.login;

import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;

/** SDK set-up and the JD page service, which hands page URLs to whatever app views them. */
public class KeplerApiManager {
    private static final KeplerApiManager INSTANCE = new KeplerApiManager();

    private static Application application;

    public static void asyncInitSdk(Application app, String appKey, String secret, AsyncInitListener listener) {
        application = app;
        // Ignores key and secret and always succeeds, unlike the Kepler SDK, which can report
        // failure.
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static KeplerApiManager getWebViewService() {
        return INSTANCE;
    }

    /** Starts a view of the URL (the JD app or a browser); does nothing before asyncInitSdk. */
    public void openJDUrlWebViewPage(String url, KeplerAttachParameter parameter)
            throws KeplerBufferOverflowException {
        if (application == null || url == null) {
            Log.w("KeplerApiManager", "openJDUrlWebViewPage before asyncInitSdk or without url");
            return;
        }
        try {
            application.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            Log.w("KeplerApiManager", "no app can open " + url);
        }
    }
}
