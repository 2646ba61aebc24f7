// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.page.AlibcPage;

import java.util.Map;

/**
 * Opens trade pages. No trade is made here, so onTradeSuccess is never called; a page that
 * cannot be opened is reported through onFailure.
 */
public class AlibcTrade {
    private static final int ERROR_OPEN_PAGE = -1;

    /** Hands the page URL to whatever app views it (the Taobao app or a browser). */
    public static void show(Activity activity, AlibcPage page, AlibcShowParams showParams,
                            Object taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        if (page == null || TextUtils.isEmpty(page.getUrl())) {
            callback.onFailure(ERROR_OPEN_PAGE, "empty page url");
            return;
        }
        try {
            // showParams, taokeParams and exParams are ignored; the real SDK uses showParams to
            // choose the Taobao app or a web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.getUrl())));
        } catch (ActivityNotFoundException e) {
            callback.onFailure(ERROR_OPEN_PAGE, "no app can open " + page.getUrl());
        }
    }

    /** Loads the page into the given WebView, with the given clients when they are not null. */
    public static void show(Activity activity, WebView webView, WebViewClient webViewClient,
                            WebChromeClient webChromeClient, AlibcPage page, AlibcShowParams showParams,
                            Object taokeParams, Map<String, String> exParams, AlibcTradeCallback callback) {
        if (page == null || TextUtils.isEmpty(page.getUrl())) {
            callback.onFailure(ERROR_OPEN_PAGE, "empty page url");
            return;
        }
        if (webViewClient != null) {
            webView.setWebViewClient(webViewClient);
        }
        if (webChromeClient != null) {
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(page.getUrl());
    }
}
