/*
 * Reuses RegisterActivity's fields (et_code, et_password, httpRequestModel) and dialog, changing
 * only the layout, the id of the button that triggers submit, and what submit sends.
 */
package com.brasatro.app.ui;

import android.util.Log;

import com.brasatro.app.R;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/**
 * Resets the password of a phone login with an SMS code sent to that phone: RegisterActivity's
 * phone, code and countdown with a reset button instead of the bind button.
 */
public class ForgetPasswordActivity extends RegisterActivity {

    @Override
    protected int onGetResId() {
        return R.layout.activity_forget_password;
    }

    @Override
    protected int submitId() {
        return R.id.tv_reset;
    }

    @Override
    protected void submit(String phone) {
        // The length check runs before anything is sent: under 6 characters only toasts. The SMS
        // code is sent unchecked.
        if (et_password.getText().toString().length() < 6) {
            ToastUtils.showShortToast(this, "请输入至少6位新密码");
            return;
        }
        HttpParams params = new HttpParams();
        params.put("phone", phone);
        params.put("code", et_code.getText().toString());
        params.put("password", et_password.getText().toString());
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, UrlBean.FORGET_PASSWORD, params, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                Log.d("ResetPassword", response);
                try {
                    JSONObject json = new JSONObject(response);
                    // getString and getInt throw when a key is missing. A reply without message
                    // therefore falls into the catch with no toast, and the screen stays open.
                    ToastUtils.showShortToast(ForgetPasswordActivity.this, json.getString("message"));
                    if (json.getInt("code") == Code.CODE_OK.getValue()) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // On failure only the dialog closes; no message is shown.
                dismissDialog();
            }
        });
    }
}
