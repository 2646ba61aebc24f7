// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade.callback;

/** Told on the main thread how AlibcLogin.showLogin ended. */
public interface AlibcLoginCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
