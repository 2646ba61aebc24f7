/*
 * Loads pages of Taobao search results for a keyword and hands them to the view. requestGoods
 * either starts over at page 1 or asks for the next page, then builds the query. On a 1001 answer
 * it turns each item into a GoodsBean with its display fields filled. It then passes the whole
 * page to onReceivedGoods together with the same loadMore flag it was called with.
 */
package com.brasatro.app.models

import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.bean.UrlBean
import com.brasatro.app.models.interfaces.ISearchAfterModel
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.CacheData
import com.brasatro.app.views.interfaces.ISearchAfterView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject
import java.net.URLEncoder
import java.util.LinkedList

/**
 * Keyword search over Taobao goods; the page counter restarts at 1 for every new search.
 */
class SearchAfterModel(private val view: ISearchAfterView) : ISearchAfterModel {
    /**
     * Changes before the request is sent, whatever the reply turns out to be.
     */
    var page = 1

    override fun requestGoods(keyword: String, sort: Int, is_coupon: Boolean, loadMore: Boolean) {
        // Example: a new search sets page 1; two load-more calls then request pages 2 and 3.
        if (loadMore) {
            page++
        } else {
            page = 1
        }
        val params: MutableMap<String, String> = LinkedHashMap()
        // HttpRequest joins the query without encoding, so the keyword is encoded here.
        params["q"] = URLEncoder.encode(keyword, "UTF-8")
        params["sort"] = sort.toString()
        params["is_coupon"] = is_coupon.toString()
        params["page"] = page.toString()
        params["type"] = "1"
        HttpRequest.BeginGet(UrlBean.SEARCH, params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val info = JSONObject(result)
                    if (info.optInt("code") == Code.CODE_OK.value) {
                        // A missing data object or array throws on use; the catch only prints it,
                        // and the view gets neither goods nor a toast.
                        val array = info.optJSONObject("data").optJSONArray("data")
                        val list: MutableList<GoodsBean> = LinkedList()
                        for (i in 0 until array.length()) {
                            val goods = Gson().fromJson(array.optString(i), GoodsBean::class.java)
                            // The rows show the display fields, which are filled by hand as the other lists do.
                            goods.img = goods.pic_url
                            // A null coupon_price gives "¥0", and 15 gives "¥15".
                            goods.coupon = "¥" + (goods.coupon_price ?: 0)
                            goods.person_num = goods.volume.toString()
                            goods.selling_price = CacheData.deleteZero(goods.final_price)
                            goods.price = CacheData.deleteZero(goods.price)
                            list.add(goods)
                        }
                        view.onReceivedGoods(list, loadMore)
                    } else {
                        // Any non-1001 code shows the server's message, which is an empty string
                        // if the key is missing.
                        view.onShowToast(info.optString("message"))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onFailed() {
                view.onShowToast(view.getContext().getString(R.string.net_request_failed))
            }
        })
    }
}
