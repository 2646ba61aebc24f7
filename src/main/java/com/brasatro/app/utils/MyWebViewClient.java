/*
 * Keeps every link inside the WebView and leaves certificate errors to the default handling.
 */
package com.brasatro.app.utils;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class MyWebViewClient extends WebViewClient
{


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request)
    {
        // Returning false lets the WebView load every requested URL itself rather than passing it
        // to another app.
        return false;
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // 证书错误时按默认处理取消加载
        super.onReceivedSslError(view, handler, error);
    }
}
