/*
 * Contract for loading the user's own information and team information.
 */
package com.brasatro.app.presenter.interfaces

interface IFMinePresenter {

    //我的信息
    fun requestMineInfo()

    //我的团队
    fun requestTeamInfo()

}
