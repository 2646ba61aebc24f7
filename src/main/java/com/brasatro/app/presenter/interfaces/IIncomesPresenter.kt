/*
 * Contract for requesting income history selected by a date_type string.
 */
package com.brasatro.app.presenter.interfaces

interface IIncomesPresenter {
    fun requestHistory(date_type: String)
}
