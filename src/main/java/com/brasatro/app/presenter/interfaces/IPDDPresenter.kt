/*
 * Contract for loading goods categories and a category's collection, optionally sorted.
 */
package com.brasatro.app.presenter.interfaces

interface IPDDPresenter {

    //商品分类
    fun requestClasses()

    /**
     * 拼多多
     */
    fun executeGetCollection(cat: Int, more: Boolean, orderBy: String = "", sortedBy: String = "")
}
