package com.brasatro.app.views.interfaces

import android.content.Context
import com.brasatro.app.bean.ChartBean
import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.bean.TeamBean

/**
 * View of the personal centre. onLoadFinish ends the loading state on every path.
 */
interface IFMineView {

    /**
     * Must be called on success and on failure alike, or the loading state stays.
     */
    fun onLoadFinish()

    fun onInitMineInfo(mineInfoBean: MineInfoBean)

    fun onInitChartInfo(chartBean: ChartBean)

    fun onInitTeamInfo(teamBean: TeamBean)

    fun onShowToast(message: String)

    fun onGetContext(): Context

    /**
     * Called when the user has to sign in first.
     */
    fun onNeedLogin()
}
