/*
 * Shows a browsable goods list that can switch between a one-column list and a two-column grid,
 * with category tabs, a sort menu, pull-to-refresh and load-more. onInit wires the views and
 * listeners, then asks the presenter for the categories and the first batch of goods. The
 * presenter reports back through onInitFirstClasses, which builds the tabs, and through
 * onInitGoodsCollection, which fills the adapters. Every request reads the shared mTaobao, orderBy
 * and sortedBy fields, so tab changes, sort choices and paging all keep the current filter. Both
 * adapters always receive the same items, so switching layouts shows the same goods without
 * reloading.
 */
package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout

import com.brasatro.app.R
import com.brasatro.app.adapter.GoodsGridAdapter
import com.brasatro.app.adapter.GoodsPddAdapter
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.FirstClassBean
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.presenter.PDDPresenter
import com.brasatro.app.presenter.interfaces.IPDDPresenter
import com.brasatro.app.ui.interfaces.IPDDView
import com.brasatro.app.utils.DetailBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener

class PDDActivity : BaseActivity(), IPDDView {
    /**
     * Both context getters return the activity itself, so the presenter and the adapters work with
     * this screen's context.
     */
    override fun getContext(): Context {
        return this
    }

    override fun onGetContext(): Context {
       return this
    }

    /**
     * mTaobao, orderBy and sortedBy hold the current category and sort, reused by every request so paging
     * and refresh keep the active filter. The first request sends 0 and two empty strings.
     */
    var mTaobao = 0
    var orderBy = ""
    var sortedBy = ""
    var mPage = 1
    /**
     * The presenter is built during field initialization with this activity as its view, so it
     * already exists when onInit starts sending requests.
     */
    val presenter: IPDDPresenter = PDDPresenter(this)
    /**
     * mAdapter backs the list layout and mAdapterHr backs the grid layout; onInitGoodsCollection
     * keeps their contents identical.
     */
    private lateinit var mAdapter: GoodsPddAdapter
    lateinit var mList : RecyclerView
    private lateinit var mAdapterHr : GoodsGridAdapter
    /**
     * The two requests at the end are sent only after both adapters and every listener exist,
     * because the presenter's callbacks write into both adapters and the tabs.
     */
    override fun onInit() {
        hideBottomUIMenu()
        // Context.getColor(Int) needs API 23, so the status bar colour is set only on M and newer.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            setStatusBarColor(getColor(R.color.color_white))
        }
        findViewById<View>(R.id.title_search).setOnClickListener {  SearchActivity.start(this) }
        mAdapter = GoodsPddAdapter(context)
        mAdapterHr = GoodsGridAdapter(this)
        mAdapter.setOnClickListener(object :IOnClickListener<GoodsBean>{
            override fun onClick(any: GoodsBean) {
                DetailBean().let {
                    it.itemId = any.getItem_id().toString()
                    it.type = 2
                    it.img = any.getImg()
                    it.nonTb = true
                    GoodsDetailActivity.newIntent(baseContext,it).let {
                        startActivity(it)
                    }
                }
            }
        })

