/*
 * View callback that receives the top-level category list from a presenter.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.FirstClassBean

interface ITaobaoView : IView {

    fun onInitFirstClasses(list: MutableList<FirstClassBean>)
}
