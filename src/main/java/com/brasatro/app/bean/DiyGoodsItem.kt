package com.brasatro.app.bean

/**
 * One section of the DIY home page. theme is 1..4; a type containing "special" shows list as
 * goods, otherwise data as images.
 */
data class DiyGoodsItem(
        val theme: Int,
        val type: String?,
        val title: String?,
        val data: List<DiyBannerDataBean>?,
        val list: List<GoodsBean>?
)
