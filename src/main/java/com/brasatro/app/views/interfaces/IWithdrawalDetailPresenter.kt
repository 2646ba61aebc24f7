package com.brasatro.app.views.interfaces

/**
 * Presenter of the withdrawal history screens.
 */
interface IWithdrawalDetailPresenter {

    /**
     * Starts the history request; nothing comes back from the call itself.
     */
    fun requestWithdrawalHistory()
}
