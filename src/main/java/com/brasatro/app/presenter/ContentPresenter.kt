/*
 * Sends one GET request for member chart data, with the caller's date_type as its only query
 * parameter. The response is handed as a raw string to an anonymous IReceivedListener, which has
 * separate success and failure callbacks.
 */
package com.brasatro.app.presenter

import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.presenter.interfaces.IContentPresenter
import com.brasatro.app.views.interfaces.IContentView
import com.valravel.soft.tbkcommon.network.HttpRequest

class ContentPresenter(private val view: IContentView) : IContentPresenter {

    override fun requestIncomeInfo(date_type: String) {
        val params = HashMap<String, String>()
        params["date_type"] = date_type
        HttpRequest.BeginGet("https://api.shop.example/v4/taoke/chart/member", params, object :
            IReceivedListener<String> {
            override fun onSucceed(result: String) {
                TODO("not implemented")
            }

            override fun onFailed() {
                TODO("not implemented")
            }

        })
    }
}
