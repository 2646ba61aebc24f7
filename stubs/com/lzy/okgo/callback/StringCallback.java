// Stand-in for the OkGo HTTP library: only what this app calls.
package com.lzy.okgo.callback;

/** Delivers the response body as a String. */
public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        return response.body() == null ? null : response.body().string();
    }
}
