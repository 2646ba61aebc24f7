package com.brasatro.app.views.interfaces

import android.content.Context
import com.brasatro.app.bean.FirstClassBean
import com.brasatro.app.bean.GoodsBean

/**
 * View of the JD page. It does not extend IView, so its Context comes from onGetContext.
 */
interface IJDView {

    fun onGetContext(): Context

    /**
     * Replaces the first classes in one call; unlike the goods list, there is no more flag.
     */
    fun onInitFirstClasses(collection: MutableList<FirstClassBean>)

    /**
     * The more flag tells the view whether to append to or replace its list.
     */
    fun onInitGoodsCollection(collection: MutableList<GoodsBean>, more: Boolean)
}
