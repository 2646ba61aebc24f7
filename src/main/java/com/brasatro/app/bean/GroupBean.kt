package com.brasatro.app.bean

import java.io.Serializable

/**
 * The user's group contact: the WeChat id and its QR code image.
 */
data class GroupBean(val wechat: String?, val qrcode: String?) : Serializable
