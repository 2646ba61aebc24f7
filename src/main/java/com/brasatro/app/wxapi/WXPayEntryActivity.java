package com.brasatro.app.wxapi;

import com.brasatro.app.bean.EventBusBean;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat hands pay results to this screen. The result goes to FragmentWebView as the "WechatPay"
 * event with flag = errCode: 0 paid, -1 failed, -2 cancelled.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    /**
     * Only onResp changes; intent handling and finishing on unhandled intents come from
     * WXEntryActivity.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            EventBusBean bean = new EventBusBean();
            bean.setView_name("WechatPay");
            // flag carries the raw errCode, so subscribers compare it with 0, -1 and -2, not with
            // the 1/0 of the Login event.
            bean.setFlag(resp.errCode);
            EventBus.getDefault().post(bean);
        }
        // Sign-in responses arriving here are dropped, not posted as "Login".
        finish();
    }
}
