/*
 * Requests pages of orders for an IOrderView from the taoke/order endpoint, either by order number
 * or as a filtered history. Both methods share mPage. A refresh sets it to 1. A load-more
 * increments it before sending and steps it back when the server returns a non-OK code or the
 * network fails. Each request adds the cached token and sorts by created_at descending. An OK
 * response is parsed from data.data into OrderBean objects with Gson and passed to
 * view.onInitOrders with the load-more flag. Parse exceptions show the exception message as a long
 * toast.
 */
package com.brasatro.app.models

import com.google.gson.Gson
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.OrderBean
import com.brasatro.app.models.interfaces.IOrderModel
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IOrderView
import com.valravel.soft.tbkcommon.network.HttpRequest
import java.util.LinkedList
import org.json.JSONObject

class OrderModel(private val view: IOrderView) : IOrderModel {
    /**
     * Shared by both order requests; the value here is the page that gets sent.
     */
    var mPage = 1

    override fun requestSearchOrder(sendType: Int, time: Int, orderNum: String, status: Int, page: Int, more: Boolean) {

        if (more) {
            mPage++
        } else {
            mPage = 1
        }
        val map : MutableMap<String,String> = mutableMapOf()
        // A sendType or status of -1 leaves that field out of the query.
        if (sendType!= -1) {
            map["sendType"] = sendType.toString()
        }
        if (status != -1) {
            map["search"] = "status:$status;type:1"
        }
        // Example: status 2 and orderNum "A1" give "status:2;type:1;trade_parent_id:A1". Status -1
        // gives "type:1;trade_parent_id:A1".
        val param = StringBuilder()
        if (status != -1) {
            param.append("status:$status;")
        }
        param.append("type:1;")
        param.append("trade_parent_id:$orderNum")
        map["search"] = param.toString()
        map["page"] = mPage.toString()
        map["orderBy"] = "created_at"
        map["searchJoin"] = "and"
        map["sortedBy"] = "desc"
        val token = CacheData.getLoadCache(view.getContext()).getString("token","")
        map["token"] = token!!
        val access = "https://youpin.iwxapp.com/v4/taoke/order"
        HttpRequest.BeginGet(access,map,object :IReceivedListener<String>{
            override fun onSucceed(info: String) {
                try {
                    val infoObj = JSONObject(info)
                    val code = infoObj.optInt("code")
                    // Codes other than 1001 are dropped without notice; a load-more ends with no rows
                    // added and is tried again.
                    if (code == Code.CODE_OK.value) {
                        // A missing data object throws. The catch shows the exception message, and
                        // mPage is not stepped back on that path.
                        val listArray = infoObj.optJSONObject("data").optJSONArray("data")
                        val list : MutableList<OrderBean> = LinkedList()
                        for (i in 0 until listArray.length()) {
                            val j = listArray.optString(i)
                            val orderBean = Gson().fromJson(j, OrderBean::class.java)
                            list.add(orderBean)
                        }
                        view.onInitOrders(list,more)
                    } else if (more) {
                        mPage--
                        view.onInitOrders(LinkedList(), true)
                    }
                }catch (ex:Exception) {
                    ex.printStackTrace()
                    ToastUtils.showLongToast(view.getContext(),ex.message)
                }
            }

            // A failed refresh gives the view no callback; a failed load-more ends with no rows
            // added and is tried again.
            override fun onFailed() {
                if (more) {
                    mPage--
                    view.onInitOrders(LinkedList(), true)
                }
            }

        })
    }

    override fun requestHistoryOrder(sendType: Int, status: Int, time: Int, page: Int, more: Boolean, type: Int) {
        // Paging follows the same rules as the order-number search and moves the same counter.
        if (more) {
            mPage++
        } else {
            mPage = 1
        }
        val map : MutableMap<String,String> = mutableMapOf()
        if (sendType!= -1) {
            map["sendType"] = sendType.toString()
        }
        // Example: status 3 and type 2 give "status:3;type:2", while status -1 with type 2 gives
        // "type:2".
        if (status != -1) {
            map["search"] = "status:$status;type:$type"
        } else {
            map["search"] = "type:$type"
        }
        // time is sent only when it is not -1. Unlike the search request, no trade_parent_id
        // filter is added.
        if (time != -1) {
            map["time"] = time.toString()
        }
        map["searchJoin"] = "and"
        map["page"] = mPage.toString()
        map["orderBy"] = "created_at"
        map["sortedBy"] = "desc"
        val token = CacheData.getLoadCache(view.getContext()).getString("token","")
        map["token"] = token!!
        val access = "https://youpin.iwxapp.com/v4/taoke/order"
        HttpRequest.BeginGet(access,map,object :IReceivedListener<String>{
            override fun onSucceed(info: String) {
                try {
                    val infoObj = JSONObject(info)
                    val code = infoObj.optInt("code")
                    // Non-1001 codes produce no message; a load-more ends with no rows added and is
                    // tried again.
                    if (code == Code.CODE_OK.value) {
                        val listArray = infoObj.optJSONObject("data").optJSONArray("data")
                        val list : MutableList<OrderBean> = LinkedList()
                        for (i in 0 until listArray.length()) {
                            val j = listArray.optString(i)
                            val orderBean = Gson().fromJson(j, OrderBean::class.java)
                            list.add(orderBean)
                        }
                        view.onInitOrders(list,more)
                    } else if (more) {
                        mPage--
                        view.onInitOrders(LinkedList(), true)
                    }
                }catch (ex:Exception) {
                    // As in the search request, a parse error does not step mPage back.
                    ex.printStackTrace()
                    ToastUtils.showLongToast(view.getContext(),ex.message)
                }
            }

            override fun onFailed() {
                // As in the search request, a failed refresh gives the view no callback.
                if (more) {
                    mPage--
                    view.onInitOrders(LinkedList(), true)
                }
            }

        })
    }
}
