// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade.callback;

/** Told on the main thread how AlibcTradeSDK.asyncInit ended. */
public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
