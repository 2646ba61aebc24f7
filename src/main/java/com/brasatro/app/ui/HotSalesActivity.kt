/*
 * requestGoods builds the list URL from the link's query and a page number and loads it with
 * HttpRequest.BeginGet. The first load and pull-to-refresh ask for page 1. The load-more footer
 * asks for the next page while mPage is below mTotalPage. Both paging fields change only when a
 * reply parses with the OK code. Every outcome either ends the refresh spinner, stops the footer,
 * or both.
 */
package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView

import com.google.gson.Gson
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.adapter.PickBabyAdapter
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.bean.UrlBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.DetailBean
import com.brasatro.app.utils.ToastUtils
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

/**
 * The goods list behind a DIY "more" link: the coupon goods for the link's query (for example
 * "?search=type:1;tag:2"), page by page, under the section title.
 */
class HotSalesActivity : BaseActivity() {
    companion object {
        /**
         * query is the link with "hongtang://list" removed. Callers pass the application context.
         */
        fun start(cxt: Context, title: String, query: String) {
            val intent = Intent(cxt, HotSalesActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("query", query)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            cxt.startActivity(intent)
        }
    }

    private lateinit var mAdapter: PickBabyAdapter
    private lateinit var mRecycler: EasyRecyclerView
    /**
     * The link query without its leading "?", so requestGoods can append "&page=".
     */
    private var mQuery = ""
    private var mPage = 1
    private var mTotalPage = 1

    override fun onGetResId(): Int {
        return R.layout.activity_hot_sales
    }

    override fun onInit() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title") ?: ""
        // removePrefix strips a single leading "?": "?search=type:1;tag:2" becomes
        // "search=type:1;tag:2", and a query without "?" is unchanged.
        mQuery = (intent.getStringExtra("query") ?: "").removePrefix("?")
        mRecycler = findViewById(R.id.rv_goods)
        mAdapter = PickBabyAdapter(this)
        mAdapter.setOnClickListener(object : IOnClickListener<GoodsBean> {
            override fun onClick(any: GoodsBean) {
                // A null item_id or pic_url is passed on as an empty string.
                startActivity(GoodsDetailActivity.newIntent(this@HotSalesActivity, DetailBean(any.item_id ?: "", any.pic_url ?: "", any.type, false)))
            }
        })
        mAdapter.setMore(R.layout.view_more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                // For example, with page 2 of 3 loaded, showing the footer requests page 3; at
                // page 3 of 3 the footer stops instead.
                if (mPage < mTotalPage) {
                    requestGoods(mPage + 1)
                } else {
                    mAdapter.stopMore()
                }
            }

            override fun onMoreClick() {
            }
        })
        mRecycler.setLayoutManager(LinearLayoutManager(this))
        mRecycler.setAdapter(mAdapter)
        mRecycler.setRefreshListener { requestGoods(1) }
        requestGoods(1)
    }

    /**
     * Page 1 replaces the list, later pages add to it. data.meta.pagination.total_pages bounds
     * the paging.
     */
    private fun requestGoods(page: Int) {
        // With query "search=type:1;tag:2" and page 2 this gives COUPON_TAB +
        // "?search=type:1;tag:2&page=2"; an empty query gives "?page=2".
        val url = UrlBean.COUPON_TAB + "?" + (if (mQuery.isEmpty()) "" else "$mQuery&") + "page=" + page
        HttpRequest.BeginGet(url, null, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                mRecycler.setRefreshing(false)
                try {
                    val json = JSONObject(result)
                    // A non-OK code toasts the server message and stops loading more, leaving the
                    // list and the page counters unchanged.
                    if (json.optInt("code") != Code.CODE_OK.value) {
                        ToastUtils.showShortToast(this@HotSalesActivity, json.optString("message"))
                        mAdapter.stopMore()
                        return
                    }
                    val data = json.optJSONObject("data")
                    val items = data?.optJSONArray("data")
                    val list = ArrayList<GoodsBean>()
                    // A missing "data" object or inner array yields zero items rather than an
                    // exception.
                    for (i in 0 until (items?.length() ?: 0)) {
                        // A malformed item throws here, before clear, so the list already shown is
                        // kept.
                        list.add(Gson().fromJson(items!!.getString(i), GoodsBean::class.java))
                    }
                    // Without meta.pagination.total_pages the total becomes the page just loaded:
                    // page 1 with no meta gives mTotalPage 1, and paging ends.
                    mTotalPage = data?.optJSONObject("meta")?.optJSONObject("pagination")?.optInt("total_pages", page) ?: page
                    mPage = page
                    if (page == 1) {
                        mAdapter.clear()
                    }
                    mAdapter.addAll(list)
                    // An empty page also stops loading more, even when total_pages reports more
                    // pages.
                    if (list.isEmpty() || mPage >= mTotalPage) {
                        mAdapter.stopMore()
                    }
                    findViewById<View>(R.id.tv_nodata).visibility = if (mAdapter.count == 0) View.VISIBLE else View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                    mAdapter.stopMore()
                }
            }

            override fun onFailed() {
                mRecycler.setRefreshing(false)
                // A failed request keeps the current list and page, ending both the refresh and
                // the footer.
                mAdapter.stopMore()
            }
        })
    }
}
