/*
 * Fetches the withdrawal log for the token stored in the load cache, newest first, and hands it to
 * the view as a list of beans. A single GET carries the token. Its listener parses the JSON
 * envelope of code, message and data. Every failure path ends in a long toast on the view's
 * context: a non-OK code, a parse exception or a network failure.
 */
package com.brasatro.app.presenter

import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.WithdrawalDetailBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IWithdrawalDetailPresenter
import com.brasatro.app.views.interfaces.IWithdrawalDetailView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

// 提现详情Presenter
class WithdrawalDetailPresenter(private val view: IWithdrawalDetailView) :
    IWithdrawalDetailPresenter {

    /**
     * Returns at once. The listener later either calls onInitWithdrawalHistory or shows a toast,
     * never both.
     */
    override fun requestWithdrawalHistory() {
        // LinkedHashMap keeps the parameters in the insertion order written below.
        val paramsMap = LinkedHashMap<String, String>()
        paramsMap["orderBy"] = "created_at"
        paramsMap["sortedBy"] = "desc"
        // The token is re-read from the load cache on every call, so a token stored after login is
        // used on the next request.
        paramsMap["token"] = CacheData.getLoadCache(view.context).getString("token", "")

        HttpRequest.BeginGet(
            "https://api.example/v4/user/withdrawLog",
            paramsMap,
            object : IReceivedListener<String> {
                override fun onSucceed(result: String) {
                    try {
                        val jsonObj = JSONObject(result)
                        val code = jsonObj.optInt("code")
                        val message = jsonObj.optString("message")
                        if (code == Code.CODE_OK.value) {
                            // Expects a nested data.data array. If either level is missing, the
                            // opt call yields null, the next dereference throws, and the catch
                            // toasts the exception message.
                            val dataObj = jsonObj.optJSONObject("data").optJSONArray("data")
                            val dataBeans = ArrayList<WithdrawalDetailBean>()
                            val length = dataObj.length()
                            for (i in 0 until length) {
                                // Each element is read as its JSON text and mapped by Gson, so the
                                // list keeps the server's descending created_at order.
                                val jsonStr = dataObj.optString(i)
                                val dataBean = Gson().fromJson(jsonStr, WithdrawalDetailBean::class.java)
                                dataBeans.add(dataBean)
                            }
                            view.onInitWithdrawalHistory(dataBeans)
                        } else {
                            // A non-OK code leaves the view untouched and shows the code and
                            // server message joined in one toast.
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
            })
    }

}
