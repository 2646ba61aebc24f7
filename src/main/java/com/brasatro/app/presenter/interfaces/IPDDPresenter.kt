package com.brasatro.app.presenter.interfaces

/**
 * Presenter for categories and item collections.
 */
interface IPDDPresenter {

    //商品分类
    fun requestClasses()

    /**
     * 拼多多
     */
    fun executeGetCollection(taobao: Int, more: Boolean, ext1: String = "", ext2: String = "")
}
