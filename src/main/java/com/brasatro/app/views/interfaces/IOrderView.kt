/*
 * View callback for order lists, with a flag for further pages.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.OrderBean

interface IOrderView : IView {

    /**
     * @param more 是否更多
     */
    fun onInitOrders(orders: List<OrderBean>, more: Boolean)
}
