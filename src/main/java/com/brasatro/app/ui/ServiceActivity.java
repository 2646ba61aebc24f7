/*
 * Customer-service screen. newIntent packs a WeChat id and a QR image address into the intent, and
 * onInit reads them back. When the id is empty, onInit shows a placeholder. The QR image is loaded
 * with Glide only when an address was given. onClick either finishes or copies the id through
 * CacheData.copyContent, which also shows a toast.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.utils.CacheData;
import com.bumptech.glide.Glide;

/**
 * Customer service: the service WeChat id, which can be copied, and its QR image.
 */
public class ServiceActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_WECHAT = "wechat";
    private static final String EXTRA_QRCODE = "qrcode";

    /**
     * Kept as a field so onClick can copy the same value that was shown.
     */
    private String wechat;

    public static Intent newIntent(Context context, String wechat, String qrcode) {
        Intent intent = new Intent(context, ServiceActivity.class);
        intent.putExtra(EXTRA_WECHAT, wechat);
        intent.putExtra(EXTRA_QRCODE, qrcode);
        return intent;
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_service;
    }

    @Override
    protected void onInit() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        wechat = getIntent().getStringExtra(EXTRA_WECHAT);
        ((TextView) findViewById(R.id.tv_wechat)).setText("客服微信: " + (TextUtils.isEmpty(wechat) ? "无" : wechat));
        String qrcode = getIntent().getStringExtra(EXTRA_QRCODE);
        if (!TextUtils.isEmpty(qrcode)) {
            // Glide.with(this) ties the load to this activity's lifecycle.
            Glide.with(this).load(qrcode).into((ImageView) findViewById(R.id.iv_qrcode));
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_copy && !TextUtils.isEmpty(wechat)) {
            CacheData.copyContent(this, wechat);
        }
    }
}
