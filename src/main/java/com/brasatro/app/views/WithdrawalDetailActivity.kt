/*
 * Shows the account's withdrawal history in a pull-to-refresh list and switches to a no-data view
 * when the history is empty. The activity owns its presenter and asks it for the history on start
 * and on every pull-to-refresh. The presenter answers through onInitWithdrawalHistory. The list's
 * adapter and the activity share one LinkedList, so each response refills that list in place and
 * then notifies the adapter.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import com.jude.easyrecyclerview.EasyRecyclerView
import com.brasatro.app.R
import com.brasatro.app.bean.WithdrawalDetailBean
import com.brasatro.app.presenter.WithdrawalDetailPresenter
import com.brasatro.app.views.interfaces.IWithdrawalDetailPresenter
import com.brasatro.app.views.interfaces.IWithdrawalDetailView
import com.valravel.soft.tbk.view.BView

import java.util.LinkedList

class WithdrawalDetailActivity : BView<IWithdrawalDetailPresenter>(), IWithdrawalDetailView {

    /**
     * The presenter is built with this view, so its results come back through
     * onInitWithdrawalHistory.
     */
    private val presenter: IWithdrawalDetailPresenter = WithdrawalDetailPresenter(this)
    /**
     * This same instance is handed to the adapter, so it must never be reassigned.
     */
    val collection = LinkedList<WithdrawalDetailBean>()

    override fun getPresenter(): IWithdrawalDetailPresenter = presenter
    override fun getContext(): Context = this
    override fun onGetLayoutResId() = R.layout.activity_withdrawal_detail

    override fun onInitView() {
        findViewById<ImageView>(R.id.iv_title_back).setOnClickListener { finish() }
        findViewById<EasyRecyclerView>(R.id.recyclerView).setLayoutManager(LinearLayoutManager(this))
        findViewById<EasyRecyclerView>(R.id.recyclerView).adapter = WithdrawalDetailAdapter(this, collection)
        // A pull-to-refresh makes the same request as the first load, and the answer replaces the
        // whole list.
        findViewById<EasyRecyclerView>(R.id.recyclerView).setRefreshListener { presenter.requestWithdrawalHistory() }
        presenter.requestWithdrawalHistory()
    }

    override fun onInitWithdrawalHistory(items: List<WithdrawalDetailBean>) {
        // An empty result shows ll_nodata_h in place of the list, and any non-empty result swaps
        // them back.
        if (items.isEmpty()) {
            findViewById<LinearLayout>(R.id.ll_nodata_h).visibility = View.VISIBLE
            findViewById<EasyRecyclerView>(R.id.recyclerView).visibility = View.GONE
        }else {
            findViewById<EasyRecyclerView>(R.id.recyclerView).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_nodata_h).visibility = View.GONE
        }
        // Clearing before adding keeps a refresh from duplicating rows, and working in place keeps
        // the adapter's reference valid.
        collection.clear()
        collection.addAll(items)
        (findViewById<EasyRecyclerView>(R.id.recyclerView).adapter as WithdrawalDetailAdapter).notifyDataSetChanged()
    }

    companion object {
        fun newIntent(cxt: Context) = Intent(cxt, WithdrawalDetailActivity::class.java)
    }
}
