/*
 * Serializable item record with id, image, type and nonTb flag; the no-argument constructor keeps
 * the defaults, type 1 and no image.
 */
package com.brasatro.app.utils

import java.io.Serializable

class DetailBean : Serializable {
    var itemId: String = ""
    var type = 1
    var img: String? = null
    var nonTb = false

    constructor(_itemId: String, _img: String, _type: Int, _nonTb: Boolean) {
        itemId = _itemId
        img = _img
        type = _type
        nonTb = _nonTb
    }

    constructor() {}
}
