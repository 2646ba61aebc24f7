/*
 * Shows a paged list of notification messages for one of three tabs, loaded from a remote endpoint
 * into an EasyRecyclerView. Every load goes through getMessageTab, which reads the shared page and
 * type fields, so callers set those fields first. The initial post, pull-to-refresh and tab
 * switches reset page to 1 and clear the adapter, while load-more only increments page. Responses
 * are parsed into MessageBean rows and appended. Failures, network errors and an empty first page
 * swap the list for the no-data view.
 */
package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.adapter.MessageAdapter
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.MessageBean
import com.brasatro.app.okhttp.HttpRequestModel
import com.brasatro.app.okhttp.RequestCallBack
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.lzy.okgo.OkGo
import org.json.JSONArray
import org.json.JSONObject
import java.util.LinkedList

class MessageActivity : BaseActivity(), View.OnClickListener {
    private var ll_nodata: LinearLayout? = null
    /**
     * Query type sent with each request. It starts at 2, the same value setSelectedIndicator gives
     * the third tab, and becomes 1 or 3 for the other two.
     */
    private var type: Int = 2
    /**
     * Page number sent with each request. It starts at 0, but the initial load sets it to 1 before
     * fetching, and load-more raises it by one per call.
     */
    private var page: Int = 0
    private var messageAdapter: MessageAdapter? = null
    private var mRecyclerView: EasyRecyclerView? = null
    private val httpRequestModel: HttpRequestModel = HttpRequestModel.getInstance()
    companion object {
        fun newIntent(context: Context): Intent = Intent(context, MessageActivity::class.java)

        fun start(cxt: Context) {
            val intent = newIntent(cxt)
            // FLAG_ACTIVITY_SINGLE_TOP makes Android reuse an instance already at the top of the
            // task instead of stacking a second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            cxt.startActivity(intent)
        }
    }

    override fun onInit() {
        inView()
    }

