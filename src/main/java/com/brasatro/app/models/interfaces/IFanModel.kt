package com.brasatro.app.models.interfaces

/**
 * Model for loading the fan list, either a fresh first page or the next page, filtered by a search
 * string.
 */
interface IFanModel {
    /**
     * @param loadMore 是否更多
     * @param search 搜索
     */
    fun requestFanInfo(loadMore: Boolean, search: String)
}
