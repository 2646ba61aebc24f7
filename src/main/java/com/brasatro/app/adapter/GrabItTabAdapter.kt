package com.brasatro.app.adapter

import android.content.Context
import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.utils.AccountUtil
import com.brasatro.app.utils.GlideUtil

class GrabItTabAdapter(mContext: Context) : RecyclerArrayAdapter<GoodsBean>(mContext) {
    internal var mContext: Context
    private var mOnClickListener: IOnClickListener<GoodsBean>? = null

    init {
        this.mContext = mContext
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(i: Int) {
                val data = mObjects[i]
                if (mOnClickListener != null) {
                    mOnClickListener!!.onClick(data)
                }
            }
        })
    }

    override fun OnCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent)
    }

    fun setOnClickListener(listener: IOnClickListener<GoodsBean>) {
        mOnClickListener = listener
    }

    private inner class ViewHolder internal constructor(parent: ViewGroup) : BaseViewHolder<GoodsBean?>(parent, R.layout.item_grabit_lv) {
        val itemPic: ImageView
        val itemTitle: TextView
        val itemPrice: TextView
        val itemDiscountPrice: TextView
        val itemSales: TextView
        val itemCoupon: TextView
        val itemCommission: TextView
        val itemShopIcon: ImageView
        val itemShopName: TextView
        override fun setData(data: GoodsBean?) {
            super.setData(data)
            GlideUtil.setGlide(mContext, data!!.img, itemPic)
            itemTitle.text = data.title
            itemPrice.text = Html.fromHtml(String.format("<s>¥%s</s>", data.price))
            itemDiscountPrice.text = String.format("¥%s", data.final_price)
            itemSales.text = Html.fromHtml(String.format("%s人购买", data.volume))
            val couponPrice = data.coupon_price
            if (couponPrice != null) {
                val coupon = couponPrice.toInt()
                itemCoupon.text = String.format("%s元券", coupon)
                itemCoupon.visibility = View.VISIBLE
            } else {
                itemCoupon.visibility = View.GONE
            }
            // The commission is only shown to signed-in users
            try {
                itemCommission.text = String.format("分享赚¥%s", AccountUtil.getCommission(context, data.final_price.toString(), data.commission_rate.toString()))
                if (AccountUtil.hasToken(context)) {
                    itemCommission.visibility = View.VISIBLE
                    itemCommission.text = String.format("分享赚¥%s", AccountUtil.getCommission(context, data.final_price.toString(), data.commission_rate.toString()))
                } else {
                    itemCommission.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                itemCommission.visibility = View.GONE
            }
            itemShopIcon.setImageResource(if (data.type == 1) R.mipmap.icon_tamll else R.mipmap.filter_icon_jd)
            itemShopName.text = data.nick
        }

        init {
            itemPic = `$`(R.id.imageView46)
            itemTitle = `$`(R.id.textView148)
            itemPrice = `$`(R.id.textView153)
            itemDiscountPrice = `$`(R.id.textView152)
            itemSales = `$`(R.id.textView154)
            itemCoupon = `$`(R.id.textView150)
            itemCommission = `$`(R.id.textView151)
            itemShopIcon = `$`<ImageView>(R.id.imageView47)
            itemShopName = `$`<TextView>(R.id.textView149)
        }
    }
}
