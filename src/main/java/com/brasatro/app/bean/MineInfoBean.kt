/*
 * Carries a profile's nullable string fields plus nested LevelBean and GroupBean objects.
 */
package com.brasatro.app.bean

import java.io.Serializable

/**
 * Java serialization writes the nested level and group too, so each non-null one must be
 * Serializable.
 */
data class MineInfoBean(
        val headimgurl : String?,
        val nickname : String?,
        val invite_code : String?,
        val credit1 : String?,
        val credit2 : String?,
        val phone : String?,
        val realname : String?,
        val hashid : String?,
        val level : LevelBean?,
        val group : GroupBean?,
        val created_at : String?
) : Serializable
