package com.brasatro.app.models.interfaces

/**
 * Model for the goods list shown after a search, with sort order and coupon-only filter.
 */
interface ISearchAfterModel {
    /**
     * @param keyword 关键词
     * @param loadMore 是否有更多
     */
    fun requestGoods(keyword: String, sort: Int, is_coupon: Boolean, loadMore: Boolean)
}
