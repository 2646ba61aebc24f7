/*
 * Binds an Alipay account to the user after SMS verification. The send-code control validates the
 * phone number and calls getSms. On success, a Timer posts a message every second to a Handler
 * created with the activity, which counts the label down from 60 and restores the idle text at
 * zero. The submit control checks every field in order, then posts the values with the cached
 * token to the bind endpoint. It returns result code 113 and finishes on success. onDestroy stops
 * the timer, drops queued ticks and cancels requests.
 */
package com.brasatro.app.ui;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.PhoneAndEmail;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BindZfbActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_zfb;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_code;
    private TextView tv_send_code;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    @Override
    protected void onInit() {
        // createDialog runs before any request can call showDialog.
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_bind_zfb;
    }


    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_update).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("绑定支付宝");
        tv_send_code = (TextView) findViewById(R.id.tv_send_code);
        tv_send_code.setOnClickListener(this);

        et_zfb = (EditText) findViewById(R.id.et_zfb);
        et_name = (EditText) findViewById(R.id.et_name);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_send_code) {
            if (EmptyUtils.isEmpty(et_phone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else if (!PhoneAndEmail.judgePhoneNums(et_phone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入正确手机号");
            } else if (tv_send_code.getText().toString().equals("获取验证码")) {
                getSms();
            }
        } else if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_update) {
            // Checks run in order: account, name, phone, phone format, then code. Only the first
            // failure is shown.
            if (EmptyUtils.isEmpty(et_zfb.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入支付宝账号");
            } else if (EmptyUtils.isEmpty(et_name.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入真实姓名");
            } else if (EmptyUtils.isEmpty(et_phone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入手机号");
            } else if (!PhoneAndEmail.judgePhoneNums(et_phone.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入正确手机号");
            } else if (EmptyUtils.isEmpty(et_code.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入验证码");
            } else {
                updateZfb();

            }
        }
    }

    private void getSms() {
        showDialog();
        // Requests an SMS code for the phone number as typed.
        httpRequestModel.onGetHttpOkGo(this, "https://api.store.example/v4/user/withdrawSms?phone=" + et_phone.getText().toString(),
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        Log.d("GetSms", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == Code.CODE_OK.getValue()) {
                                ToastUtils.showShortToast(BindZfbActivity.this, "发送成功");
                                // Each send starts a new timer ticking every second, in place of
                                // any earlier one; the handler counts the label down from 60.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                timer = new Timer();
                                timerTask = new TimerTask() {
                                    @Override
                                    public void run() {
                                        Message msg = Message.obtain();
                                        msg.what = 1;
                                        handler.sendMessage(msg);
                                    }
                                };
                                // The first run is after 1000 ms, then every 1000 ms. After one
                                // tick, second is 59; after sixty ticks it is 0 and the label
                                // resets.
                                timer.schedule(timerTask, 1000, 1000);
                            } else {
                                // A non-OK code shows the server message and starts no countdown.
                                ToastUtils.showShortToast(BindZfbActivity.this, json.getString("message"));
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

    private void updateZfb() {
        // All five values are sent as POST form parameters. The token is read from the cache and
        // is empty when none is stored.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", CacheData.getLoadCache(this).getString("token", ""));
        httpParams.put("phone", et_phone.getText().toString());
        httpParams.put("code", et_code.getText().toString());
        httpParams.put("realname", et_name.getText().toString());
        httpParams.put("alipay", et_zfb.getText().toString());
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, "https://api.store.example/v4/user/bind/alipay", httpParams,
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        Log.d("UpdateZfb", response);
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == Code.CODE_OK.getValue()) {
                                // On success the calling screen gets result code 113 rather than
                                // RESULT_OK, with no data intent attached.
                                setResult(113);
                                finish();
                            } else {
                                ToastUtils.showShortToast(BindZfbActivity.this, json.getString("message"));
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

    /**
     * timer and timerTask belong to the latest countdown; getTimeFromInt and onDestroy cancel
     * timer.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the countdown. It drops by one on each tick and is reset to 60 when it
     * reaches zero.
     */
    private int second = 60;
    /**
     * Built on the thread that creates the activity, so ticks posted from the Timer thread update
     * the label on that thread. Only what == 1 is handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    second--;
                    tv_send_code.setText(getTimeFromInt(second));
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });

    /**
     * Maps the remaining seconds to the label text. For example, 45 gives "45秒后重新获取". Zero or less
     * cancels the timer, resets second to 60 and returns the idle text, which allows sending
     * again.
     */
    public String getTimeFromInt(long time) {
        if (time <= 0) {
            if (timer != null)
                timer.cancel();
            second = 60;
            return "获取验证码";
        } else {
            return time + "秒后重新获取";
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the timer and removing queued messages keeps later ticks from updating a
        // destroyed screen. Requests tagged with this activity are cancelled too.
        if (timer != null)
            timer.cancel();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        OkGo.getInstance().cancelTag(this);
    }
}
