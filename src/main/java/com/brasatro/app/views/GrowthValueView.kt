/*
 * Supplies the activity_growth_value_view layout to a BView typed on IGrowthValueModel, which
 * getPresenter also returns as its presenter type.
 */
package com.brasatro.app.views

import com.brasatro.app.R
import com.brasatro.app.models.interfaces.IGrowthValueModel
import com.valravel.soft.tbk.view.BView

class GrowthValueView : BView<IGrowthValueModel>() {

    override fun onInitView() {
        TODO("not implemented")
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_growth_value_view;
    }

    override fun getPresenter(): IGrowthValueModel {
        TODO("not implemented")
    }



}
