package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.MineInfoBean
import com.brasatro.app.bean.TeamBean

/**
 * View of the team page, fed by TeamModel.
 */
interface ITeamView : IView {

    fun onInitTeamInfo(teamBean: TeamBean)

    /**
     * Mine info comes in its own call, apart from the team info.
     */
    fun onInitMineInfo(mineInfoBean: MineInfoBean)
}
