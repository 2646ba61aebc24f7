/*
 * In-app browser: newIntent and start pass a URL and a title as extras, and onInit configures a
 * WebView with JavaScript and DOM storage and loads the URL. The title bar's left icon steps back
 * through history and the right icon reloads. Status bar coloring from the base class is switched
 * off, and the bottom UI is hidden again on every resume.
 */
package com.brasatro.app.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String strUrl;
    private TextView tv_title_name;

    public static Intent newIntent(Context context, String url, String name) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("name", name);
        return intent;
    }

    /**
     * Adds NEW_TASK so callers may pass a non-activity Context, such as the application context.
     */
    public static void start(Context context, String url, String name){
        Intent intent =newIntent(context, url, name);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the bottom UI is hidden again after
        // returning from another screen.
        hideBottomUIMenu();
    }

    /**
     * Empty override, so no status bar color is applied on this screen.
     */
    @Override
    protected void setStatusBarColor(int statusBarColor) {
    }

    /**
     * NewApi is suppressed for the whole method; the tint calls below are guarded by explicit SDK
     * checks instead.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onInit() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(getIntent().getStringExtra("name"));
        ImageView iv = (ImageView) findViewById(R.id.iv_title_right);
        iv.setImageResource(R.drawable.webview_update);
        // The MULTIPLY mode is set from API 21, but the tint color only from API 23, because
        // getColor(int) needs it; on 21 and 22 the icon keeps its drawable colors.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iv.setImageTintMode(PorterDuff.Mode.MULTIPLY);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                iv.setImageTintList(ColorStateList.valueOf(getColor(R.color.title_bar_icon_tint_color)));
            }
        }
        iv.setOnClickListener(this);
        webView = (WebView) findViewById(R.id.webview);
        // Read once here; back and reload later work from the WebView's own history, not from this
        // field.
        strUrl = getIntent().getStringExtra("url");
        //启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //设置webview推荐使用的窗口
        webView.getSettings().setUseWideViewPort(true);
        //不使用缓存
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        //设置自适应屏幕，两者合用
        webView.getSettings().setLoadWithOverviewMode(true);
        //不保存侦听表格数据
        webView.getSettings().setSaveFormData(false);
        //启用DOM存储
        webView.getSettings().setDomStorageEnabled(true);
        //设置焦点
        webView.requestFocusFromTouch();
        //加载页面
        webView.loadUrl(strUrl);
        //不跳转到默认浏览器
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_title_left:
                // Back first walks the WebView's history and finishes only when there is no
                // earlier page.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.iv_title_right:
                // Because LOAD_NO_CACHE was set above, a reload fetches the page from the network
                // again.
                webView.reload();
                break;
        }
    }
}
