package com.brasatro.app.bean

/**
 * A top-level category; taobao is the category id used for the goods requests.
 */
data class DataX(
        val id: Int?,
        val name: String?,
        val logo: String?,
        val taobao: Int,
        val children: List<SecondClassBean>?
)
