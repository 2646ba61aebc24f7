/*
 * Fetches income order history for a chosen date_type and hands a Gson-parsed IncomeHistoryBean to
 * the IIncomesView. The request carries the cached token plus date_type. A non-OK code, a parse
 * error or a network failure each end in a long toast instead of a view callback.
 */
package com.brasatro.app.presenter

import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.IncomeHistoryBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.presenter.interfaces.IIncomesPresenter
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IIncomesView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

class IncomesPresenter(private val view: IIncomesView) : IIncomesPresenter {

    override fun requestHistory(date_type: String) {
        val token = CacheData.getLoadCache(view.getContext()).getString("token", "")
        // mutableMapOf keeps insertion order, so the token goes first and date_type second.
        val params = mutableMapOf("token" to token, "date_type" to date_type)
        HttpRequest.BeginGet("https://api.shop.example/v4/taoke/chart/order", params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val jsb = JSONObject(result)
                    val code = jsb.optInt("code")
                    val msg = jsb.optString("message")
                    if (code == Code.CODE_OK.value) {
                        // The data field is read as a string and mapped as a whole onto
                        // IncomeHistoryBean.
                        val h = jsb.optString("data")
                        val history = Gson().fromJson(h, IncomeHistoryBean::class.java)
                        view.onInitHistory(history)
                    } else {
                        // The toast joins the code and the message; for example, code 500 with
                        // message busy shows 错误码:500,busy.
                        ToastUtils.showLongToast(view.getContext(), "错误码:$code,$msg")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showLongToast(view.getContext(), e.message!!)
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(
                    view.getContext(),
                    view.getContext().getString(R.string.net_request_failed)
                )
            }
        })
    }
}
