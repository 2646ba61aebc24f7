/*
 * Shows a filterable list of orders in an activity, using an OrderModel presenter that reports
 * each result back through onInitOrders. Four controls change the query: status tabs, a date popup
 * that sets time, a type popup that sets sendType, and a search box. Each control re-issues
 * requestHistoryOrder or requestSearchOrder with the current field values. onInitOrders replaces
 * or extends mCollection, the list OrderAdapter displays, and toggles the empty-state views.
 * Showing a popup dims the window to half alpha, and the popup's dismiss listener restores it.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.support.design.widget.TabLayout
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import com.brasatro.app.R
import com.brasatro.app.adapter.OrderAdapter
import com.brasatro.app.bean.OrderBean
import com.brasatro.app.dialogs.DialogTeam
import com.brasatro.app.models.OrderModel
import com.brasatro.app.models.interfaces.IOrderModel
import com.brasatro.app.views.interfaces.IOrderView
import com.valravel.soft.tbk.view.BView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.activity_order.*

class OrderView : BView<IOrderModel>(), IOrderView {

    // Fields here are static, so status is shared by every OrderView instance and survives after
    // the activity finishes.
    companion object {
        var isYunYingShang = false
        val EXTRA_SELECTED_INDEX = "EXTRA_SELECTED_INDEX"

        //订单状态，-1-全部，1-已付款，2-已结算，3-已失效
        var status = -1

        /**
         * Builds the launch intent; onInitView reads "type" back into mType and
         * EXTRA_SELECTED_INDEX as the starting tab. No "sendType" extra is added, so onInitView
         * falls back to 1 for it.
         */
        fun newIntent(context: Context, selectPos: Int, type: Int): Intent {
            val intent = Intent(context, OrderView::class.java)
            intent.putExtra("type", type)
            intent.putExtra(EXTRA_SELECTED_INDEX, selectPos)
            return intent
        }

        fun start(cxt: Context, startPos: Int, type: Int) {
            cxt.startActivity(newIntent(cxt, startPos, type))
        }
    }


    // Built during field initialisation with this activity as the callback target, so it exists
    // before onInitView runs.
    private val presenter: IOrderModel = OrderModel(this)

    lateinit var mPopupMoreWindow: PopupWindow
    lateinit var mPopupCalendarWindow: PopupWindow
    var mSelectedPos: Int = 0
    // -1 until a date option in the calendar popup sets it to 1 through 5; it is then sent with
    // every later request.
    var time = -1
    var sendType = -1
    var page = 1
    var mType = 0

    lateinit var mDialogTeam: DialogTeam


    lateinit var mAdapter: OrderAdapter;
    lateinit var mCollection: ArrayList<OrderBean>

    override fun getPresenter(): IOrderModel {
        return presenter
    }

    override fun getContext(): Context {
        return this
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_order
    }

    override fun onInitView() {
        // The defaults apply when the intent lacks the extra, for example 0 for type and 1 for
        // sendType.
        mType = intent.getIntExtra("type", 0)
        sendType = intent.getIntExtra("sendType", 1)
        val view = LayoutInflater.from(this).inflate(R.layout.popup_order_calender, null)
        val viewMore = LayoutInflater.from(this).inflate(R.layout.pup_my_order, null)
        // Measuring with unspecified specs fills measuredWidth, which showPopupMoreWindow needs
        // before the popup is first shown.
        viewMore.measure(0, 0)

        mPopupMoreWindow = PopupWindow(viewMore, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        mPopupCalendarWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        // Undoes the 0.5 dim from showPopupMoreWindow however the popup closes, including outside
        // touches.
        mPopupMoreWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                setBgAlpha(1f)
            }
        })

        mPopupCalendarWindow.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
                setBgAlpha(1f)
            }
        })

        mSelectedPos = intent.getIntExtra(EXTRA_SELECTED_INDEX, 0)

        // Tab position 0 means all orders (-1), while positions 1 to 3 match the status codes one
        // to one, so position 2 gives status 2.
        if (mSelectedPos == 0) {
            status = -1
        } else {
            status = mSelectedPos
        }

        // The first load uses time -1 and replace mode (false), so the list starts with the
        // unfiltered result.
        presenter.requestHistoryOrder(sendType, status, -1, page, false, mType)

        refreshLayout.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            // The true flag makes onInitOrders append to the list, whereas refresh passes false
            // and replaces it.
            override fun onLoadMore(refreshLayout: RefreshLayout?) {
                presenter.requestHistoryOrder(sendType, status, time, page, true, mType)
            }

            override fun onRefresh(refreshLayout: RefreshLayout?) {
                presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
            }

        })
        mCollection = ArrayList()
        mAdapter = OrderAdapter(context, mCollection)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = mAdapter

        // Each date option stores its code in time, closes the popup and reloads in replace mode
        // with the other filters unchanged.
        view.findViewById<View>(R.id.tv_cal1).setOnClickListener {
            time = 1
            mPopupCalendarWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        view.findViewById<View>(R.id.tv_cal2).setOnClickListener {
            time = 2
            mPopupCalendarWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        view.findViewById<View>(R.id.tv_cal3).setOnClickListener {
            time = 3
            mPopupCalendarWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        view.findViewById<View>(R.id.tv_cal4).setOnClickListener {
            time = 4
            mPopupCalendarWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        view.findViewById<View>(R.id.tv_cal5).setOnClickListener {
            time = 5
            mPopupCalendarWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        // Each type option overwrites sendType, so the value read from the intent lasts only until
        // the user picks an option.
        viewMore.findViewById<View>(R.id.tv_order1).setOnClickListener {
            sendType = 1
            mPopupMoreWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        viewMore.findViewById<View>(R.id.tv_order2).setOnClickListener {
            sendType = 2
            mPopupMoreWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        viewMore.findViewById<View>(R.id.tv_order3).setOnClickListener {
            sendType = 3
            mPopupMoreWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        viewMore.findViewById<View>(R.id.tv_order4).setOnClickListener {
            sendType = 4
            mPopupMoreWindow.dismiss()
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }

        imageView22.setOnClickListener {
            finish()
        }

        imageView24.setOnClickListener {
            showPopupCalendarWindow()
        }

        imageView23.setOnClickListener {
            showPopupMoreWindow()
        }

        editText4.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, i: Int, event: KeyEvent?): Boolean {
                // Empty input consumes the key without sending a request. Search always asks for
                // page 1 in replace mode and does not pass mType.
                if (i == KeyEvent.KEYCODE_ENTER) {
                    var str = editText4.text.toString()
                    if (TextUtils.isEmpty(str))
                        return true
                    str = str.trim()
                    presenter.requestSearchOrder(sendType, time, str, status, 1, false)
                    return true
                }

                return false
            }
        })

        // Each tag equals the tab's position, and the selection listener casts it back to Int to
        // pick the status.
        tabLayout.addTab(tabLayout.newTab().setText("全部").setTag(0))
        tabLayout.addTab(tabLayout.newTab().setText("已付款").setTag(1))
        tabLayout.addTab(tabLayout.newTab().setText("已结算").setTag(2))
        tabLayout.addTab(tabLayout.newTab().setText("已失效").setTag(3))

        tabLayout.addOnTabSelectedListener(mOnTabSelectedListener)

        // The first added tab is already selected, so selecting position 0 only counts as a
        // reselect and sends no second request. Positions 1 to 3 fire onTabSelected and send
        // another request. A position above 3 gives null, and the !! then throws.
        tabLayout.getTabAt(mSelectedPos)!!.select()
    }

    val mOnTabSelectedListener = object : TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
        override fun onTabReselected(p0: TabLayout.Tab?) {

        }

        override fun onTabUnselected(p0: TabLayout.Tab?) {

        }

        override fun onTabSelected(tab: TabLayout.Tab) {
            // Relies on the Int tag set when the tabs were created. Tag values outside 0 to 3
            // leave status unchanged.
            mSelectedPos = tab.tag as Int
            when (mSelectedPos) {
                0 -> status = -1
                1 -> status = 1
                2 -> status = 2
                3 -> status = 3
            }
            presenter.requestHistoryOrder(sendType, status, time, page, false, mType)
        }
    }

    // more = true appends the new orders and shows the empty state only if nothing has loaded yet.
    // more = false clears the list first, so an empty result shows the empty state. Both refresh
    // indicators are stopped because either kind of request can lead here.
    override fun onInitOrders(orders: List<OrderBean>, more: Boolean) {
        refreshLayout.finishLoadMore()
        refreshLayout.finishRefresh()

        if (more) {
            if (orders.isNotEmpty()) {
                mCollection.addAll(orders)
                notEmpty(true)
            } else {
                if (mCollection.size < 1) {
                    notEmpty(false)
                }
            }
        } else {
            mCollection.clear()
            if (orders.isNotEmpty()) {
                notEmpty(true)
                mCollection.addAll(orders)
            } else {
                notEmpty(false)
            }
        }

        // mAdapter holds this same ArrayList, so a full notify is enough to show the changes.
        mAdapter.notifyDataSetChanged()

    }


    fun showPopupMoreWindow() {
        mPopupMoreWindow.isTouchable = true
        mPopupMoreWindow.isOutsideTouchable = true
        mPopupMoreWindow.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.transparent)))

        // Tapping the icon again while the popup is open closes it, and the dismiss listener then
        // restores full alpha.
        if (mPopupMoreWindow.isShowing) {
            mPopupMoreWindow.dismiss()
        } else {
            setBgAlpha(0.5f)
            val showView = findViewById<View>(R.id.textView9);
            // The x offset is screen width minus popup width minus 20, measured from the anchor's
            // left edge. For example, 1080 - 300 - 20 = 760 px.
            mPopupMoreWindow.showAsDropDown(showView, getDisplayMetrics().widthPixels - mPopupMoreWindow.contentView.measuredWidth - 20, 0);
        }
    }

    fun showPopupCalendarWindow() {
        mPopupCalendarWindow.isTouchable = true
        mPopupCalendarWindow.isOutsideTouchable = true
        mPopupCalendarWindow.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this, R.color.transparent)))

        if (mPopupCalendarWindow.isShowing) {
            mPopupCalendarWindow.dismiss()
        } else {
            setBgAlpha(0.5f)
            val showView = findViewById<View>(R.id.textView9);
            mPopupCalendarWindow.showAsDropDown(showView, getDisplayMetrics().widthPixels - mPopupCalendarWindow.contentView.measuredWidth - 20, 0);
        }
    }


    fun dismissPopupMoreWindow() {
        if (mPopupMoreWindow.isShowing) {
            mPopupMoreWindow.dismiss()
        }
    }

    fun dismissPopupCalendarWindow() {
        if (mPopupCalendarWindow.isShowing) {
            mPopupCalendarWindow.dismiss()
        }
    }

    // lp is the window's own attributes object, so changing its alpha and assigning the attributes
    // back applies the change. 0.5 dims the screen and 1 restores it.
    fun setBgAlpha(bgAlpha: Float) {
        //设置背景色透明度变化
        val lp = window.attributes
        lp.alpha = bgAlpha
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        // everything behind this window will be dimmed.
        window.attributes = window.attributes
    }

    // true hides the empty-state image and text, false shows them.
    fun notEmpty(condition: Boolean) {
        if (condition) {
            imageView4.visibility = View.GONE
            textView10.visibility = View.GONE
        } else {
            imageView4.visibility = View.VISIBLE
            textView10.visibility = View.VISIBLE
        }
    }
}
