package com.brasatro.app.ui

import android.content.Context
import android.content.Intent
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.brasatro.app.R
import com.brasatro.app.bean.ShareBean
import com.brasatro.app.bean.SharedBean
import com.brasatro.app.presenter.GoodsSharedPresenter
import com.brasatro.app.presenter.interfaces.IGoodsSharedPresenter
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.EmptyUtils
import com.brasatro.app.utils.GlideUtil
import com.brasatro.app.utils.QRbuilder
import com.brasatro.app.utils.ShareShow
import com.brasatro.app.utils.ToastUtils
import com.brasatro.app.views.interfaces.IGoodsSharedView
import com.valravel.soft.tbk.view.BView

/**
 * Goods share screen for a ShareBean: the goods pictures, prices, the share text and the poster
 * with its QR code. The text can be copied, the picture saved to the album or shared to WeChat
 * friends or Moments.
 */
class ActivityShare : BView<IGoodsSharedPresenter>(), IGoodsSharedView {
    companion object {
        fun start(cxt: Context, bean: ShareBean) {
            val intent = Intent(cxt, ActivityShare::class.java)
            // Read back in onInitView; the screen cannot start without it.
            intent.putExtra("bean", bean)
            // Every caller passes an application or base context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            cxt.startActivity(intent)
        }
    }

    private val mPresenter: IGoodsSharedPresenter = GoodsSharedPresenter(this)
    private lateinit var mBean: ShareBean
    /**
     * The picture that is saved or shared: the poster once it arrived, until then the chosen
     * goods picture.
     */
    private var mShareImage = ""

    override fun getContext(): Context {
        return this
    }

    override fun getPresenter(): IGoodsSharedPresenter {
        return mPresenter
    }

    override fun onGetLayoutResId(): Int {
        return R.layout.activity_share
    }

    override fun onInitView() {
        // Started without a "bean" extra, this cast throws.
        mBean = intent.getSerializableExtra("bean") as ShareBean
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = mBean.title
        // A null price leaves nothing after the ¥ sign.
        findViewById<TextView>(R.id.tv_final_price).text = String.format("券后价 ¥%s", mBean.finalPrice ?: "")
        // The strike-through comes from the <s> tag, so the text must go through Html.fromHtml.
        findViewById<TextView>(R.id.tv_price).text = Html.fromHtml(String.format("原价 <s>¥%s</s>", mBean.price ?: ""))
        val coupon = findViewById<TextView>(R.id.tv_coupon)
        if (EmptyUtils.isNotEmpty(mBean.couponAmount)) {
            coupon.text = String.format("%s元券", mBean.couponAmount)
        } else {
            coupon.visibility = View.GONE
        }
        val commission = findViewById<TextView>(R.id.tv_commission)
        if (EmptyUtils.isNotEmpty(mBean.commission)) {
            commission.text = String.format("分享预估赚 ¥%s", mBean.commission)
        } else {
            commission.visibility = View.GONE
        }
        val text = shareText()
        findViewById<TextView>(R.id.tv_share_text).text = text
        // Copies the same text that is shown above.
        findViewById<View>(R.id.tv_copy).setOnClickListener { CacheData.copyContent(this, text) }

        // Without images no thumbnails are added, and the poster is requested with an empty
        // picture URL.
        val images = mBean.images ?: ArrayList()
        val container = findViewById<LinearLayout>(R.id.ll_images)
        // 96 dp in pixels, e.g. 288 px at density 3.
        val size = (96 * resources.displayMetrics.density).toInt()
        for (url in images) {
            val image = ImageView(this)
            image.scaleType = ImageView.ScaleType.CENTER_CROP
            val params = LinearLayout.LayoutParams(size, size)
            // One twelfth of the side, i.e. 8 dp (24 px at density 3).
            params.rightMargin = size / 12
            container.addView(image, params)
            GlideUtil.setGlide(this, url, image)
            // A tap makes a new poster from this picture.
            image.setOnClickListener { requestPoster(url) }
        }

        // WeChat takes either a picture or text, so the text goes to the clipboard for pasting.
        findViewById<View>(R.id.tv_wechat).setOnClickListener {
            CacheData.copyContent(this, text, false)
            ToastUtils.showShortToast(this, "文案已复制，分享后可粘贴")
            ShareShow.shareImageWeChat(this, mShareImage, text)
        }
        findViewById<View>(R.id.tv_moments).setOnClickListener {
            CacheData.copyContent(this, text, false)
            ToastUtils.showShortToast(this, "文案已复制，分享后可粘贴")
            ShareShow.shareImageWechatMoments(this, mShareImage, text)
        }
        findViewById<View>(R.id.tv_save).setOnClickListener {
            // Empty only when the goods have no pictures and no poster has arrived.
            if (mShareImage.isEmpty()) {
                ToastUtils.showShortToast(this, "暂无可保存的图片")
            } else {
                mPresenter.saveToAlbum(mShareImage)
            }
        }
        // The first goods picture is the default, or an empty URL when there are none.
        requestPoster(if (images.isEmpty()) "" else images[0])
    }

    private fun requestPoster(picUrl: String) {
        // Set before the request, so saving or sharing uses this picture until its poster arrives.
        mShareImage = picUrl
        // A missing item id is sent as an empty string and a missing type as "1".
        mPresenter.requestShareQRCode(picUrl, mBean.itemId ?: "", mBean.type ?: "1", 0)
    }

    /**
     * The share text: the comment, followed by the Taobao token when the comment does not hold it
     * already; the title and link when both are empty.
     */
    private fun shareText(): String {
        val comment = mBean.comment ?: ""
        val token = mBean.tToken ?: ""
        // With comment "Nice" and token "T1", the text is "Nice\nT1". A comment that already
        // contains "T1" stays as it is, and an empty comment gives just "T1".
        val text = if (token.isEmpty() || comment.contains(token)) comment else if (comment.isEmpty()) token else comment + "\n" + token
        // With a null title and url this gives a single line break.
        return if (text.isNotEmpty()) text else (mBean.title ?: "") + "\n" + (mBean.url ?: "")
    }

    override fun onReceivedShareQRCode(sharedBean: SharedBean) {
        val poster = findViewById<ImageView>(R.id.iv_poster)
        val posterUrl = sharedBean.pic_url
        // An empty pic_url keeps the goods picture as the one to save or share.
        if (posterUrl != null && posterUrl.isNotEmpty()) {
            mShareImage = posterUrl
            GlideUtil.setGlide(this, posterUrl, poster)
        } else {
            // Without a poster a QR code of the goods link stands in for it.
            QRbuilder.createQRcodeImage(sharedBean.coupon_link?.url ?: sharedBean.coupon_url ?: mBean.url, poster)
        }
    }
}
