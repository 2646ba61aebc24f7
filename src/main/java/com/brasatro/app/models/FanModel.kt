/*
 * Fetches a paged friend list from the user/friends endpoint, filtered by level and optionally by
 * phone, and hands the rows to an IFanView. requestFanInfo reads the token from the load cache and
 * builds the query. On success it parses data.data into FanBean objects with Gson and passes them
 * with data.meta.total to view.onInitFanInfo. page and level persist across calls. A refresh
 * resets page, a load-more advances it, and an empty result resets it. Error codes, parse
 * exceptions and network failures only show a long toast.
 */
package com.brasatro.app.models

import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.FanBean
import com.brasatro.app.models.interfaces.IFanModel
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IFanView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

class FanModel(private val view: IFanView) : IFanModel {
    var page = 1
    var level = 1
    override fun requestFanInfo(loadMore: Boolean, phone: String) {
        val params: MutableMap<String, String> = LinkedHashMap()
        val token = CacheData.getLoadCache(view.getContext()).getString("token", "")
        params["token"] = token!!
        params["level"] = level.toString()
        // An empty phone means no phone filter is sent.
        if (phone != "") {
            params["phone"] = phone
        }
        // Load-more pre-increments page and sends it, so page 3 sends 4. A refresh sets page to 1
        // and sends no page parameter at all.
        if (loadMore) {
            params["page"] = (++page).toString()
        } else {
            page = 1
        }
        val access = "https://youpin.iwxapp.com/v4/user/friends"
        HttpRequest.BeginGet(access, params, object : IReceivedListener<String> {
            override fun onSucceed(info: String) {
                try {
                    val infoObj = JSONObject(info)
                    val code = infoObj.optInt("code")
                    val message = infoObj.optString("message")
                    if (code == Code.CODE_OK.value) {
                        val total = infoObj.optJSONObject("data").optJSONObject("meta").optInt("total")
                        val array = infoObj.optJSONObject("data").optJSONArray("data")
                        val list : MutableList<FanBean> = ArrayList()
                        for (i in 0 until array.length()) {
                            val j = array.optString(i)
                            val bean = Gson().fromJson(j, FanBean::class.java)
                            list.add(bean)
                        }
                        // An empty result resets the counter, so the next load-more after it
                        // requests page 2.
                        if (list.size < 1) {
                            page = 1
                        }
                        view.onInitFanInfo(list, total, loadMore)
                    } else {
                        ToastUtils.showLongToast(view.getContext(), "错误码:$code,$message")
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                    ToastUtils.showLongToast(view.getContext(), ex.message)
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.getContext(), R.string.net_request_failed)
            }
        })
    }
}
