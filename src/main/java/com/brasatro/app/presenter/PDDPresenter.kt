/*
 * Loads top-level categories and paged coupon goods lists for an IPDDView. Responses are parsed by
 * hand with org.json and item by item with Gson, and the results are delivered as LinkedLists.
 * requestClasses asks for categories with parent_id 0, status 1 and type 3, sorted by sort
 * descending. executeGetCollection keeps the current page in mPage, and each call builds on the
 * page left by the previous one, so load-more calls should not overlap. Failures are shown by
 * toast, and only the goods request rolls its page back.
 */
package com.brasatro.app.presenter

import android.view.Gravity
import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.FirstClassBean
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.presenter.interfaces.IPDDPresenter
import com.brasatro.app.ui.interfaces.IPDDView
import com.brasatro.app.utils.ToastUtils
import com.valravel.soft.tbkcommon.network.HttpRequest
import com.soft.valravel.toastplus.ToastPlus
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

class PDDPresenter(private val view: IPDDView) : IPDDPresenter {
    /**
     * Holds the page number of the latest collection request, starting at 1. It is public and
     * mutable, so outside writes also change the next page requested.
     */
    var mPage: Int = 1
    override fun requestClasses() {
        val params = LinkedHashMap<String, String>()
        // search holds field:value filters, and here parent_id is pinned to 0.
        params["search"] = "parent_id:0"
        params["status"] = "1"
        params["type"] = "3"
        //排序字段
        params["orderBy"] = "sort"
        //排序规则
        params["sortedBy"] = "desc"
        //where条件查询连接符
        params["searchJoin"] = "and"

        HttpRequest.BeginGet("https://api.shop.example/v4/taoke/category", params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val jsb = JSONObject(result)
                    // getInt and getString throw on missing fields, unlike the opt calls in
                    // executeGetCollection. Such failures reach the catch block and are only
                    // logged, with no toast.
                    val code = jsb.getInt("code")
                    if (code == Code.CODE_OK.value) {//请求成功
                        // Categories are nested as data.data, an array whose elements are each
                        // mapped to a FirstClassBean in array order.
                        val data = jsb.getString("data")
                        val jsonObject = JSONObject(data)
                        val first_classes = jsonObject.getString("data")
                        val jsonArray = JSONArray(first_classes)
                        val firstClassBeans = LinkedList<FirstClassBean>()
                        for (i in 0 until jsonArray.length()) {
                            val opt = jsonArray.getString(i)
                            firstClassBeans.add(Gson().fromJson(opt, FirstClassBean::class.java))
                        }
                        view.onInitFirstClasses(firstClassBeans)
                    } else {
                        ToastUtils.showShortToast(view.getContext(), jsb.getString("message"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed() {
                ToastPlus.show(
                    view.getContext(),
                    view.getContext().getString(R.string.net_request_failed)
                )
            }

        })
    }


    /**
     * orderBy is the sort field and sortedBy the sort direction.
     */
    override fun executeGetCollection(cat: Int, more: Boolean, orderBy: String, sortedBy: String) {
        // A fresh load resets to page 1; loading more advances the page before the request, e.g. 1
        // then 2 then 3, and steps it back when the request fails.
        if (!more) {
            mPage = 1
        } else {
            mPage++
        }
        val params = LinkedHashMap<String, String>()
        // A positive cat adds a category filter, so cat 12 gives cat:12;type:3, while zero or a
        // negative value lists all type 3 items.
        params["search"] = if (cat > 0) "cat:$cat;type:3" else "type:3"
        //where条件查询连接符
        params["searchJoin"] = "and"
        //排序字段
        params["orderBy"] = orderBy
        //排序规则
        params["sortedBy"] = sortedBy
        // The caller's orderBy is sent twice, as orderBy and as sort.
        params["sort"] = orderBy
        //第几页
        params["page"] = mPage.toString()
        HttpRequest.BeginGet("https://api.shop.example/v4/taoke/coupon", params,
            object : IReceivedListener<String> {
                override fun onSucceed(result: String) {
                    try {
                        val jsb = JSONObject(result)
                        // The code field is not checked here: the list is read straight from
                        // data.data. A missing level makes the chained call throw into the catch
                        // block.
                        val jsonObject = jsb.optJSONObject("data")
                        val jsonArray = jsonObject.optJSONArray("data")
                        val goodsData = LinkedList<GoodsBean>()
                        for (i in 0 until jsonArray.length()) {
                            val goodsBean =
                                Gson().fromJson(jsonArray.optString(i), GoodsBean::class.java)
                            goodsData.add(goodsBean)
                        }
                        // The more flag is forwarded unchanged alongside the list.
                        view.onInitGoodsCollection(goodsData, more)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // A parse failure also rolls the page back; for example, a failed page 3
                        // returns mPage to 2, so the next load-more asks for 3 again.
                        if (more) mPage--
                    }
                }

                override fun onFailed() {
                    // A fresh load leaves mPage at 1 here, since only load-more calls step it
                    // back.
                    if (more) mPage--
                    ToastPlus.show(
                        view.onGetContext(),
                        view.onGetContext().getString(R.string.net_request_failed),
                        Gravity.CENTER,
                        false
                    )
                }
            })
    }
}
