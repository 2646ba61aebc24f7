/*
 * Backs the withdrawal screen with three independent server calls: loading the user record,
 * requesting an SMS code for a phone number, and posting the withdrawal. Each method builds a
 * parameter map and fires an asynchronous HttpRequest. Its listener then reads the shared JSON
 * envelope of code and message. Only the user-record and SMS results reach the view through
 * callbacks. The submit outcome appears only as a toast, and the methods share no state besides
 * the cached token they read.
 */
package com.brasatro.app.presenter

import android.util.Log
import android.view.Gravity
import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.presenter.interfaces.IWithdrawalPresenter
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IWithdrawalView
import com.valravel.soft.tbkcommon.network.HttpRequest
import com.soft.valravel.toastplus.ToastPlus
import org.json.JSONObject

// 提现Presenter
class WithdrawalPresenter(private val view: IWithdrawalView) : IWithdrawalPresenter {

    /**
     * Fetches the user record with the cached token and passes it to onInitMineInfo only when the
     * code is OK.
     */
    override fun requestMineInfo() {
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["token"] = CacheData.getLoadCache(view.context).getString("token", "")

        HttpRequest.BeginGet("https://api.example/v4/user",
                paramsMap,
                object : IReceivedListener<String> {
                    override fun onSucceed(result: String) {
                        try {
                            Log.e("124", result)
                            val jsonObj = JSONObject(result)
                            val code = jsonObj.optInt("code")
                            val message = jsonObj.optString("message")
                            if (code == Code.CODE_OK.value) {
                                // If data is absent, optJSONObject returns null and the next line
                                // throws, which the catch reports as a toast.
                                val dataObj = jsonObj.optJSONObject("data")
                                // optString on an inner object returns its JSON text, which Gson
                                // then parses. For example, data.data of {"a":1} arrives here as
                                // the string {"a":1}.
                                val dataStr = dataObj.optString("data")
                                val dataBean = Gson().fromJson(dataStr, MineInfoBean::class.java)
                                view.onInitMineInfo(dataBean)
                            } else {
                                ToastUtils.showLongToast(view.context, "错误码:$code,$message")
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showLongToast(view.context, e.message)
                        }
                    }

                    override fun onFailed() {
                        ToastUtils.showLongToast(view.context, R.string.net_request_failed)
                    }
                }, false, false)
    }

    /**
     * Requests a verification SMS for phoneno with type 2 and no token. The view hears the server
     * message on both the OK and non-OK branches, while parse errors and network failure only
     * toast.
     */
    override fun sendSms(phoneno: String) {
        // HashMap gives no defined order for the two parameters, unlike the LinkedHashMap used by
        // the other requests.
        val paramsMap = HashMap<String, String>()
        paramsMap["phone"] = phoneno
        paramsMap["type"] = "2"

        HttpRequest.BeginGet(
            "https://api.example/v4/user/withdrawSms",
            paramsMap,
            object : IReceivedListener<String> {
                override fun onSucceed(result: String) {
                    try {
                        val jsonObj = JSONObject(result)
                        val code = jsonObj.optInt("code")
                        val message = jsonObj.optString("message")
                        if (code == Code.CODE_OK.value) {
                            view.onSendCodeSucceed(message)
                        } else {
                            view.onSendCodeFailed(message)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showLongToast(view.context, e.message)
                    }
                }

                override fun onFailed() {
                    // Resolves the string resource to text before toasting, where the user-record
                    // failure handler passes the resource id.
                    ToastUtils.showLongToast(view.context, view.context.getString(R.string.net_request_failed))
                }
            }
        )
    }

    /**
     * Posts the amount, phone and SMS code with the cached token. Nothing is reported back to the
     * view, so the screen learns the outcome only from a toast.
     */
    override fun requestSubmit(realname: String, phone: String, value: Float, code: String) {
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["phone"] = phone
        // Float.toString formats the amount, e.g. 12.5f becomes "12.5" and 100f becomes "100.0".
        paramsMap["money"] = value.toString()
        paramsMap["credit_type"] = "1"
        paramsMap["code"] = code
        paramsMap["token"] = CacheData.getLoadCache(view.context).getString("token", "")

        HttpRequest.BeginPost("https://api.example/v4/user/withdraw",
                paramsMap,
                object : IReceivedListener<String> {
                    override fun onSucceed(result: String) {
                        try {
                            val jsonObj = JSONObject(result)
                            // This is the response status. It shadows the SMS code parameter
                            // inside the listener.
                            val code = jsonObj.optInt("code")
                            val message = jsonObj.optString("message")
                            if (code == Code.CODE_OK.value) {
                                ToastUtils.showShortToast(view.context, message)
                            } else {
                                // A rejection shows the server message through ToastPlus centred
                                // on screen, instead of the short toast used on success.
                                ToastPlus.show(view.context, message, Gravity.CENTER, false)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            ToastUtils.showLongToast(view.context, e.message)
                        }
                    }

                    override fun onFailed() {
                        ToastUtils.showLongToast(view.context, view.context.getString(R.string.net_request_failed))
                    }
                }, false)
    }

}
