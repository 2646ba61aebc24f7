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
 * 功能：商品列表适配器
 * */
class GoodsGridAdapter(context: Context) :
    RecyclerArrayAdapter<GoodsBean>(context) {

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)
    }

    init {
        setOnItemClickListener(object : RecyclerArrayAdapter.OnItemClickListener{
            override fun onItemClick(position: Int) {
                val bean = mObjects[position]
                mOnClickListener?.onClick(bean)
            }
        })
    }

    private var mOnClickListener: IOnClickListener<GoodsBean>? = null

    fun setOnClickListener(listener: IOnClickListener<GoodsBean>){
        mOnClickListener = listener
    }

    inner class ViewHolder(itemGroup: ViewGroup) :
        BaseViewHolder<GoodsBean>(itemGroup, R.layout.item_goods_1) {

        val imageView: ImageView = `$`(R.id.imageView38)
        val sales: TextView = `$`(R.id.textView58)
        val icon: ImageView = `$`(R.id.imageView39)
        val title: TextView = `$`(R.id.textView59)
        val moneyOne: TextView = `$`(R.id.textView62)
        val moneyTwo: TextView = `$`(R.id.textView63)
        val price: TextView = `$`(R.id.textView71)
        val discountPrice: TextView = `$`(R.id.textView70)
        val coupon: TextView = `$`(R.id.textView73)
        val salesMonth: TextView = `$`(R.id.textView143)

        override fun setData(data: GoodsBean) {
            super.setData(data)
            Glide.with(context).load(data.pic_url).into(imageView)
            sales.setText(String.format("销量: %s单", data.volume))
            salesMonth.setText(String.format("销量 %s", data.volume))
            title.setText(data.title)
            moneyOne.setText(String.format("预计赚¥%s",SysUtils.delPoint(data.coupon_price.toString())))
            moneyTwo.setText(String.format("升级赚¥%s",SysUtils.delPoint(data.final_price.toString())))
            price.setText(String.format("¥%s",SysUtils.delPoint(data.price.toString())))
            discountPrice.setText(SysUtils.delPoint(data.final_price.toString()))
            coupon.setText(String.format("%s元券",SysUtils.delPoint(data.coupon_price.toString())))
        }
    }

}
