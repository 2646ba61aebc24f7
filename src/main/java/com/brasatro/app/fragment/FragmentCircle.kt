/*
 * Shows one web page in a WebView, with a back button that steps through that page's own history.
 * oldInstance hands out a single fragment kept in the companion. The base class takes the layout
 * from onGetViewResId, onInit sets up the WebView and loads the page, and refresh reloads it
 * later.
 */
package com.brasatro.app.fragment

import android.os.Build
import android.os.Handler
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.brasatro.app.R
import com.brasatro.app.base.BaseFragment
import com.brasatro.app.utils.AccountUtil

class FragmentCircle : BaseFragment() {
    companion object {
        /**
         * Kept for the life of the process, so every oldInstance call after the first returns this
         * same fragment.
         */
        private var sHome: FragmentCircle? = null

        // 返回实例
        fun oldInstance(): FragmentCircle {
            // Double-checked: the unlocked test skips the lock once the fragment exists, and the
            // second test inside the lock stops two threads that both saw null from each creating
            // a fragment.
            if (sHome == null) {
                synchronized(FragmentCircle::class.java) {
                    if (sHome == null) {
                        sHome = FragmentCircle()
                    }
                }
            }
            return sHome!!
        }
    }

    override fun refresh() {
        super.refresh()
        // Handler() is bound to the calling thread's looper, so the reload runs there after 500
        // ms. Without a token there is no reload. Any exception, such as a null context or view
        // after detaching hitting !!, is printed rather than thrown.
        Handler().postDelayed({
            try {
                if (AccountUtil.hasToken(context!!)) {
                    getView()!!.findViewById<WebView>(R.id.webView).reload()
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }, 500)

    }

    override fun onGetViewResId(): Int {
        return R.layout.fragment_circle;
    }

    override fun onGetInstance(view: View) {
    }

    override fun onInit(view: View) {
        getView()!!.findViewById<ImageView>(R.id.back_view).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Goes back only within the WebView's own history; on the first page the tap does
                // nothing.
                if (getView()!!.findViewById<WebView>(R.id.webView).canGoBack()) {
                    getView()!!.findViewById<WebView>(R.id.webView).goBack()
                }
            }
        })

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {  //API级别大于21时允许混合内容
            getView()!!.findViewById<WebView>(R.id.webView).settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        }
        //允许加载网络图片
        getView()!!.findViewById<WebView>(R.id.webView).settings.blockNetworkImage = false
        getView()!!.findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        getView()!!.findViewById<WebView>(R.id.webView).settings.useWideViewPort = true
        getView()!!.findViewById<WebView>(R.id.webView).settings.loadWithOverviewMode = true
        getView()!!.findViewById<WebView>(R.id.webView).settings.saveFormData = false
        getView()!!.findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        getView()!!.findViewById<WebView>(R.id.webView).requestFocusFromTouch()
            getView()!!.findViewById<WebView>(R.id.webView).loadUrl("https://mo.m.taobao.com/union/chaojidanpin20181201")
        // Installing any WebViewClient keeps link navigation inside this WebView instead of
        // handing it to another app.
        getView()!!.findViewById<WebView>(R.id.webView)!!.webViewClient = WebViewClient()
        getView()!!.findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()

    }
}
