/*
 * View callback for search results with a more flag, plus toast messages from the presenter.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.GoodsBean

interface ISearchAfterView : IView {

    fun onShowToast(message: String)

    /**
     * @param loadMore 是否更多
     */
    fun onReceivedGoods(collection: MutableList<GoodsBean>, loadMore: Boolean)
}
