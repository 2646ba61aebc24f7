/*
 * View callbacks for a screen that supplies its Context and receives first-class category lists
 * and goods lists, the goods list with a more flag.
 */
package com.brasatro.app.ui.interfaces

import android.content.Context
import com.brasatro.app.bean.FirstClassBean
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.views.interfaces.IView

interface IPDDView: IView {

    fun onGetContext(): Context

    fun onInitFirstClasses(collection: MutableList<FirstClassBean>)

    fun onInitGoodsCollection(collection: MutableList<GoodsBean>, more: Boolean)

}
