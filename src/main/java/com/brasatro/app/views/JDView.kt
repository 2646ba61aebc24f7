/*
 * Shows goods from the jingdong categories in a refreshable list that a switch flips between one
 * column and a two-column grid. onInit wires every listener first and only then asks JDModel for
 * the categories. onInitFirstClasses builds a "全部" tab and one tab per FirstClassBean, then
 * requests the first page. Tab position 0 means no category. Any other tab carries its
 * FirstClassBean, whose jingdong id is sent to the model. onInitGoodsCollection fills both
 * adapters with the same goods, so switching layouts needs no new request.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.os.Build
import android.support.design.widget.TabLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.CompoundButton
import com.brasatro.app.R
import com.brasatro.app.adapter.GoodsGridAdapter
import com.brasatro.app.adapter.GoodsPddAdapter
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.FirstClassBean
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.models.JDModel
import com.brasatro.app.ui.GoodsDetailActivity
import com.brasatro.app.ui.SearchActivity
import com.brasatro.app.utils.DetailBean
import com.brasatro.app.views.interfaces.IJDView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_jd.*

class JDView : BaseActivity(), IJDView {
    // Returns the activity itself, which the layout switch uses to build its layout managers.
    override fun onGetContext(): Context {
        return this
    }




    companion object {

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers pass a Context that is not an Activity, such as the
         * application context.
         */
        fun start(cxt: Context) {
            val intent = Intent(cxt, JDView::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            cxt.startActivity(intent)
        }
    }

    private val model: JDModel = JDModel(this)
    // Holds goods for the one-column list, the mode the screen starts in.
    private lateinit var mAdapter: GoodsPddAdapter

    // Holds the same goods as mAdapter, for the two-column grid.
    private lateinit var mAdapterHr: GoodsGridAdapter

    override fun onInit() {
        hideBottomUIMenu()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //android6.0以后可以对状态栏文字颜色和图标进行修改
            window.statusBarColor = resources.getColor(R.color.transparent)
            val decorView = window.decorView
            // LAYOUT_FULLSCREEN lets content draw under the transparent status bar, and
            // LIGHT_STATUS_BAR switches its icons to a dark colour.
            decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        mAdapter = GoodsPddAdapter(this)
        mAdapterHr = GoodsGridAdapter(this)

        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter

        title_search.setOnClickListener {
            SearchActivity.start(this)
        }

        back_ll.setOnClickListener { finish() }

        // Both adapters open the same detail screen with identical DetailBean fields; item_id is
        // turned into a string for itemId.
        mAdapter.setOnClickListener(object : IOnClickListener<GoodsBean> {
            override fun onClick(any: GoodsBean) {

                var detailBean = DetailBean()
                detailBean.itemId = any.item_id.toString()
                detailBean.type = 2
                detailBean.img = any.img
                detailBean.nonTb = true
                val intent = GoodsDetailActivity.newIntent(baseContext, detailBean)
                startActivity(intent)
            }
        })

        mAdapterHr.setOnClickListener(object : IOnClickListener<GoodsBean> {
            override fun onClick(any: GoodsBean) {

                var detailBean = DetailBean()
                detailBean.itemId = any.item_id.toString()
                detailBean.type = 2
                detailBean.img = any.img
                detailBean.nonTb = true
                val intent = GoodsDetailActivity.newIntent(baseContext, detailBean)
                startActivity(intent)
            }
        })

        // Refresh passes false and load-more passes true; onInitGoodsCollection clears both
        // adapters only when its more flag is false.
        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout?) {

                // A category tab reloads its own class id; the first tab reloads all JD goods.
                val curPos: Int = tabLayout.selectedTabPosition

                if (curPos == 0) {
                    model.requestCollection(false)
                } else {
                    // Tabs after position 0 are tagged with a FirstClassBean, but tab 0 holds a
                    // String, so the cast is only safe in this branch; jingdong must be non-null
                    // or !! throws.
                    model.requestCollection((tabLayout.getTabAt(curPos)!!.tag as FirstClassBean).jingdong!!, false)
                }
            }

            override fun onLoadMore(refreshLayout: RefreshLayout?) {

                val curPos: Int = tabLayout.selectedTabPosition
                if (curPos == 0) {
                    model.requestCollection(true)

                } else {
                    model.requestCollection((tabLayout.getTabAt(curPos)!!.tag as FirstClassBean).jingdong!!, true)
                }
            }
        })

        back_ll.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })

        // The checked value is ignored: each change flips the mode based on the current adapter,
        // so the first toggle from the list shows the grid.
        ll_switch.setOnCheckedChangeListener(object :CompoundButton.OnCheckedChangeListener{
            override fun onCheckedChanged(compoundButton: CompoundButton?, b: Boolean) {

                if(recyclerView!!.adapter is GoodsGridAdapter) {
                    recyclerView.layoutManager = LinearLayoutManager(onGetContext())
                    recyclerView.adapter = mAdapter
                }else{
                    recyclerView.layoutManager = GridLayoutManager(onGetContext(),2,GridLayoutManager.VERTICAL,false)
                    recyclerView.adapter = mAdapterHr
                }
            }
        })

        setOnFilterMenuClickListener(object : IOnClickListener<Int> {
            override fun onClick(any: Int) {

                // Codes 1 to 6 map to a sort field and direction. Any other value sends no
                // request. The first tab (cat 0) sorts all JD goods.
                val curPos: Int = tabLayout.selectedTabPosition
                val cat = if (curPos > 0) (tabLayout.getTabAt(curPos)!!.tag as FirstClassBean).jingdong!! else 0
                // For example, on a tab whose bean has jingdong 15, code 4 requests category 15
                // sorted by price ascending, passing false as in a refresh.
                when(any) {

                    1 -> {
                        model.executeGetCollection(cat, false, "id", "asc")
                    }
                    2 -> {
                        model.executeGetCollection(cat, false, "volume", "desc")
                    }
                    3 -> {
                        model.executeGetCollection(cat, false, "coupon_price", "asc")
                    }
                    4 -> {
                        model.executeGetCollection(cat, false, "price", "asc")
                    }
                    5 -> {
                        model.executeGetCollection(cat, false, "price", "desc")
                    }
                    6 -> {
                        model.executeGetCollection(cat, false, "commission_rate", "desc")
                    }

                }
            }

        })

        // Passes the tapped sort icon to showFilterMenu.
        iv_sort.setOnClickListener {
            showFilterMenu(it)
        }
        // Requested last, after every listener above is in place.
        model.requestClasses()
    }

    override fun onInitFirstClasses(collection: MutableList<FirstClassBean>) {

        // Tagged with a String, not a FirstClassBean, which is why every lookup treats position 0
        // separately.
        tabLayout.addTab(tabLayout.newTab().setText("全部").setTag("全部"))

        for (bean in collection) {
            tabLayout.addTab(tabLayout.newTab().setText(bean.name).setTag(bean))
        }

        // Attached only after the tabs exist, so the automatic selection of the first added tab
        // fires no request; the explicit call at the end of this method loads tab 0 instead.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Tapping the tab that is already selected does not reload.
            override fun onTabReselected(p0: TabLayout.Tab?) {

            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {

            }

            override fun onTabSelected(p0: TabLayout.Tab?) {

                if (p0 != null) {
                    if (p0.position == 0) {
                        model.requestCollection(false)
                    } else {
                        val fclassBean: FirstClassBean = p0.tag as FirstClassBean
                        model.requestCollection(fclassBean.jingdong!!, false)
                    }
                }
            }
        })

        model.requestCollection(false)
    }

    // Both spinners are stopped on every result. For example, a refresh with 20 goods clears both
    // adapters and each then holds those 20; a later load-more of 20 leaves each with 40.
    override fun onInitGoodsCollection(collection: MutableList<GoodsBean>, more: Boolean) {

        refreshLayout.finishRefresh()
        refreshLayout.finishLoadMore()

        if (!more) {
            mAdapter.clear()
            mAdapterHr.clear()
        }
        mAdapter.addAll(collection)
        mAdapterHr.addAll(collection)
    }

    // The activity_jd layout supplies the synthetic views used above, such as tabLayout,
    // recyclerView and refreshLayout.
    override fun onGetResId(): Int {
        return R.layout.activity_jd
    }



}
