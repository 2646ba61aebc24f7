/*
 * Lists the user's fans through a presenter and lets the user narrow them by phone number.
 * Requests go out through requestFanInfo with a load-more flag and the filter. Results come back
 * through onInitFanInfo, which either appends a page or replaces the list. The mPhone field is
 * shared by the search box, pull-to-refresh and load-more, so a next-page request carries the
 * filter last set by search or refresh.
 */
package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.KeyEvent
import android.view.View
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.adapter.MyFansAdapter
import com.brasatro.app.bean.FanBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.models.FanModel
import com.brasatro.app.models.interfaces.IFanModel
import com.brasatro.app.views.interfaces.IFanView
import com.valravel.soft.tbk.view.BView
import kotlinx.android.synthetic.main.activity_my_fans.*

class MyFansActivity : BView<IFanModel>(), IFanView {
    // Built with this view at construction, so the presenter can report back through the IFanView
    // callbacks.
    private val presenter: IFanModel = FanModel(this)
    lateinit var mAdapter: MyFansAdapter
    /** The phone filter of the rows shown, so load-more asks for their next page. */
    private var mPhone = ""
    companion object {
        fun newIntent(context: Context) = Intent(context, MyFansActivity::class.java)
    }

    override fun getPresenter(): IFanModel {
        return presenter
    }

    override fun getContext(): Context {
        return this
    }

    override fun onInitView() {
        imageView30.setOnClickListener { finish() }
        // Refresh drops the phone filter as well, so the list returns to all fans.
        recyclerView.setRefreshListener {
            mAdapter.clear()
            mPhone = ""
            presenter.requestFanInfo(false, "")
        }
        // Only the release of Enter starts a search, so one key press sends one request. Returning
        // false lets the text field still handle the key itself.
        et_phone.setOnKeyListener(View.OnKeyListener { _, i, keyEvent ->
            try {
                if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER && keyEvent.action == KeyEvent.ACTION_UP) {
                    mPhone = et_phone.text.toString()
                    presenter.requestFanInfo(false, mPhone)
                }
            } catch (e: Exception) {

            }
            return@OnKeyListener false
        })
        presenter.requestFanInfo(false, "")
        mAdapter = MyFansAdapter(this)
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.adapter = mAdapter
        mAdapter.setOnClickListener(object : IOnClickListener<FanBean> {
            override fun onClick(any: FanBean) {
                MyFansItemActivity.start(this@MyFansActivity, any)
            }
        })
        mAdapter.setMore(R.layout.view_more_progress, object : RecyclerArrayAdapter.OnMoreListener {
            override fun onMoreClick() {

            }

            override fun onMoreShow() {
                // More pages are requested only when more than one row is shown; with zero or one
                // row the footer is stopped instead.
                if (mAdapter.count > 1) {
                    presenter.requestFanInfo(true, mPhone)
                } else {
                    mAdapter.stopMore()
                }
            }
        })
    }

    // When loadMore is set, this appends the rows, or stops the footer on an empty page. Otherwise
    // it replaces the rows, and an empty result leaves the list cleared with the footer stopped.
    // The team count label updates in every case.
    override fun onInitFanInfo(bean: List<FanBean>, teamCount: Int, loadMore: Boolean) {
        if (loadMore) {//加载更多
            if (bean.size > 0) {
                mAdapter.addAll(bean)
            } else {
                mAdapter.stopMore()
            }
        } else {
            if (bean.size > 0) {
                mAdapter.clear()
                mAdapter.addAll(bean)
            } else {
                mAdapter.clear()
                mAdapter.stopMore()
            }
        }
        tv_fans_num.text = "团队人数: $teamCount"
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_my_fans
    }
}
