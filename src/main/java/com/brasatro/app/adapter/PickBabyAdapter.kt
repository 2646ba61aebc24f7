package com.brasatro.app.adapter

import android.content.Context
import android.text.Html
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
import com.brasatro.app.utils.AccountUtil

class PickBabyAdapter(context: Context) : RecyclerArrayAdapter<GoodsBean>(context) {
    private var mOnClickListener: IOnClickListener<GoodsBean>? = null

    init {
        setOnItemClickListener { position ->
            val bean = mObjects[position]
            mOnClickListener?.onClick(bean)
        }
    }

    fun setOnClickListener(listener: IOnClickListener<GoodsBean>) {
        mOnClickListener = listener
    }

    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        if (null == parent)
            throw KotlinNullPointerException()
        return ViewHolder(parent)
    }

    inner class ViewHolder(itemGroup: ViewGroup) : BaseViewHolder<GoodsBean>(itemGroup, R.layout.item_pick_baby) {
        val image: ImageView = `$`(R.id.imageView40)
        val title: TextView = `$`(R.id.textView91)
        val discountPrice: TextView = `$`(R.id.textView133)
        val price: TextView = `$`(R.id.textView122)
        var commission: TextView = `$`(R.id.tv_share_money)
        var couponPrice: TextView = `$`(R.id.tv_coupon_price)

        override fun setData(data: GoodsBean) {
            super.setData(data)
            Glide.with(context).load(data.pic_url).into(image)
            title.text = data.title
            commission.text = String.format("推荐赚￥%s", data.finalCommission)
            discountPrice.text = data.final_price
            price.text = Html.fromHtml(String.format("<s>￥%s</s>", data.price))
            couponPrice.text = Html.fromHtml(String.format("立减%s", data.coupon_price))

            if (AccountUtil.hasToken(context)) {
                try {
                    if (AccountUtil.hasToken(context)) {
                        val commission = AccountUtil.getCommission(context, data.final_price.toString(), data.commission_rate)
                        val f = commission?.toFloat()
                        this@ViewHolder.commission.text = String.format("推荐赚¥%s", f)
                    } else
                        this@ViewHolder.commission.visibility = View.GONE
                } catch (e: Exception) {
                    e.printStackTrace()
                    this@ViewHolder.commission.visibility = View.GONE
                }

            } else
                this@ViewHolder.commission.visibility = View.GONE
        }


    }
}
