package com.brasatro.app.okhttp;

/**
 * 网络请求回调
 * Both methods run on the main thread.
 */
public interface RequestCallBack {
    /**
     * Never null; an empty string when the server sent no body.
     */
    void onSuccess(String body);

    /**
     * Never null; a fixed text when the failure had no message.
     */
    void onError(String message);
}
