/*
 * Contract for requesting a share QR code for goods and saving a picture to the album.
 */
package com.brasatro.app.presenter.interfaces

interface IGoodsSharedPresenter {
    fun requestShareQRCode(picUrl: String,
                            itemId: String,
                            type: String,
                            ext: Int)

    fun saveToAlbum(picUrl: String)
}
