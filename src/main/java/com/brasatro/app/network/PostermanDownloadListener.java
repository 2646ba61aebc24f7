/*
 * Receives a download's outcome: completion, integer percent progress, or a failure message.
 */
package com.brasatro.app.network;

public interface PostermanDownloadListener {
    void onSucceed();
    void onProgress(int progress);
    void onFailed(String msg);
}
