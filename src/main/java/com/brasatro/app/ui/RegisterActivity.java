/*
 * Registers a mobile number with an SMS code and then posts it with the token to
 * UrlBean.BIND_PHONE. onClick checks the phone number first, then routes to getSms or submit. A
 * successful SMS request starts a Timer whose ticks reach the main thread through handler, which
 * counts `second` down on the send button. The button ignores taps until the label returns to
 * idle. A successful submit caches the binding, posts a "login_state" event and reports back with
 * state true. submitId and submit are protected so a subclass can swap the button and the action.
 * onDestroy stops the timer, drops queued ticks and cancels OkGo requests tagged with this
 * activity.
 */
package com.brasatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.PhoneAndEmail;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Binds a mobile number to the logged-in account with an SMS code. flag 1 means it was opened
 * right after login: a bound number then goes on to binding the inviter, as LoginActivity does.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    protected EditText et_code;
    protected EditText et_password;
    private TextView tv_send_code;
    /**
     * Set once from the intent in onInit; only the success path of submit reads it.
     */
    private int flag = 0;
    protected HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    @Override
    protected void onInit() {
        // A missing extra gives 0, so a bind never leads on to BindInvitActivity.
        flag = getIntent().getIntExtra("flag", 0);
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_register;
    }

    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // submitId() is also compared in onClick, so an override moves the listener and the submit
        // branch together.
        findViewById(submitId()).setOnClickListener(this);
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_password = (EditText) findViewById(R.id.et_password);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        String phone = et_phone.getText().toString();
        // Back is checked before the phone checks, so the user can always leave. A valid phone
        // with a click on any other view does nothing.
        if (i == R.id.iv_back) {
            back(false);
        } else if (EmptyUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
        } else if (!PhoneAndEmail.judgePhoneNums(phone)) {
            ToastUtils.showShortToast(this, "请输入正确手机号");
        } else if (i == R.id.tv_send_code) {
            // The label works as the guard. While it shows the countdown text, taps are dropped
            // until getTimeFromInt restores the idle text.
            if (tv_send_code.getText().toString().equals("获取验证码")) {
                getSms(phone);
            }
        } else if (i == submitId()) {
            if (EmptyUtils.isEmpty(et_code.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入验证码");
            } else {
                submit(phone);
            }
        }
    }

    /**
     * Reports with RESULT_OK whether a number was bound, as LoginPhoneActivity does.
     */
    private void back(boolean state) {
        // The result code is always RESULT_OK; the caller tells the cases apart only by "state".
        // The back button reports false.
        Intent intent = new Intent();
        intent.putExtra("state", state);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void getSms(String phone) {
        showDialog();
        // The phone goes in the query string. The dialog is dismissed in both callbacks before
        // anything else.
        httpRequestModel.onGetHttpOkGo(this, UrlBean.DOMAIN + "user/withdrawSms?phone=" + phone,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        Log.d("GetSms", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            // Only CODE_OK starts the countdown; any other code shows the server
                            // message. A response that cannot be parsed is only printed.
                            if (json.getInt("code") == Code.CODE_OK.getValue()) {
                                ToastUtils.showShortToast(RegisterActivity.this, "发送成功");
                                startCountDown();
                            } else {
                                ToastUtils.showShortToast(RegisterActivity.this, json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // A transport error leaves the label idle, so the user can tap again at
                        // once.
                        dismissDialog();
                    }
                });
    }

    /**
     * The submit button and its action once phone and code are filled in: binding here,
     * a password reset in ForgetPasswordActivity.
     */
    protected int submitId() {
        return R.id.tv_bind;
    }

    protected void submit(final String phone) {
        HttpParams params = new HttpParams();
        // Falls back to "" when no token is stored.
        params.put("token", CacheData.getLoadCache(this).getString("token", ""));
        params.put("phone", phone);
        params.put("code", et_code.getText().toString());
        // The password is optional; when given, the number can also be used for phone login.
        if (!EmptyUtils.isEmpty(et_password.getText().toString())) {
            params.put("password", et_password.getText().toString());
        }
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, UrlBean.BIND_PHONE, params, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                Log.d("BindPhone", response);
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == Code.CODE_OK.getValue()) {
                        // These keys go into the same preferences file that CacheData reads
                        // elsewhere.
                        SharedPreferences.Editor edit = CacheData.getLoadCache(RegisterActivity.this).edit();
                        edit.putInt("bind_phone", 1);
                        edit.putString("phone", phone);
                        edit.apply();
                        ToastUtils.showShortToast(RegisterActivity.this, json.getString("message"));
                        // The inviter screen is started before back(true) finishes this one, so it
                        // opens over the caller.
                        if (flag == 1 && !AccountUtil.INSTANCE.isBindSuperInviteCode(RegisterActivity.this)) {
                            //未绑定邀请码
                            startActivity(new Intent(RegisterActivity.this, BindInvitActivity.class).putExtra("flag", 1));
                        }
                        // The event carries obj "login_state" and arg1 1 for subscribers on the
                        // default EventBus.
                        EventBusModel eventBusModel = new EventBusModel();
                        eventBusModel.setObj("login_state");
                        eventBusModel.setArg1(1);
                        EventBus.getDefault().post(eventBusModel);
                        back(true);
                    } else {
                        // A rejected bind keeps the screen open so the code can be corrected.
                        ToastUtils.showShortToast(RegisterActivity.this, json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
            }
        });
    }

    private Timer timer;
    /**
     * Seconds left in the countdown. It is only changed on the main thread, in handler and
     * getTimeFromInt.
     */
    private int second = 60;
    /**
     * Timer ticks arrive on a background thread; this handler updates the label on the main thread.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            // Example: the first tick takes 60 to 59 and shows "59秒后重新获取". The sixtieth tick
            // reaches 0, and getTimeFromInt cancels the timer and resets the counter to 60.
            second--;
            tv_send_code.setText(getTimeFromInt(second));
        }
        // Returning false passes the message on to Handler.handleMessage, which does nothing by
        // default.
        return false;
    });

    private void startCountDown() {
        // A new Timer is made for each countdown because a cancelled Timer cannot be scheduled
        // again.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // what = 1 matches the only case the handler acts on.
                handler.sendMessage(Message.obtain(handler, 1));
            }
        }, 1000, 1000);
    }

    /**
     * At zero the timer stops and the idle label comes back, so a new code can be requested.
     */
    private String getTimeFromInt(int time) {
        // At zero, the counter is reset so the next successful request counts a full 60 again.
        if (time <= 0) {
            if (timer != null)
                timer.cancel();
            second = 60;
            return "获取验证码";
        }
        return time + "秒后重新获取";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null)
            timer.cancel();
        // Removes ticks that are already queued, so none touches the label after destroy.
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
    }
}
