package com.brasatro.app.bean

/**
 * The banner block of the DIY home page.
 */
data class DiyBannerBean(val data: List<DiyBannerDataBean>?)
