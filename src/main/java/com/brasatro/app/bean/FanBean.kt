package com.brasatro.app.bean

import java.io.Serializable

/**
 * Serializable, so a fan can travel as an Intent extra.
 */
data class FanBean(
        val id: Int,
        val phone: String?,
        val nickname: String?,
        val headimgurl: String?,
        val friends_count: Int,
        val inviter_id: String?,
        val updated_at: String?
) : Serializable
