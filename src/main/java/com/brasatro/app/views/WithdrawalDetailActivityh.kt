/*
 * Shows the withdrawal history as a list. On view setup it wires the back button and attaches a
 * WithdrawalDetailAdapterh over its own collection. It then asks the presenter for history once
 * right away and again on every refresh. The presenter replies through onInitWithdrawalHistory,
 * which replaces the list contents and switches between the list and the no-data view.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.brasatro.app.R
import com.brasatro.app.bean.WithdrawalDetailBean
import com.brasatro.app.presenter.WithdrawalDetailPresenter
import com.brasatro.app.views.interfaces.IWithdrawalDetailPresenter
import com.brasatro.app.views.interfaces.IWithdrawalDetailView
import com.valravel.soft.tbk.view.BView

import java.util.LinkedList

import kotlinx.android.synthetic.main.activity_withdrawal_deatail_h.*

class WithdrawalDetailActivityh : BView<IWithdrawalDetailPresenter>(), IWithdrawalDetailView {
    private val presenter: IWithdrawalDetailPresenter = WithdrawalDetailPresenter(this)
    override fun getPresenter(): IWithdrawalDetailPresenter = presenter
    override fun getContext(): Context = this
    override fun onGetLayoutResId(): Int  = R.layout.activity_withdrawal_deatail_h

    // The adapter holds this same instance, so it must be refilled in place; assigning a new list
    // would leave the adapter showing the old rows.
    val collection: LinkedList<WithdrawalDetailBean> = LinkedList()

    companion object {
        fun newIntent(cxt: Context): Intent = Intent(cxt, WithdrawalDetailActivityh::class.java)
    }

    override fun onInitView() {
        iv_title_back.setOnClickListener {
            this.finish()
        }
        recyclerView.setLayoutManager(LinearLayoutManager(this))
        recyclerView.adapter = WithdrawalDetailAdapterh(this, collection)
        recyclerView.setRefreshListener {
            presenter.requestWithdrawalHistory()
        }
        presenter.requestWithdrawalHistory()
    }

    override fun onInitWithdrawalHistory(items: List<WithdrawalDetailBean>) {
        // An empty result hides the list and shows the no-data layout; any non-empty result does
        // the reverse.
        if (items.size == 0) {
            ll_nodata_h.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.VISIBLE
            ll_nodata_h.visibility = View.GONE
        }
        // Clearing before adding means each response replaces every row, so repeated refreshes
        // never duplicate entries.
        collection.clear()
        collection.addAll(items)
        (recyclerView.adapter as WithdrawalDetailAdapterh).notifyDataSetChanged()
    }
}
