/*
 * Plays a product's promotional video full screen and shows that product's details beside it,
 * using the GoodsBean passed in the launching intent. onInit reads the item once, starts playback
 * and fills the views, then wires the buttons. The buttons toggle playback, open the detail page,
 * show the introduction dialog, or download the video and hand it to the system share sheet. The
 * item and the dialog are the only state the handlers share. Callers build the launch intent
 * through the companion object so the extra key stays consistent.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView

import com.brasatro.app.R
import com.brasatro.app.base.BaseActivity
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.dialogs.DialogArticle
import com.brasatro.app.network.Posterman
import com.brasatro.app.network.PostermanDownloadListener
import com.brasatro.app.ui.GoodsDetailActivity
import com.brasatro.app.ui.TKApplication
import com.brasatro.app.utils.AccountUtil
import com.brasatro.app.utils.DetailBean
import com.brasatro.app.utils.GlideUtil
import com.brasatro.app.views.interfaces.IVideoPlayView
import com.soft.valravel.toastplus.ToastPlus

import gdut.bsx.share2.FileUtil
import gdut.bsx.share2.Share2

import java.io.File

import kotlin.random.Random

class VideoPlayView : BaseActivity() , IVideoPlayView{

    /**
     * Set once from the intent in onInit and read by the buy and share handlers.
     */
    var mItem : GoodsBean? = null

    /**
     * Created on the first article tap and reused afterwards.
     */
    var mDialogArticle : DialogArticle?=null

    override fun getContext(): Context {
        return this
    }

    override fun onInit() {
        hideBottomUIMenu()
        setTranslucentStatusBar()
        // The intent must carry a GoodsBean under "item", because this unchecked cast throws when
        // the extra is missing.
        mItem = intent.getSerializableExtra("item") as GoodsBean
        findViewById<ImageView>(R.id.title_left_image).setOnClickListener { finish() }
        mItem?.let { item ->
            findViewById<VideoView>(R.id.videoView).setOnPreparedListener {
                // The scaling mode can only be set on the MediaPlayer once it is prepared, so it
                // is applied in this callback rather than before playback starts.
                it.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            }
            findViewById<VideoView>(R.id.videoView).setVideoURI(Uri.parse(item.video));
            findViewById<VideoView>(R.id.videoView).start();

            // The cover picture is loaded separately from the video stream.
            GlideUtil.setGlide(context,item.video_pic,findViewById<ImageView>(R.id.itemPic))
            // Each shop_type gets its own icon, and any value other than 1, 2 or 3 falls back to
            // the last icon.
            findViewById<ImageView>(R.id.item_shop_icon).setImageResource(when(item.shop_type){
                1-> R.mipmap.icon_tb_m
                2-> R.mipmap.icon_tm_m
                3-> R.mipmap.icon_jd_m
                else-> R.mipmap.icon_pdd
            })
            findViewById<TextView>(R.id.itemTitle).text = item.title
            findViewById<TextView>(R.id.itemCoupon).text= String.format("%s元劵", item.coupon_price)
            findViewById<TextView>(R.id.itemVolume).text = String.format("销量:%s", item.volume)
            findViewById<TextView>(R.id.itemDiscountPrice).text = String.format("￥%s", item.final_price)
            // The estimated earnings label appears only for a logged-in account. It is hidden if
            // there is no token or if computing or parsing the commission throws.
            if (AccountUtil.hasToken(context)) {
                try {
                    if (AccountUtil.hasToken(this)) {
                        val commission_string =
                            AccountUtil.getCommission(this,item.final_price.toString(),item.commission_rate) //计算推荐卖的金额
                        findViewById<TextView>(R.id.itemEstimated).setText(
                            String.format("推荐赚¥%s",
                                commission_string?.toFloat()
                            )
                        )
                    } else {
                        findViewById<TextView>(R.id.itemEstimated).setVisibility(View.GONE)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    findViewById<TextView>(R.id.itemEstimated).setVisibility(View.GONE)
                }
            }else{
                findViewById<TextView>(R.id.itemEstimated).setVisibility(View.GONE)
            }

            findViewById<ImageView>(R.id.btn_buy).setOnClickListener{
                val mItem = mItem?:return@setOnClickListener
                // shop_type 1 tb, 2 tm, 3 jd, else pdd; DetailBean.type 1 tb, 2 jd, 3 pdd
                val type = when (mItem.shop_type) { 1, 2 -> 1; 3 -> 2; else -> 3 }
                // For example, shop_type 2 maps to type 1 with the last argument false, while
                // shop_type 5 maps to type 3 with it true.
                GoodsDetailActivity.launch(this, DetailBean(mItem.item_id.toString(), "", type, type != 1))
            }
            findViewById<TextView>(R.id.btn_hide).setOnClickListener{

            }
            // This button and btn_start share the same toggle, so each one pauses a playing video
            // and resumes a paused one.
            findViewById<ImageView>(R.id.btn_play).setOnClickListener(){
                if(!findViewById<VideoView>(R.id.videoView).isPlaying){
                    findViewById<VideoView>(R.id.videoView).start();
                }else{
                    findViewById<VideoView>(R.id.videoView).pause();
                }
            }

            findViewById<TextView>(R.id.btn_start).setOnClickListener(){
                if(!findViewById<VideoView>(R.id.videoView).isPlaying){
                    findViewById<VideoView>(R.id.videoView).start();
                }else{
                    findViewById<VideoView>(R.id.videoView).pause();
                }
            }

            findViewById<TextView>(R.id.btn_article).setOnClickListener(){
                if (mDialogArticle ==null) mDialogArticle = DialogArticle(this)
                // The content is set on every tap, so the reused dialog always shows this item's
                // introduction.
                mDialogArticle?.setContent(item.introduce.toString())
                mDialogArticle?.show()
            }
            //分享视频
            findViewById<TextView>(R.id.btn_share).setOnClickListener(){
                // Random.nextLong may be negative, so the file name can begin with a minus sign.
                val mItem = mItem
                //接下来就是分享啦~
                val videoPath = Environment.getExternalStorageDirectory().toString() +
                    File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator + Random.nextLong().toString() + ".mp4"

                // The video is first saved to the DCIM/Camera folder, and it is shared only once
                // the download listener reports progress of 100 or more.
                Posterman.BeginDownload(mItem?.video, videoPath,object : PostermanDownloadListener{
                    override fun onProgress(progress: Int) {
                        if (progress>=100){
                            //分享出去
                            Share2.Builder(this@VideoPlayView)
                                .setContentType("video/*")
                                .setShareFileUri(FileUtil.getFileUri(TKApplication.getContext(), "video/*", File(videoPath)))

                                .setTitle(TKApplication.getContext().getString(R.string.app_name))
                                .build()
                                .shareBySystem()
                        }
                    }
                    override fun onSucceed() {}

                    override fun onFailed(errMsg: String?) {
                        // The download error message is shown centred as a toast.
                        ToastPlus.show(context, errMsg!!, Gravity.CENTER, false)
                    }
                })
            }
        }
    }


    override fun onGetResId(): Int {
        return R.layout.layout_video_player
    }

    companion object {
        fun newIntent(cxt: Context, item: GoodsBean): Intent {
            val i = Intent(cxt, VideoPlayView::class.java)
            // NEW_TASK lets start be called with a non-Activity context, such as the application
            // context.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            i.putExtra("item", item)
            return i
        }

        fun start(cxt: Context,item: GoodsBean) {
            cxt.startActivity(newIntent(cxt,item))
        }
    }
}
