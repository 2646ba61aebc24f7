// Stand-in for the WeChat OpenSDK: only what this app calls.
package com.tencent.mm.opensdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

/**
 * Makes the IWXAPI. WeChat counts as installed when the package com.tencent.mm is. Sign-in and
 * payment are not reachable here: WeChat answers a SendAuth.Req with a user cancel and a PayReq
 * as unpaid (user cancel), unless a test sets the next answer with setNextAuthCodeForTest or
 * setNextPayResultForTest. The answer starts <package>.wxapi.WXEntryActivity (sign-in) or
 * <package>.wxapi.WXPayEntryActivity (payment), as WeChat does.
 */
public class WXAPIFactory {
    private static String nextAuthCode;
    private static int nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;

    /**
     * appId and checkSignature are ignored here, unlike the SDK, which uses the appId for its
     * requests and may check WeChat's signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        Context app = context.getApplicationContext();
        return new WXApi(app == null ? context : app);
    }

    /** Test hook: the next SendAuth.Req is answered with errCode 0 and this code (null: cancel). */
    public static synchronized void setNextAuthCodeForTest(String code) {
        nextAuthCode = code;
    }

    /** Test hook: the errCode of the answer to the next PayReq (0 paid, -1 failed, -2 cancelled). */
    public static synchronized void setNextPayResultForTest(int errCode) {
        nextPayErrCode = errCode;
    }

    private static synchronized String takeNextAuthCode() {
        String code = nextAuthCode;
        nextAuthCode = null;
        return code;
    }

    private static synchronized int takeNextPayErrCode() {
        int errCode = nextPayErrCode;
        nextPayErrCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        return errCode;
    }

    private static final class WXApi implements IWXAPI {
        private final Context context;

        WXApi(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // This only reports whether WeChat is installed. The SDK registers the appId with
            // WeChat.
            return isWXAppInstalled();
        }

        @Override
        public boolean isWXAppInstalled() {
            try {
                context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                return false;
            }
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (req == null || !isWXAppInstalled()) {
                return false;
            }
            BaseResp resp;
            String activity;
            if (req instanceof SendAuth.Req) {
                SendAuth.Resp auth = new SendAuth.Resp();
                auth.code = takeNextAuthCode();
                auth.errCode = auth.code == null ? BaseResp.ErrCode.ERR_USER_CANCEL : BaseResp.ErrCode.ERR_OK;
                resp = auth;
                activity = ".wxapi.WXEntryActivity";
            } else if (req instanceof PayReq) {
                PayResp pay = new PayResp();
                pay.errCode = takeNextPayErrCode();
                resp = pay;
                activity = ".wxapi.WXPayEntryActivity";
            } else {
                return false;
            }
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = context.getPackageName();
            Intent intent = new Intent().setClassName(pkg, pkg + activity).putExtras(extras)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // WeChat answers later, after the user has left the app for it.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Log.w("WXAPI", "no activity " + pkg + activity + " to take the answer");
                }
            });
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null || handler == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt("_wxapi_command_type", 0)) {
                case ConstantsAPI.COMMAND_SENDAUTH:
                    resp = new SendAuth.Resp();
                    break;
                case ConstantsAPI.COMMAND_PAY_BY_WX:
                    resp = new PayResp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
