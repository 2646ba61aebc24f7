/*
 * Activity screen where the user types an order number and submits it. The presenter is created
 * with this screen as its view, the layout comes from onGetLayoutResId, and onInitView wires the
 * back and submit buttons; only a non-blank number reaches requestSubmitOrder.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText

import com.brasatro.app.R
import com.brasatro.app.models.SubmitOrderModel
import com.brasatro.app.models.interfaces.ISubmitOrderModel
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IView
import com.valravel.soft.tbk.view.BView

/**
 * The user enters an order number to claim the order.
 */
class SubmitOrderView : BView<ISubmitOrderModel>(), IView {

    companion object {
        /**
         * Plain launch with no extras.
         */
        fun start(cxt: Context) {
            cxt.startActivity(Intent(cxt, SubmitOrderView::class.java))
        }
    }

    private val presenter: ISubmitOrderModel = SubmitOrderModel(this)

    override fun getPresenter(): ISubmitOrderModel = presenter
    override fun getContext(): Context = this
    override fun onGetLayoutResId(): Int = R.layout.activity_submit_order

    override fun onInitView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_submit).setOnClickListener {
            // Trimmed first, so input of only spaces counts as empty and shows the prompt toast
            // instead of sending a request.
            val orderNum = findViewById<EditText>(R.id.et_order_num).text.toString().trim()
            if (orderNum.isEmpty()) {
                ToastUtils.showShortToast(this, "请输入订单号")
            } else {
                presenter.requestSubmitOrder(orderNum)
            }
        }
    }
}
