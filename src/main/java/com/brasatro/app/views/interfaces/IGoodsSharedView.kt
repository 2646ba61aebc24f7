/*
 * View callback that receives the share QR-code data from a presenter.
 */
package com.brasatro.app.views.interfaces

import com.brasatro.app.bean.SharedBean

interface IGoodsSharedView : IView {

    fun onReceivedShareQRCode(sharedBean: SharedBean)
}
