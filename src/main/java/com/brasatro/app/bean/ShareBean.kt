package com.brasatro.app.bean

import java.io.Serializable

/**
 * The share payload handed to the share screen; tToken is the Taobao share text.
 */
class ShareBean : Serializable {
    /**
     * images is an ArrayList, which is Serializable, so it can go through a Bundle with the rest
     * of the payload.
     */
    var images: ArrayList<String>? = null
    var title: String? = null
    var price: String? = null
    var comment: String? = null
    var finalPrice: String? = null
    var couponAmount: String? = null
    var itemId: String? = null
    var type: String? = null
    var url: String? = null
    var tToken: String? = null
    var commission: String? = null
}
