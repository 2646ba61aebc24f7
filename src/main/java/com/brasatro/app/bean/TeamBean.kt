package com.brasatro.app.bean

/**
 * The team info; inviter is missing for a user nobody invited.
 */
data class TeamBean(val inviter: Inviter?) {

    /**
     * nickname may be null even when an inviter is present.
     */
    data class Inviter(val nickname: String?)
}
