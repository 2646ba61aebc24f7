package com.brasatro.app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.GoodsBean
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.utils.SysUtils

/**
 * 功能：拼多多商品列表适配器
 * */
class GoodsPddAdapter(context: Context) :
    RecyclerArrayAdapter<GoodsBean>(context) {

    private var mOnClickListener: IOnClickListener<GoodsBean>? = null

    fun setOnClickListener(listener: IOnClickListener<GoodsBean>) {
        mOnClickListener = listener
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)
    }

    init {
        setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val bean = mObjects[position]
                mOnClickListener?.onClick(bean)
            }
        })
    }

    inner class ViewHolder(itemGroup: ViewGroup) :
        BaseViewHolder<GoodsBean>(itemGroup, R.layout.item_pdd) {
        val imageView: ImageView = `$`(R.id.imageView41)
        val sales: TextView = `$`(R.id.textView139)
        val icon: ImageView = `$`(R.id.imageView42)
        val title: TextView = `$`(R.id.textView134)
        val shopName: TextView = `$`(R.id.textView135)
        val shareMoney: TextView = `$`(R.id.textView141)
        val updateMoney: TextView = `$`(R.id.textView142)
        val price: TextView = `$`(R.id.textView138)
        val favorite: ImageView = `$`(R.id.imageView43)
        val discountPrice: TextView = `$`(R.id.textView137)
        val coupon : TextView = `$`(R.id.textView140)
        val salesMonth : TextView = `$`(R.id.textView139)

        override fun setData(data: GoodsBean) {
            super.setData(data)
            Glide.with(context).load(data.pic_url).into(imageView)
            sales.text = String.format("销量: %s单", data.volume)
            salesMonth.text = String.format("%s人购买", data.volume)
            title.text = data.title
            shopName.text = data.nick
            icon.setImageResource(
                when(data.type) {
                    1 -> R.drawable.tb_small_icon
                    2 -> R.drawable.jd_small_icon
                    3 -> R.mipmap.icon_pdd
                    else -> R.drawable.tb_small_icon
                }
            )

            shareMoney.text = String.format("分享赚¥%s", SysUtils.delPoint(data.coupon_price.toString()))
            updateMoney.text = String.format("升级赚¥%s", SysUtils.delPoint(data.final_price.toString()))
            price.text = String.format("¥%s", SysUtils.delPoint(data.price.toString()))
            discountPrice.text = SysUtils.delPoint(data.final_price.toString())
            coupon.text = String.format("%s元券",SysUtils.delPoint(data.coupon_price.toString()))
        }
    }
}
