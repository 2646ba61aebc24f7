/*
 * Checks that the feedback text is not blank, then posts it with the contact and the cached login
 * token through HttpRequestModel while a progress dialog is shown. The server's message is
 * toasted, and the screen closes only when the reply carries the OK code. The request is tagged
 * with this activity, and onDestroy cancels whatever is still pending under that tag.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;

import org.json.JSONObject;

/**
 * The feedback form: the text and an optional contact go to system/feedback.
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_content;
    private EditText et_contact;

    public static void start(Context context) {
        Intent starter = new Intent(context, FeedBackActivity.class);
        // NEW_TASK lets the router start this from a non-activity context.
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_feed_back;
    }

    @Override
    protected void onInit() {
        createDialog();
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);
        et_content = (EditText) findViewById(R.id.et_content);
        et_contact = (EditText) findViewById(R.id.et_contact);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();
        } else if (i == R.id.tv_submit) {
            // Trimming makes whitespace-only text count as empty. The contact is not checked, so
            // it may be sent blank.
            if (EmptyUtils.isEmpty(et_content.getText().toString().trim())) {
                ToastUtils.showShortToast(this, "请填写反馈内容");
            } else {
                submit();
            }
        }
    }

    private void submit() {
        HttpParams httpParams = new HttpParams();
        // A missing cached token is sent as an empty string; the request is still made.
        httpParams.put("token", CacheData.getLoadCache(this).getString("token", ""));
        httpParams.put("content", et_content.getText().toString().trim());
        httpParams.put("contact", et_contact.getText().toString().trim());
        // Both callbacks dismiss the dialog, so it closes on a reply and on a failure.
        showDialog();
        HttpRequestModel.getInstance().onPostHttpOkGo(this, UrlBean.FEEDBACK, httpParams, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                dismissDialog();
                try {
                    JSONObject json = new JSONObject(response);
                    // The message is shown whatever the code; optString gives an empty toast text
                    // when the key is absent.
                    ToastUtils.showShortToast(FeedBackActivity.this, json.optString("message"));
                    // optInt returns 0 for a missing code, so only an explicit OK code closes the
                    // form. Any other code leaves the typed text in place for another try.
                    if (json.optInt("code") == Code.CODE_OK.getValue()) {
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                // The failure text from the callback is dropped in favour of a fixed string
                // resource.
                ToastUtils.showShortToast(FeedBackActivity.this, getString(R.string.net_request_failed));
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The submit was tagged with this activity, so a request still in flight is cancelled when
        // the screen is destroyed.
        OkGo.getInstance().cancelTag(this);
    }
}
