package com.brasatro.app.bean

/**
 * The DIY home page: banner, entrances and the goods sections.
 */
data class HomeDiyBean(val banner: DiyBannerBean?, val entrance: DiyEntranceBean?, val goods: List<DiyGoodsItem>?)
