/*
 * Runs an authorization page inside an embedded WebView through the Alibaba trade SDK and reads
 * the page's result. The intent carries the page URL, and onCreate passes it to AlibcTrade.show
 * together with this activity's WebViewClient. After each page load, the client pulls the
 * document's HTML through JavaScript. The inner helper then looks for a preformatted JSON block.
 * When that block parses, its code and message go to AuthResultActivity and this screen finishes.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.brasatro.app.R;
import com.brasatro.app.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.json.JSONTokener;

public class AuthStartActivity extends AppCompatActivity {

    WebView webView;
    String mAuth;
    public static Boolean isOpen = false;
    /**
     * Returning false lets the WebView load each navigated URL itself, so the auth flow's
     * redirects stay in this view.
     */
    WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("WebView", "onPageStarted");
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("WebView", "onPageFinished ");
            // evaluateJavascript delivers the script result JSON-encoded, so the HTML arrives as a
            // quoted string literal. Decoding it with JSONTokener restores the raw markup, and a
            // null or non-string result is skipped.
            view.evaluateJavascript("'<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>'", value -> {
                if (value == null) {
                    return;
                }
                try {
                    Object decoded = new JSONTokener(value).nextValue();
                    if (decoded instanceof String) {
                        new InJavaScriptLocalObj().showSource((String) decoded);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            super.onPageFinished(view, url);
        }

    };


    /**
     * The URL travels in the auth_url extra, which onCreate reads back.
     */
    public static Intent newIntent(Context context, String auth) {
        Intent intent = new Intent(context, AuthStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("auth_url", auth);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth_start);
        webView = (WebView) findViewById(R.id.web_view);
        findViewById(R.id.textView33).setOnClickListener(view -> finish());

        mAuth = getIntent().getStringExtra("auth_url");
        Map<String, String> exParams = new HashMap<>();
        // JavaScript must be enabled for the HTML extraction in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);

        exParams.put("isv_code", "appisvcode");
        exParams.put("alibaba", "阿里巴巴");    //自定义参数部分，可任意增删改
        exParams.put("isv_code", "appisvcode");

        AlibcPage alibcPage = new AlibcPage(mAuth);
        // The page opens as H5 in this activity's WebView with mWebViewClient, the client whose
        // onPageFinished reads the result.
        AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
        AlibcTrade.show(this, webView, mWebViewClient, null, alibcPage, alibcShowParams, null, null, new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(TradeResult tradeResult) {
                //交易成功回调
            }

            @Override
            public void onFailure(int i, String s) {
                //交易失败回调
                ToastUtils.showShortToast(getBaseContext(), "打开网页失败,错误码:" + i + "," + s);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result to the auth SDK's CallbackContext without calling super.
        CallbackContext.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back only steps through the WebView history and never closes the activity. The screen is
        // left through the textView33 control.
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the trade SDK before the activity is torn down.
        AlibcTradeSDK.destory();
        super.onDestroy();
    }


    final class InJavaScriptLocalObj {
        public void showSource(String html) {
            Log.d("HTML", html);
            // Only HTML that contains a pre element with this exact style attribute is treated as
            // a result page.
            if (html.contains("<pre style=\"word-wrap: break-word; white-space: pre-wrap;\"")) {
                Log.d("1001", html);
                // Cuts from the first '{' to the first '}' inclusive. A flat object such as
                // {"code":0,"message":"ok"} inside the pre block is therefore taken whole. Parse
                // failures are only logged.
                String data = html.substring(html.indexOf("{"), html.indexOf("}") + 1);
                Log.d("1001", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.optInt("code");
                    String message = jsonObject.optString("message");
                    startActivity(AuthResultActivity.Companion.newIntent(AuthStartActivity.this, code, message));
                    finish();

                } catch (Exception e) {
                    e.printStackTrace();

                }
            }
        }
    }
}
