// Stand-in for the OkGo HTTP library: only what this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/** A POST: the parameters are sent as a url-encoded form body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected void generateRequest(HttpUrl httpUrl, okhttp3.Request.Builder builder) {
        builder.url(httpUrl).post(formBody());
    }
}
