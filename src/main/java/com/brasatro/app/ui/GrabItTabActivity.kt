/*
 * buildSlots fills the slot list and finds the running slot. That position drives the initial
 * hour_type, the highlighted tab and the scroll position. Tapping a tab or pulling to refresh asks
 * ChildHomeModel for the goods of mHourType. The model answers through onInitHotSalesCollections;
 * the other IChildHomeView callbacks are left empty because this screen has no banner, grid or
 * topic.
 */
package com.brasatro.app.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import com.jude.easyrecyclerview.EasyRecyclerView
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.adapter.GrabItTabAdapter
import com.brasatro.app.adapter.RecyclerHorizGrabAdapter
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.DiyBannerBean
import com.brasatro.app.bean.DiyEntranceBean
import com.brasatro.app.bean.DiyGoodsItem
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.models.ChildHomeModel
import com.brasatro.app.ui.interfaces.IChildHomeView
import com.brasatro.app.utils.DetailBean
import java.util.Calendar
import java.util.LinkedList

/**
 * The flash-sale screen: 15 time-slot tabs (yesterday, today and tomorrow at 00:00, 10:00,
 * 12:00, 15:00 and 20:00; hour_type 1..15) and the goods of the chosen slot. It opens on the
 * slot running now.
 */
class GrabItTabActivity : BaseActivity(), IChildHomeView {
    companion object {
        fun start(cxt: Context) {
            val intent = Intent(cxt, GrabItTabActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            cxt.startActivity(intent)
        }

        /**
         * The times must be ascending "HH:mm" strings: buildSlots parses each one and keeps the
         * last that is not after the current time.
         */
        private val HOURS = arrayOf("00:00", "10:00", "12:00", "15:00", "20:00")
        /**
         * This order fixes the layout of the list: yesterday at positions 0-4, today at 5-9,
         * tomorrow at 10-14. buildSlots overwrites today's label.
         */
        private val DAYS = arrayOf("昨日开抢", "已开抢", "明日开抢")
    }

    private val mModel = ChildHomeModel(this)
    /**
     * Each map holds "text_time" and "text_content"; a slot's list index is its hour_type minus 1.
     */
    private val mSlots = LinkedList<MutableMap<String, Any>>()
    private lateinit var mGrabAdapter: RecyclerHorizGrabAdapter
    private lateinit var mGoodsAdapter: GrabItTabAdapter
    private lateinit var mGoodsRecycler: EasyRecyclerView
    /**
     * The hour_type of the selected slot, shared by tab taps and the refresh listener so a refresh
     * reloads the tab that is shown.
     */
    private var mHourType = 1

    override fun onGetResId(): Int {
        return R.layout.activity_grab_it_tab
    }

    override fun onInit() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        val running = buildSlots()
        // For example, running position 7 (today 12:00) gives hour_type 8.
        mHourType = running + 1

        val timeRecycler = findViewById<RecyclerView>(R.id.rv_time)
        timeRecycler.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        mGrabAdapter = RecyclerHorizGrabAdapter(this, mSlots, running)
        mGrabAdapter.setOnItemClickListener(object : RecyclerHorizGrabAdapter.OnItemClickListener {
            override fun onClick(pos: Int) {
                mGrabAdapter.setNotify(pos)
                // Slot positions are hour_type - 1.
                mHourType = pos + 1
                mModel.requestHotSales(false, mHourType)
            }

            override fun onLongClick(pos: Int) {
            }
        })
        timeRecycler.adapter = mGrabAdapter
        // Brings the running tab into view, since today's slots start at position 5 and may be off
        // screen.
        timeRecycler.scrollToPosition(running)

        mGoodsRecycler = findViewById(R.id.rv_goods)
        mGoodsAdapter = GrabItTabAdapter(this)
        mGoodsAdapter.setOnClickListener(object : IOnClickListener<GoodsBean> {
            override fun onClick(any: GoodsBean) {
                val detailBean = DetailBean()
                // A null item_id becomes an empty string.
                detailBean.itemId = any.item_id ?: ""
                detailBean.type = any.type
                detailBean.img = any.img
                startActivity(GoodsDetailActivity.newIntent(this@GrabItTabActivity, detailBean))
            }
        })
        // The slot list has a single page, so the footer only marks its end.
        mGoodsAdapter.setMore(R.layout.view_no_more, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreShow() {
            }

            override fun onMoreClick() {
            }
        })
        mGoodsRecycler.setLayoutManager(LinearLayoutManager(this))
        mGoodsRecycler.setAdapter(mGoodsAdapter)
        mGoodsRecycler.setRefreshListener { mModel.requestHotSales(false, mHourType) }
        // Every call here passes append false, so each load replaces the list instead of adding to
        // it.
        mModel.requestHotSales(false, mHourType)
    }

    /**
     * Fills the 15 slots and marks today's by the device clock: earlier ones "已开抢", the running
     * one "正在快抢中", later ones "即将开抢". Returns the list position of the running slot.
     */
    private fun buildSlots(): Int {
        for (day in DAYS.indices) {
            for (hour in HOURS.indices) {
                val slot = HashMap<String, Any>()
                slot["text_time"] = HOURS[hour]
                slot["text_content"] = DAYS[day]
                mSlots.add(slot)
            }
        }
        val now = Calendar.getInstance()
        // Minutes since midnight, e.g. 13:30 gives 810.
        val minutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE)
        // Stays 0 before 10:00, because "00:00" always matches.
        var current = 0
        for (hour in HOURS.indices) {
            val parts = HOURS[hour].split(":")
            // At 810 minutes, 00:00 (0), 10:00 (600) and 12:00 (720) match but 15:00 (900) does
            // not, so current ends at 2.
            if (minutes >= parts[0].toInt() * 60 + parts[1].toInt()) {
                current = hour
            }
        }
        for (hour in HOURS.indices) {
            // Only today's five entries are relabelled; yesterday and tomorrow keep their DAYS
            // text.
            mSlots[HOURS.size + hour]["text_content"] = when {
                hour < current -> "已开抢"
                hour == current -> "正在快抢中"
                else -> "即将开抢"
            }
        }
        // Turns the index within HOURS into a list position in today's block: current 2 gives 5 +
        // 2 = 7.
        return HOURS.size + current
    }

    override fun onGetContext(): Context {
        return this
    }

    override fun onGetActivity(): Activity {
        return this
    }

    override fun onInitBanner(bannerBean: DiyBannerBean?) {
    }

    override fun onInitGridNine(entranceBean: DiyEntranceBean?) {
    }

    override fun onInitPromotionTopic(goodsItems: MutableList<DiyGoodsItem>?) {
    }

    /**
     * A null list (failed request) keeps what is shown; a new slot replaces the list.
     */
    override fun onInitHotSalesCollections(goodsBeans: MutableList<GoodsBean>?, append: Boolean) {
        // The spinner stops before the null check, so a failed request also ends the refresh.
        mGoodsRecycler.setRefreshing(false)
        if (goodsBeans == null) {
            return
        }
        if (!append) {
            // With append false the old slot's goods are cleared first; with true the new goods
            // would be added after them.
            mGoodsAdapter.clear()
        }
        mGoodsAdapter.addAll(goodsBeans)
        // The empty-state view depends on the adapter after the add, so a slot with no goods shows
        // it.
        findViewById<View>(R.id.tv_nodata).visibility = if (mGoodsAdapter.count == 0) View.VISIBLE else View.GONE
    }

    override fun onGetShakeCompleted(shakeBeans: MutableList<GoodsBean>?) {
    }
}
