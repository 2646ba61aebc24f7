/*
 * Builds a title-less dialog on a transparent window with four rows, each given its click listener
 * by its own setter, and decides once, at construction, whether the save row appears. None of the
 * rows dismisses the dialog by itself.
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
 * Share sheet: WeChat friends, Moments, save, cancel. Type 1 shares an image, so the save entry
 * is offered only for it.
 */
public class ShareDialogShow extends Dialog {

    private View mWechat;
    private View mWechatFriend;
    private View mSave;
    private View mCancel;

    public ShareDialogShow(Context context, int type) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_share);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mWechat = findViewById(R.id.tv_wechat);
        mWechatFriend = findViewById(R.id.tv_wechat_friend);
        mSave = findViewById(R.id.tv_save);
        mCancel = findViewById(R.id.tv_cancel);
        // Any type but 1 hides the save row with GONE, so it takes no space; for example type 2
        // leaves three rows, and a listener passed to setSaveDialog then cannot be tapped.
        mSave.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public void setWechatDialog(View.OnClickListener listener) {
        mWechat.setOnClickListener(listener);
    }

    public void setWechatFriendDialog(View.OnClickListener listener) {
        mWechatFriend.setOnClickListener(listener);
    }

    public void setSaveDialog(View.OnClickListener listener) {
        mSave.setOnClickListener(listener);
    }

    public void setCancel(View.OnClickListener listener) {
        mCancel.setOnClickListener(listener);
    }
}
