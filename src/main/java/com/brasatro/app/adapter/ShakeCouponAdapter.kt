package com.brasatro.app.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.ui.TKApplication
import com.brasatro.app.utils.AccountUtil
import com.brasatro.app.utils.GlideUtil
import kotlin.random.Random

class ShakeCouponAdapter(context: Context) : RecyclerArrayAdapter<GoodsBean>(context) {
    var onClickListener: IOnClickListener<GoodsBean>? = null

    init {
        setOnItemClickListener(object : OnItemClickListener{
            override fun onItemClick(position: Int) {
                val item = this@ShakeCouponAdapter.mObjects[position]
                onClickListener?.onClick(item)
            }

        })
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)

    }

    inner class ViewHolder(itemGroup: ViewGroup) :
        BaseViewHolder<GoodsBean>(itemGroup, R.layout.shake_coupon_item) {
        val itemPlayCount: ImageView = `$`(R.id.img_play_count)
        val itemRandomNum: TextView = `$`(R.id.tv_play_count)
        val itemPic: ImageView = `$`(R.id.img_thumb)
        val itemCommission: TextView = `$`(R.id.tv_zuan_money)
        val itemShopIcon: ImageView = `$`(R.id.itemShopIcon)
        val itemTitle: TextView = `$`(R.id.tv_goods_title)
        val itemPrice: TextView = `$`(R.id.tv_new_price)
        val itemCoupon: TextView = `$`(R.id.tv_coupon_money)
        override fun setData(data: GoodsBean?) {
            super.setData(data)
            data?.run {
                // Displayed play count is a random value, not real data
                itemRandomNum.text = String.format("%d万", Random.nextLong(1, 50))
                Glide.with(context).asGif().load(R.drawable.home_play_count)
                    .into(itemPlayCount)
                GlideUtil.setGlide(TKApplication.getContext(), video_pic, itemPic)
                if (AccountUtil.hasToken(context)) {
                    try {
                        if (AccountUtil.hasToken(context)) {
                            val commission =
                                AccountUtil.getCommission(
                                    context,
                                    final_price.toString(),
                                    commission_rate!!
                                )
                            var rms =
                                if (commission != null) commission.toFloat() else null
                            itemCommission.visibility = View.VISIBLE
                            itemCommission.text =
                                String.format("推荐赚¥%s", rms)
                        } else {
                            itemCommission.visibility = View.GONE
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                        itemCommission.visibility = View.GONE
                    }
                } else {
                    itemCommission.visibility = View.GONE
                }

                when (shop_type) {
                    1 -> itemShopIcon.setImageResource(R.mipmap.icon_tb_m)
                    2 -> itemShopIcon.setImageResource(R.mipmap.icon_tm_m)
                    3 -> itemShopIcon.setImageResource(R.mipmap.icon_jd_m)
                    else -> itemShopIcon.setImageResource(R.mipmap.icon_pdd_m)
                }
                itemTitle.text = title
                itemPrice.text = String.format("￥%s", final_price)
                itemCoupon.text = String.format("￥%d元劵", coupon_price)
            }
        }
    }

}
