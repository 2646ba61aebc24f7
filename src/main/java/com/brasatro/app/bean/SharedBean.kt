package com.brasatro.app.bean

/**
 * The share poster of a goods item and its coupon links.
 */
data class SharedBean(val pic_url: String?, val coupon_url: String?, val coupon_link: CouponLink?) {

    /**
     * coupon_link holds its url one level deeper than coupon_url.
     */
    data class CouponLink(val url: String?)
}
