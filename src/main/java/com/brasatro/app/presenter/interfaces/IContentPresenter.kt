/*
 * Contract for requesting an income report for a given date_type.
 */
package com.brasatro.app.presenter.interfaces

interface IContentPresenter {

    //收益报告
    fun requestIncomeInfo(date_type: String)
}
