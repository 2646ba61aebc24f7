package com.brasatro.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.ui.TKApplication;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands pay results to this screen. The result goes to FragmentWebView as the "WechatPay"
 * event with flag = errCode: 0 paid, -1 failed, -2 cancelled.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusBean bean = new EventBusBean();
            bean.setView_name("WechatPay");
            bean.setFlag(resp.errCode);
            EventBus.getDefault().post(bean);
        }
        finish();
    }
}
