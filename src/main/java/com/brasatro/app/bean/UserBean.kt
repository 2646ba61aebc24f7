package com.brasatro.app.bean

import java.io.Serializable

/**
 * The owner of an order; Serializable because OrderBean is.
 */
data class UserBean(val nickname: String?) : Serializable
