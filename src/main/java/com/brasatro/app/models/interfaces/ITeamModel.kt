/*
 * Declares two parameterless requests, for team info and own info.
 */
package com.brasatro.app.models.interfaces

interface ITeamModel {
    fun requestTeamInfo()

    fun requestMineInfo()
}