        // Grid taps open the detail screen with type 3 and the item_id converted with toString.
        mAdapterHr.setOnClickListener(object :IOnClickListener<GoodsBean>{
            override fun onClick(any: GoodsBean) {
                DetailBean().let {
                    it.itemId = any.getItem_id().toString()
                    it.type = 3
                    it.img = any.getImg()
                    it.nonTb = true
                    GoodsDetailActivity.newIntent(baseContext,it).let {
                        startActivity(it)
                    }
                }
            }
        })
        mList = findViewById(R.id.recyclerView)
        // The isNestedScrollingEnabled setter needs API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mList.isNestedScrollingEnabled = false
        }
        // The screen starts in list mode with mAdapter, so the first checkbox toggle switches to
        // the grid.
        mList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)


        mList.setAdapter(mAdapter)


        // This replaces the listener set at 57, so list-mode taps open detail with type 3 and the
        // raw item_id.
        mAdapter.setOnClickListener(object : IOnClickListener<GoodsBean>{
            override fun onClick(any: GoodsBean) {
                DetailBean().let {
                    it.img = any.img
                    // item_id is force-unwrapped, so tapping an item whose item_id is null throws.
                    it.itemId = any.item_id!!
                    it.type = 3
                    it.nonTb = true
                    GoodsDetailActivity.newIntent(context,it).let {
                        startActivity(it)
                    }
                }
            }
        })

        // Load-more passes true and refresh passes false. onInitGoodsCollection clears the
        // adapters only when its more flag is false.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshLoadMoreListener(
                object : OnRefreshLoadMoreListener{
                    override fun onLoadMore(refreshLayout: RefreshLayout?) {
                            presenter.executeGetCollection(mTaobao,true,orderBy,sortedBy)
                    }

                    override fun onRefresh(refreshLayout: RefreshLayout?) {
                        presenter.executeGetCollection(mTaobao,false,orderBy,sortedBy)
                    }

                })
        findViewById<LinearLayout>(R.id.back_ll).setOnClickListener{
            finish()
        }

        // The current adapter decides the mode, not isChecked: a GoodsGridAdapter means grid is
        // showing, so switch to a one-column list, otherwise to a two-column grid.
        findViewById<CheckBox>(R.id.ll_switch).setOnCheckedChangeListener { buttonView, isChecked ->
                if(findViewById<RecyclerView>(R.id.recyclerView).adapter is GoodsGridAdapter){
                    // This LinearLayoutManager uses the default vertical orientation and the
                    // application context, not the activity.
                    findViewById<RecyclerView>(R.id.recyclerView).let {
                        it.layoutManager = LinearLayoutManager(TKApplication.getContext())
                        it.adapter = mAdapter
                    }
                }
                else{
                    findViewById<RecyclerView>(R.id.recyclerView).let {
                        // Two columns, vertical scrolling, not reversed.
                        it.layoutManager = GridLayoutManager(TKApplication.getContext(),2,GridLayoutManager.VERTICAL,false)
                        it.adapter = mAdapterHr
                    }
                }

        }

        // The menu passes Any. It is cast to Number, so a non-numeric value throws a
        // ClassCastException. For example, choosing 5 sets price descending. A value outside 1 to
        // 6 leaves the sort unchanged but still sends a request.
        setOnFilterMenuClickListener(object : IOnClickListener<Any> {
            override fun onClick(any: Any) {
                onClick((any as Number).toInt())
            }

            fun onClick(any: Int) {
                when (any) {
                    1 -> {
                        orderBy = "id"
                        sortedBy = "asc"
                    }
                    2 -> {
                        orderBy = "volume"
                        sortedBy = "desc"
                    }
                    3 -> {
                        orderBy = "coupon_price"
                        sortedBy = "asc"
                    }
                    4 -> {
                        orderBy = "price"
                        sortedBy = "asc"
                    }
                    5 -> {
                        orderBy = "price"
                        sortedBy = "desc"
                    }
                    6 -> {
                        orderBy = "commission_rate"
                        sortedBy = "desc"
                    }
                }
                // Sends a non-appending request, so the new sort replaces the shown items instead
                // of adding to them.
                presenter.executeGetCollection(mTaobao,false,orderBy,sortedBy)
            }
        })

        findViewById<ImageView>(R.id.iv_sort).setOnClickListener {
            showFilterMenu(it);
        }

        presenter.requestClasses()
        presenter.executeGetCollection(mTaobao,false,orderBy,sortedBy)
    }

    override fun onInitFirstClasses(collection: MutableList<FirstClassBean>) {
        findViewById<TabLayout>(R.id.tabLayout).also {
            // The Int tag 1 is how onTabSelected tells this tab apart from the category tabs,
            // which carry their FirstClassBean as the tag.
            it.addTab(it.newTab().setText("所有").setTag(1))
            for(bean in collection){
                it.addTab(it.newTab().setText(bean.name).setTag(bean))
            }
            // The listener is attached after all tabs are added, so a selection made during setup
            // does not trigger a request. Reselecting the current tab does nothing.
            it.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener{
                override fun onTabReselected(p0: TabLayout.Tab?) {

                }

                override fun onTabUnselected(p0: TabLayout.Tab?) {

                }

                // The "所有" tab carries an Int tag, clears the category and resets the sort to id
                // ascending. A category tab changes only mTaobao and keeps the current sort.
                override fun onTabSelected(p0: TabLayout.Tab?) {
                    p0?.let {
                        if(it.tag is Int){
                            mTaobao = 0
                            orderBy = "id"
                            sortedBy = "asc"
                        }else if (it.tag is FirstClassBean){
                            // taobao is force-unwrapped, so a category with a null taobao throws
                            // here.
                            mTaobao = (it.tag as FirstClassBean).taobao!!
                        }


                    }
                    // The request is sent even when p0 is null or carries another tag type, using
                    // the current state.
                    presenter.executeGetCollection(mTaobao,false,orderBy,sortedBy)
                }

            })
        }

    }
    /**
     * Both indicators are finished no matter which gesture started the request. For example, a
     * refresh returning 20 items clears both adapters and leaves 20 in each, and a following
     * load-more returning 20 brings each to 40.
     */
    override fun onInitGoodsCollection(collection: MutableList<GoodsBean>, more: Boolean) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        if (!more){
            mAdapter.clear()
            mAdapterHr.clear()
        }
        mAdapter.addAll(collection)
        mAdapterHr.addAll(collection)
    }

    /**
     * BaseActivity inflates this layout, and every findViewById in this class depends on its ids.
     */
    override fun onGetResId(): Int {
        return R.layout.activity_pdd
    }
}
