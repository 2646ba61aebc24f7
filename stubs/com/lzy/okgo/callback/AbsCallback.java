// Stand-in for the OkGo HTTP library: only what this app calls.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;

/**
 * Told of a request's end on the main thread: onSuccess or onError.
 * convertResponse runs on the network thread.
 */
public abstract class AbsCallback<T> {
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public abstract void onSuccess(Response<T> response);

    public void onError(Response<T> response) {
    }
}
