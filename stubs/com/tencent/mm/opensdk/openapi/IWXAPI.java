// Stand-in for the WeChat OpenSDK: only what this app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

/** The app's link to WeChat, made by WXAPIFactory.createWXAPI. */
public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    /** False when WeChat is not installed; otherwise WeChat answers through the app's wxapi activity. */
    boolean sendReq(BaseReq req);

    /** Calls handler.onResp with the response the intent's extras carry; false if they carry none. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
