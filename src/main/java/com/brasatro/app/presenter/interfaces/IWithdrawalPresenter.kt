/*
 * Contract implemented by WithdrawalPresenter: user-record loading, SMS sending and withdrawal
 * submission.
 */
package com.brasatro.app.presenter.interfaces

interface IWithdrawalPresenter {
    fun requestMineInfo()
    fun sendSms(phoneno: String)
    fun requestSubmit(realname: String, phone: String, value: Float, code: String)
}