    private fun inView() {
        hideBottomUIMenu()
        ll_nodata = findViewById<LinearLayout>(R.id.ll_nodata)
        findViewById<LinearLayout>(R.id.ll_tab1).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab2).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_tab3).setOnClickListener(this)
        this.findViewById<TextView>(R.id.tv_title_name).text = "消息"

        mRecyclerView = findViewById<EasyRecyclerView>(R.id.swipe_target)
        mRecyclerView!!.setLayoutManager(LinearLayoutManager(this).apply {
            this.reverseLayout = false
            this.orientation = LinearLayoutManager.VERTICAL
        })
        // Pull-to-refresh restarts from page 1 and empties the list first, so the response
        // replaces rather than appends; a page still on its way is dropped.
        mRecyclerView!!.setRefreshListener {
            OkGo.getInstance().cancelTag(this)
            page = 1
            messageAdapter!!.clear()
            getMessageTab()
        }
        messageAdapter = MessageAdapter(this)
        // Fires when the footer becomes visible. It advances page before the fetch, so
        // getMessageTab asks for the next page (for example 1 becomes 2) and the response is
        // appended to the rows already shown.
        messageAdapter!!.setMore(R.layout.view_more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
                page += 1
                getMessageTab()
            }

            override fun onMoreClick() {

            }
        })
        mRecyclerView!!.adapter = messageAdapter!!
        // Initial load, posted to the refresh view's queue so it runs on the UI thread after this
        // setup returns, by which time the adapter it clears is assigned. It turns the spinner on,
        // and onSuccess or onError turns it off.
        mRecyclerView!!.swipeToRefresh.post(Runnable {
            mRecyclerView!!.setRefreshing(true)
            page = 1
            messageAdapter!!.clear()
            getMessageTab()
        })
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                this@MessageActivity.finish()
            }
        })
    }

    override fun onGetResId(): Int {
        return R.layout.activity_message
    }
    private fun getMessageTab() {
        // The login token from the cache goes into the query string; an absent token yields an
        // empty value rather than a failure here.
        val cookie = CacheData.getLoadCache(this).getString("token", "")
        httpRequestModel.onGetHttpOkGo(this, "https://shop-api.example/v4/system/notification?orderBy=id&sortedBy=desc&page=$page&token=$cookie&type=$type"
                , object : RequestCallBack {
            override fun onSuccess(result: String) {
                // The spinner stops before parsing, so it goes off on every success path,
                // including a non-OK code or a parse failure.
                mRecyclerView!!.setRefreshing(false)
                Log.d("MessageTab", result)
                try {
                    val jsonObject = JSONObject(result)
                    val code = jsonObject.getInt("code")
                    if (code == Code.CODE_OK.value) {
                        // The rows sit two levels deep: the response's data field is itself an
                        // object whose own data field holds the array.
                        val jsonObjectData = JSONObject(jsonObject.getString("data"))
                        val jsonArray = JSONArray(jsonObjectData.getString("data"))
                        val list = LinkedList<MessageBean>()
                        for (i in 0 until jsonArray.length()) {
                            val jsonResult = jsonArray.optJSONObject(i)
                            val messageBean = MessageBean()
                            // getString throws on any missing field, so one incomplete row sends
                            // the whole page into the catch block and none of its rows are added.
                            messageBean.createdAt = jsonResult.getString("created_at")
                            messageBean.message = jsonResult.getString("message")
                            messageBean.msgId = jsonResult.getString("id")
                            messageBean.title = jsonResult.getString("title")
                            list.add(messageBean)
                        }
                        messageAdapter!!.addAll(list)
                        // The no-data view shows only for an empty first page. An empty later
                        // page, say page 3, adds nothing and leaves the rows already loaded on
                        // screen.
                        if (list.size < 1 && this@MessageActivity.page <= 1) {
                            ll_nodata!!.visibility = View.VISIBLE
                            mRecyclerView!!.visibility = View.GONE
                        } else {
                            ll_nodata!!.visibility = View.GONE
                            mRecyclerView!!.visibility = View.VISIBLE
                        }
                    } else {
                        // A non-OK code only shows the server's message; the list and the no-data
                        // view keep their current visibility.
                        val string = jsonObject.getString("message")
                        ToastUtils.showShortToast(this@MessageActivity, string)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    ToastUtils.showShortToast(this@MessageActivity, "数据异常")
                    // Any parse failure hides the list, even when earlier pages were loaded
                    // successfully.
                    ll_nodata!!.visibility = View.VISIBLE
                    mRecyclerView!!.visibility = View.GONE
                }
            }

            override fun onError(message: String) {
                ToastUtils.showShortToast(this@MessageActivity, "网络异常")
                mRecyclerView!!.setRefreshing(false)
                // A network error hides the list on any page, not just the first.
                ll_nodata!!.visibility = View.VISIBLE
                mRecyclerView!!.visibility = View.GONE
            }
        })
    }

    /**
     * Empty override with no super call, so nothing runs here when a status bar color is
     * requested.
     */
    override fun setStatusBarColor(color: Int) {

    }

    /**
     * Handles the three tab rows, which inView registers with this listener.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.iv_title_back -> {
                finish()
            }
            R.id.ll_tab1 -> {
                setSelectedIndicator(true, false, false)
            }
            R.id.ll_tab2 ->
                setSelectedIndicator(false, true, false)
            R.id.ll_tab3 ->
                setSelectedIndicator(false, false, true)
        }
    }
    /**
     * Highlights one tab and dims the other two, then reloads with that tab's type. The first true
     * flag wins, and the mapping is tab1 to type 1, tab2 to type 3 and tab3 to type 2.
     */
    private fun setSelectedIndicator(isTab1: Boolean, isTab2: Boolean, isTab3: Boolean) {
        if (isTab1) {
            findViewById<TextView>(R.id.tv_name1)?.setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<TextView>(R.id.tv_tab1)?.visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_name3).setTextColor(ContextCompat.getColor(this, R.color.text_color2))
            findViewById<TextView>(R.id.tv_tab3).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_name2).setTextColor(ContextCompat.getColor(this, R.color.text_color2))
            findViewById<TextView>(R.id.tv_tab2).visibility = View.INVISIBLE
            this.type = 1
        } else if (isTab2) {
            findViewById<TextView>(R.id.tv_name1)?.setTextColor(ContextCompat.getColor(this, R.color.text_color2))
            findViewById<TextView>(R.id.tv_tab1)?.visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_name3).setTextColor(ContextCompat.getColor(this, R.color.text_color2))
            findViewById<TextView>(R.id.tv_tab3).visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_name2).setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<TextView>(R.id.tv_tab2).visibility = View.VISIBLE
            this.type = 3
        } else if (isTab3) {
            findViewById<TextView>(R.id.tv_name1)?.setTextColor(ContextCompat.getColor(this, R.color.text_color2))
            findViewById<TextView>(R.id.tv_tab1)?.visibility = View.INVISIBLE

            findViewById<TextView>(R.id.tv_name3).setTextColor(ContextCompat.getColor(this, R.color.black))
            findViewById<TextView>(R.id.tv_tab3).visibility = View.VISIBLE

            findViewById<TextView>(R.id.tv_name2).setTextColor(ContextCompat.getColor(this, R.color.text_color2))
            findViewById<TextView>(R.id.tv_tab2).visibility = View.INVISIBLE
            this.type = 2
        }
        // Switching tabs reloads from page 1 with the new type; a page of the old type still on
        // its way is dropped.
        OkGo.getInstance().cancelTag(this)
        page = 1
        messageAdapter!!.clear()
        // The spinner is turned on by hand because this reload is not started by a pull gesture;
        // the response callbacks turn it off.
        mRecyclerView!!.setRefreshing(true)
        getMessageTab()
    }
}
