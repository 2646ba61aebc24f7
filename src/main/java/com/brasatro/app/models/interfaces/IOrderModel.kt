/*
 * Declares two paged order requests: one filters history by send type, status, time and type, and
 * the other searches by order number.
 */
package com.brasatro.app.models.interfaces

interface IOrderModel {
    fun requestHistoryOrder(
        sendType: Int,
        status: Int,
        time: Int,
        page: Int,
        more: Boolean,
        type: Int
    )

    fun requestSearchOrder(
        sendType: Int,
        time: Int,
        orderNum: String,
        status: Int,
        page: Int,
        more: Boolean
    )
}
