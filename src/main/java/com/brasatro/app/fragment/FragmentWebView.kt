/*
 * Hosts a web page in a tab and turns payment links tapped in it into an app payment request.
 * oldInstance stores url and title as arguments, and onInit loads that url. onInit also installs a
 * WebViewClient that catches links containing "pay_type", gets signed payment fields from the
 * server and sends a PayReq through TKApplication.api. onEvent handles the "WechatPay" event bus
 * message: it shows a toast and moves to the order page. onInit registers with EventBus and
 * onDestroy unregisters.
 */
package com.brasatro.app.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView

import com.brasatro.app.R
import com.brasatro.app.base.BaseTabFragment
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.EventBusBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.ui.TKApplication
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.SysUtils
import com.valravel.soft.tbkcommon.network.HttpRequest
import com.soft.valravel.toastplus.ToastPlus
import com.tencent.mm.opensdk.modelpay.PayReq

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class FragmentWebView : BaseTabFragment() {
    companion object {
        var sHome: FragmentWebView? = null

        // 返回实例
        fun oldInstance(url: String, title: String): FragmentWebView {
            // Arguments are set only on a call that finds no instance, so later calls with another
            // url or title get back the fragment still holding the first pair.
            if (sHome == null) {
                synchronized(FragmentMainHome::class.java) {
                    if (sHome == null) {
                        sHome = FragmentWebView()
                    }
                    val arg = Bundle()
                    arg.putString("url", url)
                    arg.putString("title", title)
                    sHome!!.arguments = arg
                }
            }
            return sHome!!
        }
    }

    override fun refresh() {
        // Sets the base class flag first, so it is set even when the method returns early below.
        this.setHasInit(true)

        if (getView()!!.findViewById<WebView>(R.id.webView) == null) {
            return
        }
        // After 500 ms on the WebView's thread, the libao index page replaces whatever is loaded,
        // with the cached token passed in the URL.
        getView()!!.findViewById<WebView>(R.id.webView).postDelayed({
            // The view may be gone by now: then there is nothing to load into.
            val webView = getView()?.findViewById<WebView>(R.id.webView) ?: return@postDelayed
            val url = String.format("https://h5.app-host.example/#/pages/libao/index?token=%s", CacheData.getToken(context!!))
            webView.loadUrl(url)
        }, 500)
    }

    override fun onResume() {
        super.onResume()
        getView()!!.findViewById<WebView>(R.id.webView).reload()
    }

    override fun onGetViewResId(): Int {
        return R.layout.fragment_webview;
    }

    override fun onGetInstance(view: View?) {

    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onInit(view: View?) {
        try{
            // Registering twice makes EventBus throw. Here the exception is printed, so the rest
            // of setup still runs.
            EventBus.getDefault().register(this)
        }catch (ex : Exception)
        {
            ex.printStackTrace()
        }

        // Gives an empty string when no url was stored, and arguments!! throws if the fragment has
        // no arguments at all.
        val curUrl = arguments!!.getString("url", "")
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
        getView()!!.findViewById<WebView>(R.id.webView).settings.cacheMode = WebSettings.LOAD_DEFAULT
        getView()!!.findViewById<WebView>(R.id.webView).requestFocusFromTouch()
        getView()!!.findViewById<WebView>(R.id.webView).loadUrl(curUrl)
        getView()!!.findViewById<WebView>(R.id.webView)!!.webViewClient =
            object : WebViewClient() {
                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    url: String?
                ): Boolean {
                    Log.d("load_url", url)
                    // Links without "pay_type" stay in this WebView.
                    if (!url!!.contains("pay_type"))
                    {
                        view?.loadUrl(url)
                        return false
                    }

                    //获取url中的field
                    val fieldValues = SysUtils.parseFieldFromUrl(url)
                    // A payment link with no fields parsed ends here: nothing is loaded and no
                    // request is made.
                    if (fieldValues == null || fieldValues.size <= 0)
                    {
                        return true
                    }
                    ///获取payType
                    val payType = fieldValues.firstOrNull { it -> it.first == "pay_type" }?.second
                    ///获取pk_id
                    val pk_id = fieldValues.firstOrNull { it -> it.first == "entity_id" }?.second
                    val cache_params = LinkedHashMap<String, String>()
                    // ""+null gives the text "null", so a missing field is sent as that word
                    // rather than left out.
                    cache_params.put("pay_type",""+payType)
                    cache_params.put("entity_id", ""+ pk_id)

                    cache_params.put("entity_id",pk_id.toString())

                    HttpRequest.BeginGet("https://api.app-host.example/v4/wechat/payment/app",cache_params,
                        object : IReceivedListener <String>{
                            override fun onSucceed(result: String) {
                                try {
                                    val jsonRootObject = JSONObject(result)
                                    //获取code节点的值
                                    val retcode = jsonRootObject.optInt("code")
                                    val message = jsonRootObject.optString("message")

                                    // A response whose code equals Code.CODE_OK builds and sends a
                                    // PayReq from "data". Any other code, including the 0 that
                                    // optInt returns when "code" is absent, shows "message" as a
                                    // centred toast.
                                    when(retcode){
                                        Code.CODE_OK.value ->{
                                            // If "data" is missing, the field reads below throw,
                                            // and the catch only prints the error.
                                            val jsonObject = jsonRootObject.optJSONObject("data")
                                            var req = PayReq();
                                            req.appId			= jsonObject.optString("appid")
                                            req.partnerId		= jsonObject.optString("partnerid")
                                            req.prepayId		= jsonObject.optString("prepayid")
                                            req.nonceStr		= jsonObject.optString("noncestr")
                                            req.timeStamp		= jsonObject.optString("timestamp")
                                            req.packageValue	= jsonObject.optString("package")
                                            req.sign			= jsonObject.optString("sign")
                                            req.extData			= "app data";
                                            // Nothing here waits for the payment outcome; onEvent
                                            // reacts to the later "WechatPay" event instead.
                                            TKApplication.api.sendReq(req);
                                        }
                                        else ->ToastPlus.show(this@FragmentWebView.context!!,message, Gravity.CENTER, false)
                                    }
                                }catch (e : Exception){
                                    e.printStackTrace()
                                }
                            }

                            // A failed request leaves the page as it was and shows no message.
                            override fun onFailed() {

                            }
                        },false,false)

                    // Returning true stops the WebView from navigating to the payment link itself.
                    return true
                }
            }
        getView()!!.findViewById<WebView>(R.id.webView).webChromeClient = WebChromeClient()
        getView()!!.findViewById<ImageView>(R.id.back_view).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (getView()!!.findViewById<WebView>(R.id.webView).canGoBack()) {
                    getView()!!.findViewById<WebView>(R.id.webView).goBack()
                }
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        try{
            // Pairs with the register in onInit, so the bus stops delivering events to this
            // fragment once it is destroyed.
            EventBus.getDefault().unregister(this)
        }catch (ex : Exception)
        {
            ex.printStackTrace()
        }

    }

    /**
     * MAIN mode delivers the event on the UI thread, which the WebView and toast calls need.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(model: EventBusBean){
        when(model.view_name){
            "WechatPay" ->{
                var message = ""
                when(model.flag){
                    // Flags 0, -1 and -2 map to success, failure and cancel. Any other flag leaves
                    // the message empty, and the toast below is still shown.
                    0 ->message = "支付成功"
                    -1 ->message = "支付失败"
                    -2 ->message = "支付取消"
                }
                // Whatever the outcome, the WebView moves to the order page with the cached token.
                getView()!!.findViewById<WebView>(R.id.webView).loadUrl(String.format("https://h5.app-host.example/#/pages/libao/order?token=%s", CacheData.getToken(context!!)))
                ToastPlus.show(context!!,message, Gravity.CENTER, false)
            }
        }
    }
}
