/*
 * Fetches the user's statistics and team data for an IFMineView and pushes the parsed beans back
 * through the view's callbacks. Each request sends no parameters and parses the raw response
 * string with JSONObject. It then compares the code field with Code.CODE_OK and maps the data part
 * with Gson. Every outcome calls view.onLoadFinish: success, a server error code, a parse
 * exception or a network failure.
 */
package com.brasatro.app.presenter

import android.util.Log
import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.ChartBean
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.bean.TeamBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.presenter.interfaces.IFMinePresenter
import com.brasatro.app.views.interfaces.IFMineView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject

class FMinePresenter(private val view: IFMineView) : IFMinePresenter {

    override fun requestMineInfo() {
        // isSingleThread and isNeedProc are passed explicitly as false here, whereas
        // requestTeamInfo relies on the call's defaults.
        HttpRequest.BeginGet(
            "https://api.shop.example/v4/user/statistics", null,
            object : IReceivedListener<String> {
                override fun onSucceed(result: String) {
                    try {
                        val jsonObject = JSONObject(result)
                        val code = jsonObject.optInt("code")
                        val msg = jsonObject.optString("message")
                        if (code == Code.CODE_OK.value) {//请求成功
                            // User data sits two levels down, at data.user.data, and is read as a
                            // string for Gson. If data or user is missing, optJSONObject returns
                            // null, the chained call throws, and control lands in the catch block.
                            val userStr = jsonObject.optJSONObject("data")
                                .optJSONObject("user").optString("data")
                            // Chart data comes from data.chart, a sibling of user, and is mapped
                            // separately into ChartBean.
                            val chartStr = jsonObject.optJSONObject("data").optString("chart")
                            val mineInfoBean: MineInfoBean =
                                Gson().fromJson(userStr, MineInfoBean::class.java)
                            val chartBean: ChartBean =
                                Gson().fromJson(chartStr, ChartBean::class.java)

                            // Here onLoadFinish runs before the beans are delivered, whereas
                            // requestTeamInfo delivers the bean first and finishes afterwards.
                            view.onLoadFinish()

                            view.onInitMineInfo(mineInfoBean)
                            view.onInitChartInfo(chartBean)
                            Log.d("mineinfo", "个人中心初始化成功....")
                        } else {
                            // A non-OK code shows the server's message, which was read before the
                            // code check.
                            view.onLoadFinish()
                            view.onShowToast(msg)
                            Log.d("mineinfo", "个人中心初始化失败....")
                        }
                    } catch (e: Exception) {
                        // A parse or mapping failure is only logged and ends loading; unlike the
                        // network failure path, no toast is shown.
                        e.printStackTrace()
                        view.onLoadFinish()
                        Log.d("mineinfo", "个人中心初始化失败....")
                    }
                }

                override fun onFailed() {
                    view.onLoadFinish()
                    // The failure text is resolved from a string resource through the view's
                    // context.
                    view.onShowToast(view.onGetContext().getString(R.string.net_request_failed))
                    Log.d("mineinfo", "个人中心初始化失败....")
                }
            }, isSingleThread = false,
            isNeedProc = false
        )
    }

    override fun requestTeamInfo() {
        HttpRequest.BeginGet(
            "https://api.shop.example/v4/user/group", null,
            object : IReceivedListener<String> {
                override fun onSucceed(result: String) {
                    try {
                        val jsb = JSONObject(result)
                        val code = jsb.optInt("code")
                        if (code == Code.CODE_OK.value) {
                            // The whole data field is mapped to TeamBean, with no nested user
                            // level as in requestMineInfo.
                            val teamStr = jsb.optString("data")
                            val team = Gson().fromJson(teamStr, TeamBean::class.java)
                            view.onInitTeamInfo(team)
                            view.onLoadFinish()
                        } else {
                            view.onLoadFinish()
                            view.onShowToast(jsb.optString("message"))
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        view.onLoadFinish()
                    }
                }

                override fun onFailed() {
                    // A network failure only ends loading; no message is shown, unlike in
                    // requestMineInfo.
                    view.onLoadFinish()
                }
            }
        )
    }

}
