/*
 * Requests a share QR code for a goods item and saves remote images into the device gallery.
 * Results reach an IGoodsSharedView or a toast. requestShareQRCode sends the item fields plus the
 * cached token and, on success, hands a Gson-parsed SharedBean to the view. saveToAlbum downloads
 * the image with Glide on a new thread and reads its MIME type without decoding pixels. It then
 * inserts the image into MediaStore and broadcasts a media scan for the file.
 */
package com.brasatro.app.presenter

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.text.TextUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.brasatro.app.R
import com.brasatro.app.bean.Code
import com.brasatro.app.bean.SharedBean
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.presenter.interfaces.IGoodsSharedPresenter
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IGoodsSharedView
import com.valravel.soft.tbkcommon.network.HttpRequest
import org.json.JSONObject
import java.io.FileNotFoundException
import java.util.concurrent.ExecutionException

class GoodsSharedPresenter(private val view: IGoodsSharedView) : IGoodsSharedPresenter {

    override fun requestShareQRCode(
        picUrl: String, itemId: String, type: String,
        ext: Int
    ) {
        // LinkedHashMap keeps the parameters in insertion order: pic_url, item_id, type, then
        // token.
        val params = LinkedHashMap<String, String>()
        params["pic_url"] = picUrl
        params["item_id"] = itemId
        params["type"] = type
        // The token is read from CacheData's cache on every call, so a token stored later is
        // picked up by the next request.
        val token = CacheData.getLoadCache(view.getContext()).getString("token", "")
        params["token"] = token
        HttpRequest.BeginGet("https://api.shop.example/v3/taoke/qrcode/share", params, object : IReceivedListener<String> {
            override fun onSucceed(result: String) {
                try {
                    val jsb = JSONObject(result)
                    val code = jsb.optInt("code")
                    val msg = jsb.optString("message")
                    if (code == Code.CODE_OK.value) {
                        val shareStr = jsb.optString("data")
                        val shareBean = Gson().fromJson(shareStr, SharedBean::class.java)
                        view.onReceivedShareQRCode(shareBean)
                    } else {
                        // A non-OK code shows both the code and the message; for example, code 500
                        // with message busy gives 错误码:500,busy.
                        ToastUtils.showLongToast(view.getContext(), "错误码:$code,$msg")
                    }
                } catch (e: Exception) {
                    // Parse and mapping errors show the exception's own message in a long toast.
                    ToastUtils.showLongToast(view.getContext(), e.message)
                }
            }

            override fun onFailed() {
                ToastUtils.showLongToast(view.getContext(), R.string.net_request_failed)
            }
        })
    }

    override fun saveToAlbum(picUrl: String) {
        // A separate thread is needed because futureTarget.get below blocks until the download has
        // finished.
        Thread(object : Runnable {
            override fun run() {
                try {
                    // downloadOnly with SIZE_ORIGINAL fetches the image at full size and yields a
                    // FutureTarget of the downloaded File rather than a decoded bitmap.
                    val futureTarget = Glide.with(view.getContext())
                        .load(picUrl).downloadOnly(
                            Target.SIZE_ORIGINAL,
                            Target.SIZE_ORIGINAL
                        )
                    val file = futureTarget.get()
                    // If no file comes back, nothing is inserted and no toast is shown.
                    if (file != null) {
                        val options = BitmapFactory.Options()
                        //当inJustDecodeBounds设为true时，BitmapFactory.decodeFile(String path, Options opt)并不会真的返回一个Bitmap给你，它仅仅会把它的宽，高取回来给你。
                        options.inJustDecodeBounds = true
                        BitmapFactory.decodeFile(file.absolutePath, options)
                        // outMimeType is filled even in bounds-only mode, and it stays empty or
                        // null when the file is not a recognisable image.
                        val type = options.outMimeType
                        // The chosen text becomes the extension in the inserted image's title,
                        // which is the current time in milliseconds, a dot, then this text. An
                        // unrecognised type gets a fixed Chinese label instead of an extension.
                        val container: String = if (TextUtils.isEmpty(type)) {
                            "未能识别的图片" //如是空
                        } else {
                            // substring(6) drops the six-character image/ prefix, so image/jpeg
                            // becomes jpeg.
                            type.substring(6) //image/png
                        }
                        //插入图库
                        MediaStore.Images.Media.insertImage(
                            view.getContext().contentResolver,
                            file.absolutePath, System.currentTimeMillis().toString() + "." + container, null
                        )
                        //通知图库更新
                        val uri = Uri.fromFile(file)
                        // The scan broadcast points at the downloaded file's own URI.
                        val scannerIntent = Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri
                        )
                        view.getContext().sendBroadcast(scannerIntent)
                        ToastUtils.showShortToast(view.getContext(), "保存成功")
                    }
                } catch (e: InterruptedException) {
                    // Interrupted, failed and file-not-found downloads all log the error and share
                    // one failure toast.
                    e.printStackTrace()
                    ToastUtils.showShortToast(view.getContext(), "保存失败")
                } catch (e: ExecutionException) {
                    e.printStackTrace()
                    ToastUtils.showShortToast(view.getContext(), "保存失败")
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    ToastUtils.showShortToast(view.getContext(), "保存失败")
                }
            }
        }).start()
    }
}
