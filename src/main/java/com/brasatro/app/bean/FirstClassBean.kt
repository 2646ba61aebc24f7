package com.brasatro.app.bean

import java.io.Serializable

/**
 * A first-level category with its sub-categories. taobao and jingdong are the category ids of each
 * platform and may be absent.
 */
data class FirstClassBean(
        val name: String?,
        val logo: String?,
        val taobao: Int?,
        val jingdong: Int?,
        val children: List<SecondClassBean>? = null
) : Serializable
