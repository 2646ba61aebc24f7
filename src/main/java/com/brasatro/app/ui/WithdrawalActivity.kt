/*
 * Withdrawal screen driven by WithdrawalPresenter. onResume asks the presenter for the account
 * info. onInitMineInfo shows the balance and pre-fills any empty name and phone fields. The send
 * button asks for an SMS only when the phone is valid and no countdown runs. onSendCodeSucceed
 * starts a 60-second CountDownTimer kept in mTimer. submit checks the fields in order and hands
 * them to requestSubmit. The Alipay binding is opened for a result; only RESULT_ZFB_BOUND produces
 * a toast.
 */
package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.brasatro.app.R
import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.presenter.WithdrawalPresenter
import com.brasatro.app.presenter.interfaces.IWithdrawalPresenter
import com.brasatro.app.utils.PhoneAndEmail
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.WithdrawalDetailActivity
import com.brasatro.app.views.interfaces.IWithdrawalView
import com.valravel.soft.tbk.view.BView

/**
 * Withdraws the balance: shows it, sends the SMS code and submits. The Alipay binding and the
 * withdrawal history are reached from here.
 */
class WithdrawalActivity : BView<IWithdrawalPresenter>(), IWithdrawalView {

    companion object {
        private const val REQUEST_BIND_ZFB = 1
        // BindZfbActivity answers this result code once the account is bound.
        private const val RESULT_ZFB_BOUND = 113

        fun newIntent(cxt: Context): Intent = Intent(cxt, WithdrawalActivity::class.java)
    }

    /**
     * Created with this activity as its view, so the presenter's answers arrive through the
     * IWithdrawalView callbacks below.
     */
    private val presenter: IWithdrawalPresenter = WithdrawalPresenter(this)
    /**
     * Non-null exactly while a countdown runs. It serves as the guard against asking for another
     * code.
     */
    private var mTimer: CountDownTimer? = null

    override fun getPresenter(): IWithdrawalPresenter = presenter
    override fun getContext(): Context = this
    override fun onGetLayoutResId(): Int = R.layout.activity_withdrawal

    override fun onInitView() {
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_withdrawal_detail).setOnClickListener {
            startActivity(WithdrawalDetailActivity.newIntent(this))
        }
        findViewById<TextView>(R.id.tv_bind_zfb).setOnClickListener {
            startActivityForResult(Intent(this, BindZfbActivity::class.java), REQUEST_BIND_ZFB)
        }
        findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            val phone = text(R.id.et_phone)
            if (!PhoneAndEmail.judgePhoneNums(phone)) {
                ToastUtils.showShortToast(this, "请输入正确手机号")
            } else if (mTimer == null) {
                presenter.sendSms(phone)
            }
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { submit() }
    }

    // The balance is reloaded whenever the screen shows again, e.g. back from the history.
    override fun onResume() {
        super.onResume()
        presenter.requestMineInfo()
    }

    /**
     * Trimmed, so a field of only spaces counts as empty.
     */
    private fun text(id: Int): String = findViewById<EditText>(id).text.toString().trim()

    private fun submit() {
        // Text that is not a number, or is empty, gives null. For example "abc" gives null and
        // triggers the amount toast, while "12.5" passes as 12.5f.
        val money = text(R.id.et_money).toFloatOrNull()
        // Checks run top to bottom, and only the first failure shows a toast.
        when {
            text(R.id.et_realname).isEmpty() -> ToastUtils.showShortToast(this, "请输入真实姓名")
            !PhoneAndEmail.judgePhoneNums(text(R.id.et_phone)) -> ToastUtils.showShortToast(this, "请输入正确手机号")
            money == null || money <= 0f -> ToastUtils.showShortToast(this, "请输入提现金额")
            text(R.id.et_code).isEmpty() -> ToastUtils.showShortToast(this, "请输入验证码")
            else -> presenter.requestSubmit(text(R.id.et_realname), text(R.id.et_phone), money, text(R.id.et_code))
        }
    }

    override fun onInitMineInfo(mineInfoBean: MineInfoBean) {
        // A null balance shows "0.00".
        findViewById<TextView>(R.id.tv_balance).text = mineInfoBean.credit1 ?: "0.00"
        // Fills in only what the user has not typed yet.
        val name = findViewById<EditText>(R.id.et_realname)
        if (name.text.isEmpty() && mineInfoBean.realname != null) name.setText(mineInfoBean.realname)
        val phone = findViewById<EditText>(R.id.et_phone)
        if (phone.text.isEmpty() && mineInfoBean.phone != null) phone.setText(mineInfoBean.phone)
    }

    override fun onSendCodeSucceed(message: String) {
        ToastUtils.showShortToast(this, "发送成功")
        val send = findViewById<TextView>(R.id.tv_send_code)
        // A new code may be asked for after 60 s.
        mTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Rounds up to whole seconds: 59990 ms gives (59990+999)/1000 = 60, and 58500 ms
                // gives 59.
                send.text = "${(millisUntilFinished + 999) / 1000}秒后重新获取"
            }

            override fun onFinish() {
                send.text = "获取验证码"
                // Clearing the field lets the send button request again.
                mTimer = null
            }
        }.start()
    }

    override fun onSendCodeFailed(message: String) {
        ToastUtils.showShortToast(this, message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other outcome, such as backing out of BindZfbActivity, shows nothing.
        if (requestCode == REQUEST_BIND_ZFB && resultCode == RESULT_ZFB_BOUND) {
            ToastUtils.showShortToast(this, "支付宝绑定成功")
        }
    }

    override fun onDestroy() {
        // Cancelling stops onTick and onFinish from touching the label after the screen is gone.
        mTimer?.cancel()
        super.onDestroy()
    }
}
