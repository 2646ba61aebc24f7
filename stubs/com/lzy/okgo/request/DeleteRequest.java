// Stand-in for the OkGo HTTP library: only what this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/** A DELETE without a body. */
public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected void generateRequest(HttpUrl httpUrl, okhttp3.Request.Builder builder) {
        // Params are dropped here; OkGo's DeleteRequest sends them as a form body.
        builder.url(httpUrl).delete();
    }
}
