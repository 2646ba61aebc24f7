/*
 * Activity that WeChat launches with its results. Both onCreate and onNewIntent pass the Intent to
 * TKApplication.api, which calls back onReq or onResp; those callbacks and a failed handleIntent
 * each call finish. Only sign-in responses are forwarded, posted on the default EventBus.
 */
package com.brasatro.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.ui.TKApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands its answers to this screen. A sign-in answer goes to LoginActivity as the "Login"
 * event: flag 1 with the auth code in message on success, flag 0 otherwise.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A false result means the Intent could not be dispatched, so no callback will come and
        // the screen closes here.
        if (!TKApplication.api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!TKApplication.api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            EventBusBean bean = new EventBusBean();
            bean.setView_name("Login");
            bean.setFlag(resp.errCode == BaseResp.ErrCode.ERR_OK ? 1 : 0);
            // The cast holds because the type was checked as COMMAND_SENDAUTH; the code is posted
            // even when errCode is not ERR_OK.
            bean.setMessage(((SendAuth.Resp) resp).code);
            EventBus.getDefault().post(bean);
        }
        finish();
    }
}
