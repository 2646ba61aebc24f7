/*
 * Builds a title-less dialog on a transparent window from the login-more layout and keeps three
 * rows found by id, each given its click listener by one setter. No row has a default action or
 * dismisses the dialog, so each tap does only what the caller's listener does.
 */
package com.brasatro.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.brasatro.app.R;

/**
 * More login options, shown by the caller as a full-width bottom sheet: phone login, forgotten
 * password and cancel.
 */
public class LoginMoreDialogShow extends Dialog {

    private View mCancel;
    private View mPassword;
    private View mWechat;

    public LoginMoreDialogShow(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_more);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mCancel = findViewById(R.id.tv_cancel);
        mPassword = findViewById(R.id.tv_password);
        mWechat = findViewById(R.id.tv_wechat);
    }

    /**
     * Each setter replaces any listener set earlier on the same row.
     */
    public void setCancelDialog(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }

    public void setPasswordDialog(View.OnClickListener listener) {
        mPassword.setOnClickListener(listener);
    }

    public void setWechatDialog(View.OnClickListener listener) {
        mWechat.setOnClickListener(listener);
    }
}
