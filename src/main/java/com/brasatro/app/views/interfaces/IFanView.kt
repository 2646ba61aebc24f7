package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.FanBean

/**
 * Fans list view. It also receives the calls of the base IView.
 */
interface IFanView : IView {

    /**
     * @param total 粉丝总数
     * @param loadMore 是否更多
     */
    fun onInitFanInfo(list: List<FanBean>, total: Int, loadMore: Boolean)
}
