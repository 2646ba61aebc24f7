/*
 * Posts an order number for the logged-in user and reports the outcome only as a long toast. The
 * token comes from the login cache. Whatever message the server returns is shown without looking
 * at its code field.
 */
package com.brasatro.app.models

import com.brasatro.app.R
import com.brasatro.app.bean.UrlBean
import com.brasatro.app.models.interfaces.ISubmitOrderModel
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

/**
 * Claims an order by its number; the server's message is shown either way.
 */
class SubmitOrderModel(private val view: IView) : ISubmitOrderModel {

    override fun requestSubmitOrder(orderNum: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["trade_parent_id"] = orderNum
        // Read from the login cache at call time; with no saved token, an empty string is sent.
        params["token"] = CacheData.getLoadCache(view.getContext()).getString("token", "")!!
        HttpRequest.BeginPost(UrlBean.SUBMIT_ORDER, params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val infoObj = JSONObject(result)
                    // A reply without a message key shows an empty toast; only unparsable JSON
                    // reaches the catch, which shows the parser's message instead.
                    ToastUtils.showLongToast(view.getContext(), infoObj.optString("message"))
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ToastUtils.showLongToast(view.getContext(), ex.message)
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.getContext(), R.string.net_request_failed)
            }
        }, false)
    }
}
