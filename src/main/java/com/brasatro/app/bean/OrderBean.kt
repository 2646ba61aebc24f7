/*
 * Describes one order: item, string-typed amounts, status code, timestamps and its user.
 */
package com.brasatro.app.bean

import java.io.Serializable

/**
 * Only updated_at is non-nullable, so Kotlin callers must always supply it; a non-null user must
 * be Serializable.
 */
data class OrderBean
(
        val id: Int?,
        val title: String?,
        val pic_url: String?,
        val final_price: String?,
        val ordernum: String?,
        val trade_parent_id: String?,
        val status: Int?,
        val commission_amount: String?,
        val price: String?,
        val created_at: String?,
        val user : UserBean?,
        val total : Int?,
        val complete_at: String?,
        val updated_at: String
) : Serializable
