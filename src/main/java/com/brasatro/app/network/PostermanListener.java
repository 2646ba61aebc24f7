/*
 * Receives a request's response body as text, or a failure message.
 */
package com.brasatro.app.network;

public interface PostermanListener {
    void onSucceed(String data);
    void onFailed(String msg);
}
