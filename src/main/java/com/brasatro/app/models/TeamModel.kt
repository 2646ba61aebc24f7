/*
 * Fetches the team info and the user's own info as two independent requests, each reporting back
 * to the view through its own callback. Both replies go through parse, which keeps only the data
 * object of a 1001 answer and turns an error code or unparsable reply into a toast. The view is
 * therefore called only with parsed beans. The team request sends no parameters, while the user
 * request carries the cached token.
 */
package com.brasatro.app.models

import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.bean.TeamBean
import com.brasatro.app.bean.UrlBean
import com.brasatro.app.models.interfaces.ITeamModel
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.ITeamView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

/**
 * Loads the team page: the team info (the inviter) and the user's own info.
 */
class TeamModel(private val view: ITeamView) : ITeamModel {

    override fun requestTeamInfo() {
        // The token goes only in the Authorization header that HttpRequest adds.
        HttpRequest.BeginGet("https://api.shop.example/v4/user/group", null, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                // A null from parse was either already toasted or came from a 1001 answer without
                // data, so the callback just returns.
                val data = parse(result) ?: return
                view.onInitTeamInfo(Gson().fromJson(data.toString(), TeamBean::class.java))
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.getContext(), R.string.net_request_failed)
            }
        })
    }

    override fun requestMineInfo() {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["token"] = CacheData.getLoadCache(view.getContext()).getString("token", "")!!
        HttpRequest.BeginGet(UrlBean.MINE_INFO, params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                // The user sits one level down, under data.data.
                val data = parse(result)?.optJSONObject("data") ?: return
                view.onInitMineInfo(Gson().fromJson(data.toString(), MineInfoBean::class.java))
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.getContext(), R.string.net_request_failed)
            }
        })
    }

    /**
     * The data object of a 1001 answer; any other code is shown and gives null.
     */
    private fun parse(result: String): JSONObject? {
        try {
            val infoObj = JSONObject(result)
            // optInt gives 0 when code is absent, which fails the check like any error code.
            val code = infoObj.optInt("code")
            if (code == Code.CODE_OK.value) {
                // A 1001 answer without a data object also yields null, and no toast appears then.
                return infoObj.optJSONObject("data")
            }
            // Example: code 4002 with message "x" shows "错误码:4002,x".
            ToastUtils.showLongToast(view.getContext(), "错误码:$code,${infoObj.optString("message")}")
        } catch (ex: Exception) {
            ex.printStackTrace()
            ToastUtils.showLongToast(view.getContext(), ex.message)
        }
        return null
    }
}
