/*
 * View callback that receives the income history from a presenter.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.IncomeHistoryBean

interface IIncomesView : IView {

    fun onInitHistory(history: IncomeHistoryBean)
}
