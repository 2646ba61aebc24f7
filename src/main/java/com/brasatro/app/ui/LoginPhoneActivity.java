/*
 * Handles phone-and-password sign-in, opened from the login screen's dialog. Input is checked in
 * order (phone present, phone format, password present) before phoneLogin posts to the backend
 * auth endpoint with type "phone". A successful reply stores the token and account values in the
 * CacheData preferences and may open registration or invite binding. It then closes this screen
 * through back(true), which returns RESULT_OK with a "state" extra to the caller. The close icon
 * returns the same result code with state false.
 */
package com.brasatro.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener{

    View mBack;
    private EditText et_phone,et_password;
    private ImageView iv_password_check;
    /**
     * 1 means the password is masked and 0 means it is shown in plain text; inView sets it to 1.
     */
    private int is_password = 0;

    private void inView(){
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.tv_login).setOnClickListener(this);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        iv_password_check = findViewById(R.id.iv_password_check);
        iv_password_check.setOnClickListener(this);
        is_password = 1;
        iv_password_check.setImageResource(R.drawable.password_hide);
        et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mBack = findViewById(R.id.iv_close);
        // Replaces the listener set on the same view above. Both paths call back(false), so
        // closing behaves the same.
        mBack.setOnClickListener(o -> back(false));
    }

    /**
     * Always reports RESULT_OK; the caller tells success from cancel by the boolean "state" extra.
     */
    void back(Boolean state){
        Intent intent=new Intent();
        intent.putExtra("state",state);
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                back(false);
                break;
            case R.id.tv_login:
                // Checks run in a fixed order so only the first problem is shown: empty phone,
                // then format via judgePhoneNums, then empty password.
                if (EmptyUtils.isEmpty(et_phone.getText().toString())){
                    ToastUtils.showShortToast(this,"请输入手机号");
                }else{
                    if (PhoneAndEmail.judgePhoneNums(et_phone.getText().toString())) {
                        if (EmptyUtils.isEmpty(et_password.getText().toString())){
                            ToastUtils.showShortToast(this,"请输入密码");
                        }else{
                            phoneLogin();
                        }
                    }else{
                        ToastUtils.showShortToast(this,"请输入正确手机号");
                    }
                }
                break;
            case R.id.iv_password_check:
                // Toggles between masked (1) and plain (0), keeping the eye icon in step with the
                // transformation.
                if (is_password == 0){
                    is_password = 1;
                    iv_password_check.setImageResource(R.drawable.password_hide);
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }else{
                    is_password = 0;
                    iv_password_check.setImageResource(R.drawable.password_show);
                    // HideReturnsTransformationMethod shows the typed characters unmasked.
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                break;
        }
    }

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    private void phoneLogin(){
        HttpParams params = new HttpParams();
        params.put("phone",et_phone.getText().toString());
        params.put("password",et_password.getText().toString());
        params.put("type","phone");
        showDialog();
        httpRequestModel.onPostHttpOkGo(this, "https://api.shop-backend.example/v4/auth/login", params, new RequestCallBack() {
            @Override
            public void onSuccess(String json) {
                // Dismissed first, so the dialog closes whatever the reply contains.
                dismissDialog();
                Log.d("MobileLogin","login response received");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        SharedPreferences p = CacheData.getLoadCache(LoginPhoneActivity.this);
                        SharedPreferences.Editor edit = p.edit();
                        edit.putString("token", data.optString("access_token"));
                        edit.putString("tag",data.optString("tag"));
                        edit.putString("group_tag",data.optString("group_tag"));
                        edit.putString("systemDeduct",data.optString("systemDeduct"));
                        edit.putString("commissionRate",data.optString("commissionRate"));
                        edit.putString("nextCommissionRate", data.optString("nextCommissionRate"));
                        // A missing "user" field throws before apply. None of the values above are
                        // saved, the exception is only printed, and the screen stays open.
                        JSONObject user = new JSONObject(data.getString("user"));
                        String inviterId = user.optString("inviter_id");
                        AccountUtil.INSTANCE.setBindSuperiorInvite(TKApplication.getContext(),
                                inviterId != null && !TextUtils.isEmpty(inviterId));
                        // Registration and invite binding are started with plain startActivity, so
                        // no result returns here, and this screen still finishes below.
                        if (EmptyUtils.isEmpty(user.optString("phone"))) {
                            //未绑定手机号
                            edit.putInt("bind_phone", 0);
                            edit.putInt("bind_inviter", 0);
                            edit.apply();
                            startActivity(new Intent(LoginPhoneActivity.this, RegisterActivity.class).putExtra("flag",1));
                        } else {
                            //绑定了手机号
                            edit.putInt("bind_phone", 1);
                            edit.putString("phone", user.optString("phone"));
                            if (EmptyUtils.isEmpty(user.optString("inviter_id"))) {
                                //未绑定邀请码
                                edit.putInt("bind_inviter", 0);
                                edit.apply();
                                startActivity(new Intent(LoginPhoneActivity.this, BindInvitActivity.class).putExtra("flag",1));
                            } else {
                                edit.putInt("bind_inviter", 1);
                                edit.putString("inviter",user.optString("inviter_id"));
                                edit.apply();
                            }
                        }
                        // Finishes with state true so the caller can decide whether invite binding
                        // is still needed. The login_state event with arg1 1 is posted afterwards.
                        back(true);
                        EventBusModel eventBusModel = new EventBusModel();
                        eventBusModel.setObj("login_state");
                        eventBusModel.setArg1(1);
                        EventBus.getDefault().post(eventBusModel);
                    }else{
                        // A non-OK code posts the same login_state event with arg1 1, then shows
                        // the server's message as a toast; the screen stays open.
                        EventBusModel eventBusModel = new EventBusModel();
                        eventBusModel.setObj("login_state");
                        eventBusModel.setArg1(1);
                        EventBus.getDefault().post(eventBusModel);
                        ToastUtils.showShortToast(LoginPhoneActivity.this,jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                // Only hides the dialog; no message is shown on a network error.
                dismissDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity, so a late login reply doesn't reach a
        // finished screen.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_phone_login;
    }

    /**
     * Left empty, so calls to this method have no effect on this screen.
     */
    @Override
    protected void setStatusBarColor(int colorResId) {

    }
}
