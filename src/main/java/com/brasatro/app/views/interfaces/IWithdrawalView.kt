/*
 * View callback for the withdrawal screen: user info, and success and failure messages for sending
 * a code.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.MineInfoBean

interface IWithdrawalView : IView {

    fun onInitMineInfo(mineInfoBean: MineInfoBean)

    fun onSendCodeSucceed(message: String)

    fun onSendCodeFailed(message: String)
}
