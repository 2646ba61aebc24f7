// Stand-in for the OkGo HTTP library: only what this app calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.HttpUrl;

/** A DELETE: parameters, if any, are sent as a url-encoded form body; without them it has no body. */
public class DeleteRequest<T> extends Request<T, DeleteRequest<T>> {
    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected void generateRequest(HttpUrl httpUrl, okhttp3.Request.Builder builder) {
        builder.url(httpUrl);
        if (params.urlParamsMap.isEmpty()) {
            builder.delete();
        } else {
            builder.delete(formBody());
        }
    }
}
