package com.brasatro.app.bean

/**
 * One banner image and the link it opens; either may be missing.
 */
data class DiyBannerDataBean(val imageUrl: String?, val url: String?)
