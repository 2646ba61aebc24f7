/*
 * Presents the sign-in screen. An agreement checkbox gates WeChat authorization, and a bottom
 * dialog offers password recovery or phone login. The WeChat path is an event-driven chain: the
 * SDK request goes out, an EventBus "Login" event brings back the auth code, getWxInfo exchanges
 * it for an access token, getWxMineInfo fetches the profile, and wechatLogin posts both to the
 * backend. Each step keeps its values in fields and in the CacheData preferences. The progress
 * dialog opened in getWxInfo stays up until the chain fails or the backend replies, and that reply
 * decides between registration, invite binding or leaving the screen.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.LoginMoreDialogShow;
import com.brasatro.app.wxapi.Constants;
import com.lzy.okgo.OkGo;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static handle to the live instance. It is set in onInit and cleared in onDestroy only while
     * it still points at this instance.
     */
    public static LoginActivity loginActivity;
    private ImageView iv_xieyi;
    /**
     * Agreement checkbox state: 1 means agreed (checked image) and 0 means not. It starts agreed
     * and gates the WeChat login button.
     */
    private int xieyi = 1;
    private LoginMoreDialogShow loginMoreDialogShow;


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-Activity context.
     */
    public static Intent newIntent(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    @Override
    protected void onInit() {
        loginActivity = this;
        createDialog();
        inView();
        // Pairs with the unregister in onDestroy; without this registration LoginEvent never
        // receives the WeChat result.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_login_home;
    }

    private void inView() {
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        findViewById(R.id.tv_xeyi).setOnClickListener(this);
        // Removes any stored token before finishing, so leaving through the close icon never keeps
        // a token behind.
        findViewById(R.id.iv_close).setOnClickListener(v -> {
            AccountUtil.INSTANCE.removeToken(this);
            finish();
        });
        iv_xieyi = findViewById(R.id.iv_xieyi);
        iv_xieyi.setOnClickListener(this);
        // Initial image matches the starting xieyi value of 1.
        iv_xieyi.setImageResource(R.drawable.login_check);
        findViewById(R.id.tv_phone_login).setOnClickListener(v->{
            startActivity(new Intent(this, LoginPhoneActivity.class));

        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including after the WeChat app or a child screen. A
        // stored token means login is complete, so the screen closes; otherwise every entry in the
        // load cache is cleared.
        if (AccountUtil.INSTANCE.hasToken(this)){
            finish();
        }else {
            CacheData.getLoadCache(this).edit()
                    .clear()
                    .apply();
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_more:
                moreDialog();
                break;
            case R.id.tv_login:
                if (xieyi == 0){
                    ToastUtils.showShortToast(this,"请先同意用户协议!");
                }else{
                    // Checked before building the request so nothing is sent when WeChat is
                    // missing. The return skips the break, which has the same effect.
                    if (!TKApplication.api.isWXAppInstalled()) {
                        ToastUtils.showShortToast(this,"你还没有安装微信，请安装合适版本的微信");
                        return;
                    }
                    // The SDK answers asynchronously. The result arrives as an EventBus event
                    // handled by LoginEvent, not in this method.
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    //发送请求
                    TKApplication.api.sendReq(req);
                }
                break;
            case R.id.tv_xeyi:
                //注册协议
                Intent intent = new Intent(this,PartnerFaqActivity.class)
                        .putExtra("name","注册协议")
                        .putExtra("flag",2);
                startActivity(intent);
                break;
            // Toggles between 1 and 0 and swaps the checkbox image to match.
            case R.id.iv_xieyi:
                if (xieyi == 0){
                    xieyi = 1;
                    iv_xieyi.setImageResource(R.drawable.login_check);
                }else{
                    xieyi = 0;
                    iv_xieyi.setImageResource(R.drawable.login_uncheck);
                }
                break;
        }
    }

    /**
     * Builds a fresh dialog on each tap. It is non-cancelable, so it closes only through one of
     * its three buttons, and each button dismisses it first.
     */
    private void moreDialog() {
        loginMoreDialogShow = new LoginMoreDialogShow(this);
        loginMoreDialogShow.setCancelable(false);
        loginMoreDialogShow.setCancelDialog(v -> {
            loginMoreDialogShow.dismiss();
        });
        loginMoreDialogShow.setPasswordDialog(v -> {
            loginMoreDialogShow.dismiss();
            startActivity(new Intent(this, ForgetPasswordActivity.class));
        });
        loginMoreDialogShow.setWechatDialog(v -> {
            loginMoreDialogShow.dismiss();
            // Phone login returns RESULT_OK with a "state" flag, which onActivityResult handles
            // under request code 1001.
            startActivityForResult(new Intent(this,LoginPhoneActivity.class),1001);
        });
        // Full width, bottom gravity and opaque alpha turn the dialog into a bottom sheet. The
        // attributes only take effect once they are set back on the window.
        Window window = loginMoreDialogShow.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setGravity(Gravity.BOTTOM);
        window.setAttributes(params);
        loginMoreDialogShow.show();

    }

    /**
     * Delivered on the main thread. Only events whose view name is "Login" are handled; flag 1
     * means success, with the auth code carried in the message.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginEvent(EventBusBean b){
        if (b.getView_name().equals("Login")){
            //登陆
            if (b.getFlag() == 1){
                //成功
                getWxInfo(b.getMessage());
            }else{
                //失败
                ToastUtils.showShortToast(this,"登录失败");
            }
        }
    }

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * unionid and openid are filled by getWxInfo and read later by wechatLogin; openid starts
     * empty rather than null.
     */
    private String unionid;
    private String openid = "";
    private void getWxInfo(String code) {
        // This dialog is dismissed on any failure in the chain or when the backend login answers.
        showDialog();
        httpRequestModel.onWechatGetHttpOkGo(this, "https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + Constants.APP_ID + "&secret=" + Constants.SECRET + "&code=" + code + "&grant_type=authorization_code", new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d("WXEntryActivity","access token response received");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // getString throws if a key is missing, for example in an error reply. The
                    // catch below then ends the chain with a failure toast.
                    unionid = jsonObject.getString("unionid");
                    openid = jsonObject.getString("openid");
                    SharedPreferences p = CacheData.getLoadCache(LoginActivity.this);
                    SharedPreferences.Editor edit = p.edit();
                    edit.putString("wx_id", unionid);
                    edit.apply();
                    // The profile request is chained only after the token exchange succeeds, and
                    // the dialog stays open across it.
                    getWxMineInfo(jsonObject.getString("access_token"), jsonObject.getString("openid"));
                }catch (Exception e){
                    e.printStackTrace();
                    dismissDialog();
                    ToastUtils.showShortToast(LoginActivity.this,"登录失败");
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtils.showShortToast(LoginActivity.this,"登录失败");
            }
        });
    }

    private String nickName;
    private String imageUrl;
    /**
     * Stays -1 until a profile reply is parsed.
     */
    private int sex = -1;

    private void getWxMineInfo(String token, String id) {
        httpRequestModel.onWechatGetHttpOkGo(this, "https://api.weixin.qq.com/sns/userinfo?access_token=" + token + "&openid=" + id, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                Log.d("WxMineInfo", json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    nickName = jsonObject.getString("nickname");
                    imageUrl = jsonObject.getString("headimgurl");
                    // A missing nickname, headimgurl or sex key throws here and ends the chain in
                    // the catch below.
                    sex = jsonObject.getInt("sex");
                    SharedPreferences p = CacheData.getLoadCache(LoginActivity.this);
                    SharedPreferences.Editor edit = p.edit();
                    edit.putString("wx_name", nickName);
                    edit.putString("wx_img", imageUrl);
                    edit.apply();
                    // Starts the backend login only after the profile fields are set, because
                    // wechatLogin reads them from fields.
                    wechatLogin();
                } catch (Exception e) {
                    dismissDialog();
                    e.printStackTrace();
                    ToastUtils.showShortToast(LoginActivity.this,"登录失败");
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtils.showShortToast(LoginActivity.this,"登录失败");
            }
        });
    }

    private void wechatLogin(){
        // LinkedHashMap keeps the parameters in insertion order.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("unionid",unionid);
        params.put("openid",openid);
        params.put("headimgurl",imageUrl);
        params.put("nickname",nickName);
        params.put("type","wechat");
        HttpRequest.INSTANCE.BeginPost("https://api.shop-backend.example/v4/auth/login", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String json) {
                // Dismissed before parsing, so the dialog closes whatever the reply holds.
                dismissDialog();
                Log.d("WechatLogin","login response received");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Only a code equal to CODE_OK counts as success; any other code shows the
                    // server's message as a toast.
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // data is read as a string and parsed again. For a nested object getString
                        // returns its JSON text, so both a string field and an object field parse.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        SharedPreferences p = CacheData.getLoadCache(LoginActivity.this);
                        SharedPreferences.Editor edit = p.edit();
                        edit.putString("token", data.optString("access_token"));
                        edit.putString("tag",data.optString("tag"));
                        edit.putString("systemDeduct",data.optString("systemDeduct"));
                        edit.putString("commissionRate",data.optString("commissionRate"));
                        edit.putString("nextCommissionRate",data.optString("nextCommissionRate"));
                        edit.putString("group_tag",data.optString("group_tag"));
                        edit.putString("phone",data.optString("phone"));
                        // "user" is required. If it is absent, getString throws before any apply,
                        // so nothing from this reply is saved.
                        JSONObject user = new JSONObject(data.getString("user"));
                        String inviterId = user.optString("inviter_id");
                        // optString yields an empty string for a missing key, so the flag is true
                        // only when inviter_id has text.
                        AccountUtil.INSTANCE.setBindSuperiorInvite(TKApplication.getContext(),
                                inviterId != null && !TextUtils.isEmpty(inviterId));
                        // There are three outcomes. With no phone, the user goes to registration
                        // and this screen stays open. With a phone but no inviter, invite binding
                        // opens for result 1001. With both, the screen finishes. Each branch calls
                        // apply, so the token and rate values above are saved together with the
                        // binding flags.
                        if (EmptyUtils.isEmpty(user.optString("phone"))) {
                            //未绑定手机号
                            edit.putInt("bind_phone", 0);
                            edit.putInt("bind_inviter", 0);
                            edit.apply();
                            Intent intent = new Intent(LoginActivity.this, RegisterActivity.class).putExtra("flag", 1);
                            startActivity(intent);
                        } else {
                            //绑定了手机号
                            edit.putInt("bind_phone", 1);
                            edit.putString("phone", user.optString("phone"));
                            if (EmptyUtils.isEmpty(user.optString("inviter_id"))) {
                                //未绑定邀请码
                                edit.putInt("bind_inviter", 0);
                                edit.apply();
                                Intent intent1 = new Intent(LoginActivity.this, BindInvitActivity.class)
                                        .putExtra("flag",1);
                                // The result comes back under request code 1001 and is handled in
                                // onActivityResult.
                                startActivityForResult(intent1,1001);
                            } else {
                                edit.putInt("bind_inviter", 1);
                                edit.putString("inviter",user.optString("inviter_id"));
                                edit.apply();
                                finish();
                            }
                        }
                    }else{
                        ToastUtils.showShortToast(LoginActivity.this,jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showShortToast(LoginActivity.this,"数据异常");
                }
            }

            @Override
            public void onFailed() {
                dismissDialog();
                ToastUtils.showLongToast(getBaseContext(), getString(R.string.net_request_failed));
            }
        },false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 1001:
                if(resultCode == RESULT_OK){
                    // Handles results from phone login and invite binding, which both use code
                    // 1001. A true state with no bound invite code reopens invite binding under
                    // the same code. A bound code finishes the screen.
                    if (data.getBooleanExtra("state",false)){
                        if (!AccountUtil.INSTANCE.isBindSuperInviteCode(this)){
                            //未绑定
                            startActivityForResult(new Intent(this, BindInvitActivity.class)
                                    .putExtra("flag",1),1001);
                        }else{
                            //已绑定
                            finish();
                        }
                    }
                }
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference intact if an older instance is
        // destroyed later.
        if (loginActivity == this) {
            loginActivity = null;
        }
        EventBus.getDefault().unregister(this);
        // Cancels OkGo requests tagged with this activity, so their callbacks don't run on a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }


    /**
     * Left empty, so calls to this method have no effect on this screen.
     */
    @Override
    protected void setStatusBarColor(int colorResId) {

    }
}
