package com.brasatro.app.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.PhoneAndEmile;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Resets the password of a phone login with an SMS code sent to that phone.
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_phone;
    private EditText et_code;
    private EditText et_password;
    private TextView tv_send_code;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    @Override
    protected void onInit() {
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_forget_password;
    }

    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_reset).setOnClickListener(this);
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
        if (i == R.id.iv_back) {
            finish();
        } else if (EmptyUtils.isEmpty(phone)) {
            ToastUtils.showShortToast(this, "请输入手机号");
        } else if (!PhoneAndEmile.judgePhoneNums(phone)) {
            ToastUtils.showShortToast(this, "请输入正确手机号");
        } else if (i == R.id.tv_send_code) {
            if (tv_send_code.getText().toString().equals("获取验证码")) {
                getSms(phone);
            }
        } else if (i == R.id.tv_reset) {
            if (EmptyUtils.isEmpty(et_code.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入验证码");
            } else if (et_password.getText().toString().length() < 6) {
                ToastUtils.showShortToast(this, "请输入至少6位新密码");
            } else {
                resetPassword(phone);
            }
        }
    }

    private void getSms(String phone) {
        showDialog();
        httpRequestModel.onGetHttpOkGo(this, UrlBean.DOMAIN + "user/withdrawSms?phone=" + phone,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dimissDialog();
                        Log.d("GetSms", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("code") == 1001) {
                                ToastUtils.showShortToast(ForgetPasswordActivity.this, "发送成功");
                                startCountDown();
                            } else {
                                ToastUtils.showShortToast(ForgetPasswordActivity.this, json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dimissDialog();
                    }
                });
    }

    private void resetPassword(String phone) {
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("code", et_code.getText().toString());
        params.put("password", et_password.getText().toString());
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, UrlBean.FORGET_PASSWORD, params, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                dimissDialog();
                Log.d("ResetPassword", response);
                try {
                    JSONObject json = new JSONObject(response);
                    ToastUtils.showShortToast(ForgetPasswordActivity.this, json.getString("message"));
                    if (json.getInt("code") == 1001) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dimissDialog();
            }
        });
    }

    private Timer timer;
    private int second = 60;
    /**
     * Timer ticks arrive on a background thread; this handler updates the label on the main thread.
     */
    private Handler handler = new Handler(msg -> {
        if (msg.what == 1) {
            second--;
            tv_send_code.setText(getTimeFromInt(second));
        }
        return false;
    });

    private void startCountDown() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendMessage(Message.obtain(handler, 1));
            }
        }, 1000, 1000);
    }

    /**
     * At zero the timer stops and the idle label comes back, so a new code can be requested.
     */
    private String getTimeFromInt(int time) {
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
        handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
    }
}
