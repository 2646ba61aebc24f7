/*
 * Loads goods collections and categories for an IJDView over HTTP GET. The three collection
 * requests build query maps that differ only in the search filter and sort fields. Each one parses
 * data.data into GoodsBean objects with Gson and passes them to view.onInitGoodsCollection with
 * the load-more flag. requestClasses fetches categories with parent_id 0 and passes FirstClassBean
 * objects to view.onInitFirstClasses. On a non-OK code it toasts the server message instead. Every
 * result arrives through an IReceivedListener callback, so the view methods run whenever the
 * response comes back.
 */
package com.brasatro.app.models

import android.view.Gravity
import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.FirstClassBean
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IJDView
import com.valravel.soft.tbkcommon.network.HttpRequest
import com.soft.valravel.toastplus.ToastPlus
import com.torverix.jiataohui.models.interfaces.IJDModel
import java.util.LinkedList
import org.json.JSONArray
import org.json.JSONObject

class JDModel(private val view: IJDView) : IJDModel {
    /**
     * Page counter shared by all three collection requests. A load-more through any of them
     * continues from the last page any of them sent, and a refresh through any of them resets it
     * to 1.
     */
    var mPage = 1

    override fun requestCollection(more: Boolean) {
        if (more) {
            // Incremented before sending; a failed load-more steps it back.
            mPage++
        } else {
            mPage = 1
        }
        // Unfiltered query for type:2 goods, newest id first, with conditions joined by and.
        val json = LinkedHashMap<String, String>()
        json["search"] = "type:2"
        json["searchJoin"] = "and"
        json["orderBy"] = "id"
        json["sortedBy"] = "desc"
        json["page"] = mPage.toString()
        val access = "https://youpin.iwxapp.com/v4/taoke/coupon"
        HttpRequest.BeginGet(access, json, object : IReceivedListener<String> {
            override fun onSucceed(data: String) {
                try {
                    val info = JSONObject(data)
                    // A missing data object or array throws here. The exception is caught below
                    // and the view is not called.
                    val array = info.optJSONObject("data").optJSONArray("data")
                    val list: MutableList<GoodsBean> = LinkedList<GoodsBean>()
                    for (i in 0 until array.length()) {
                        val j = array.optString(i)
                        val bean = Gson().fromJson(j, GoodsBean::class.java)
                        list.add(bean)
                    }
                    view.onInitGoodsCollection(list, more)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Example: mPage is 2, a load-more sends 3 and parsing fails. mPage returns to
                    // 2, so the next load-more asks for 3 again. A failed refresh leaves it at 1.
                    if (more) mPage--
                }
            }

            override fun onFailed() {
                if (more) mPage--
                ToastPlus.show(view.onGetContext(), view.onGetContext().getString(R.string.net_request_failed), Gravity.CENTER, false)
            }
        })
    }

    override fun requestClasses() {
        // Query for categories with parent_id 0, status 1 and type 2, ordered by sort descending.
        val params: MutableMap<String, String> = LinkedHashMap()
        params["search"] = "parent_id:0"
        params["status"] = "1"
        params["type"] = "2"
        params["orderBy"] = "sort"
        params["sortedBy"] = "desc"
        params["searchJoin"] = "and"
        val access = "https://youpin.iwxapp.com/v4/taoke/category"
        HttpRequest.BeginGet(access, params, object : IReceivedListener<String> {
            override fun onSucceed(data: String) {
                try {
                    val info = JSONObject(data)
                    // getInt throws when code is absent or not numeric, which lands in the catch
                    // with no message to the user.
                    val code = info.getInt("code")
                    if (code == Code.CODE_OK.value) {
                        val dataBean = JSONObject(info.getString("data"))
                        // getString returns the nested array's JSON text, which is parsed again
                        // into a JSONArray.
                        val array = JSONArray(dataBean.getString("data"))
                        val list: MutableList<FirstClassBean> = LinkedList<FirstClassBean>()
                        for (i in 0 until array.length()) {
                            val j = array.getString(i)
                            val bean = Gson().fromJson(j, FirstClassBean::class.java)
                            list.add(bean)
                        }
                        view.onInitFirstClasses(list)
                    } else {
                        ToastUtils.showShortToast(view.onGetContext(), info.getString("message"))
                    }
                } catch (e: Exception) {
                    // Errors here are only logged, and the view gets neither categories nor a
                    // toast.
                    e.printStackTrace()
                }
            }

            override fun onFailed() {
                ToastPlus.show(view.onGetContext(), view.onGetContext().getString(R.string.net_request_failed))
            }
        })
    }

    /**
     * Same as the unfiltered call but limited to category cat, e.g. "cat:12;type:2".
     */
    override fun requestCollection(cat: Int, more: Boolean) {
        // Paging follows the unfiltered request and moves the same shared counter.
        if (more) {
            mPage++
        } else {
            mPage = 1
        }
        val json = LinkedHashMap<String, String>()
        json["search"] = "cat:$cat;type:2"
        json["searchJoin"] = "and"
        json["orderBy"] = "id"
        json["sortedBy"] = "desc"
        json["page"] = mPage.toString()
        val access = "https://youpin.iwxapp.com/v4/taoke/coupon"
        HttpRequest.BeginGet(access, json, object : IReceivedListener<String> {
            override fun onSucceed(data: String) {
                try {
                    val info = JSONObject(data)
                    val array = info.optJSONObject("data").optJSONArray("data")
                    val list: MutableList<GoodsBean> = LinkedList<GoodsBean>()
                    for (i in 0 until array.length()) {
                        val j = array.optString(i)
                        val bean = Gson().fromJson(j, GoodsBean::class.java)
                        list.add(bean)
                    }
                    view.onInitGoodsCollection(list, more)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (more) mPage--
                }
            }

            override fun onFailed() {
                if (more) mPage--
                ToastPlus.show(view.onGetContext(), view.onGetContext().getString(R.string.net_request_failed), Gravity.CENTER, false)
            }
        })
    }

    /**
     * orderBy is also sent as sort; sortedBy is the sort direction. Category 0 is all JD goods.
     */
    override fun executeGetCollection(cat: Int, more: Boolean, orderBy: String, sortedBy: String) {
        if (more) {
            mPage++
        } else {
            mPage = 1
        }
        val json = LinkedHashMap<String, String>()
        // Any cat of 0 or below drops the category filter. For example, cat 7 gives
        // "cat:7;type:2", while cat 0 or -1 gives "type:2".
        json["search"] = if (cat > 0) "cat:$cat;type:2" else "type:2"
        json["searchJoin"] = "and"
        json["orderBy"] = orderBy
        json["sortedBy"] = sortedBy
        json["sort"] = orderBy
        json["page"] = mPage.toString()
        val access = "https://youpin.iwxapp.com/v4/taoke/coupon"
        HttpRequest.BeginGet(access, json, object : IReceivedListener<String> {
            override fun onSucceed(data: String) {
                try {
                    val info = JSONObject(data)
                    val array = info.optJSONObject("data").optJSONArray("data")
                    val list: MutableList<GoodsBean> = LinkedList()
                    for (i in 0 until array.length()) {
                        val j = array.optString(i)
                        val bean = Gson().fromJson(j, GoodsBean::class.java)
                        list.add(bean)
                    }
                    view.onInitGoodsCollection(list, more)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (more) mPage--
                }
            }

            // On a failed refresh the counter stays at 1 and only the centered toast is shown.
            override fun onFailed() {
                if (more) mPage--
                ToastPlus.show(view.onGetContext(), view.onGetContext().getString(R.string.net_request_failed), Gravity.CENTER, false)
            }
        })
    }
}
