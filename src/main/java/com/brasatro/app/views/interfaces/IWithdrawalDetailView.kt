/*
 * View callback that receives the list of withdrawal history entries.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.WithdrawalDetailBean

interface IWithdrawalDetailView : IView {

    fun onInitWithdrawalHistory(items: List<WithdrawalDetailBean>)
}
