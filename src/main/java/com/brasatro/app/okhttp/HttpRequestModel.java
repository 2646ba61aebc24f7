package com.brasatro.app.okhttp;

import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

/**
 * 网络请求
 * Every request is tagged with the calling screen, so that screen can cancel its own requests
 * with OkGo.getInstance().cancelTag(this). The callbacks run on the main thread.
 */
public class HttpRequestModel {
    private static HttpRequestModel mInstance;

    /**
     * Lazy singleton; synchronized, so concurrent first calls still share one instance.
     */
    public static synchronized HttpRequestModel getInstance() {
        if (mInstance == null) {
            mInstance = new HttpRequestModel();
        }
        return mInstance;
    }

    /**
     * GET of a full URL; the token, if needed, is already in its query.
     */
    public void onGetHttpOkGo(Context tag, String url, RequestCallBack callBack) {
        OkGo.<String>get(url).tag(tag).execute(new Callback(callBack));
    }

    /**
     * POST of the params as a form body.
     */
    public void onPostHttpOkGo(Context tag, String url, HttpParams params, RequestCallBack callBack) {
        OkGo.<String>post(url).tag(tag).params(params).execute(new Callback(callBack));
    }

    /**
     * Tagged like the others, so cancelTag on the calling screen drops it too.
     */
    public void onDeleteHttpOkGo(Context tag, String url, RequestCallBack callBack) {
        OkGo.<String>delete(url).tag(tag).execute(new Callback(callBack));
    }

    /**
     * GET to a third-party host (WeChat, Taobao); the body is handed on as it comes.
     */
    public void onWechatGetHttpOkGo(Context tag, String url, RequestCallBack callBack) {
        // Makes the same request as onGetHttpOkGo.
        OkGo.<String>get(url).tag(tag).execute(new Callback(callBack));
    }

    /**
     * Hands the body or the failure to the caller; neither is ever null.
     */
    private static class Callback extends StringCallback {
        private final RequestCallBack mCallBack;

        Callback(RequestCallBack callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(Response<String> response) {
            // A null body becomes an empty string, so callers need no null check.
            mCallBack.onSuccess(response.body() == null ? "" : response.body());
        }

        @Override
        public void onError(Response<String> response) {
            Throwable e = response.getException();
            // A fixed text stands in when the failure carries no exception or no message.
            mCallBack.onError(e == null || e.getMessage() == null ? "请求失败" : e.getMessage());
        }
    }
}
