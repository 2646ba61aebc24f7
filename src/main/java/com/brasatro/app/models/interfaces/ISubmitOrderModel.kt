package com.brasatro.app.models.interfaces

/**
 * Model that submits an order identified by its order number.
 */
interface ISubmitOrderModel {
    /**
     * @param orderNum 订单号
     */
    fun requestSubmitOrder(orderNum: String)
}
