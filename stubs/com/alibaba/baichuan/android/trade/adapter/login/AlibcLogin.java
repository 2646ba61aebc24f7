// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade.adapter.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;

/**
 * Taobao sign-in. No sign-in service is reachable here: the user is signed out (a Session with
 * no openId) unless a test sets a session with setSessionForTest.
 */
public class AlibcLogin {
    private static final int ERROR_NOT_LOGGED_IN = -1;

    private static final AlibcLogin INSTANCE = new AlibcLogin();

    private Session session = new Session();

    public static AlibcLogin getInstance() {
        return INSTANCE;
    }

    /** The current session; never null, its openId is null when signed out. */
    public Session getSession() {
        return session;
    }

    /** Answers on the main thread: success if a session is set, otherwise failure. */
    public void showLogin(Activity activity, AlibcLoginCallback callback) {
        // No sign-in screen is shown, unlike the real SDK, which opens Taobao sign-in.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(session.openId)) {
                callback.onFailure(ERROR_NOT_LOGGED_IN, "Taobao sign-in is not available");
            } else {
                callback.onSuccess();
            }
        });
    }

    /** Test hook: signs in as the given session (null signs out). */
    public void setSessionForTest(Session session) {
        this.session = session == null ? new Session() : session;
    }
}
