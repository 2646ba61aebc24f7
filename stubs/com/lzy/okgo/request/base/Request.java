// Stand-in for the OkGo HTTP library: only what this app calls, on top of OkHttp 3.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;

/** One HTTP call: built here, run by OkHttp off the main thread, answered on the main thread. */
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected final HttpParams params = new HttpParams();
    private Object tag;

    protected Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(HttpParams httpParams) {
        if (httpParams != null) {
            params.urlParamsMap.putAll(httpParams.urlParamsMap);
        }
        return (R) this;
    }

    /** Sets the method and body (and for a GET the query) on a builder that already has the URL. */
    protected abstract void generateRequest(HttpUrl httpUrl, okhttp3.Request.Builder builder);

    protected FormBody formBody() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
            for (String value : entry.getValue()) {
                body.add(entry.getKey(), value);
            }
        }
        return body.build();
    }

    /**
     * OkGo also calls onStart before the request and onFinish after it; this stub calls only
     * onSuccess or onError.
     */
    public void execute(final AbsCallback<T> callback) {
        okhttp3.Request request;
        try {
            okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
            generateRequest(HttpUrl.get(url), builder);
            request = builder.build();
        } catch (RuntimeException e) {
            // A malformed URL never reaches the network: the caller hears of it as an error.
            deliver(null, callback, new Response<T>(null, e));
            return;
        }
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(call, callback, new Response<T>(null, e));
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                int code = response.code();
                try {
                    if (code == 404 || code >= 500) {
                        deliver(call, callback, new Response<T>(null,
                                new IOException("network error! http response code is " + code)));
                    } else {
                        deliver(call, callback, new Response<>(callback.convertResponse(response), null));
                    }
                } catch (Throwable t) {
                    deliver(call, callback, new Response<T>(null, t));
                } finally {
                    response.close();
                }
            }
        });
    }

    private static <T> void deliver(final Call call, final AbsCallback<T> callback, final Response<T> response) {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A call cancelled through OkGo.cancelTag stays silent, even if its answer was on its way.
            if (call != null && call.isCanceled()) {
                return;
            }
            if (response.isSuccessful()) {
                callback.onSuccess(response);
            } else {
                callback.onError(response);
            }
        });
    }
}
