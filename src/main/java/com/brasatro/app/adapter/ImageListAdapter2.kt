package com.brasatro.app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.DiyBannerDataBean
import com.brasatro.app.listener.IOnClickListener

class ImageListAdapter2(context: Context) : RecyclerArrayAdapter<DiyBannerDataBean>(context) {
    private var mOnClickListener: IOnClickListener<DiyBannerDataBean>? = null
    public override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)
    }

    fun setOnClickListener(listener: IOnClickListener<DiyBannerDataBean>) {
        mOnClickListener = listener
    }

    inner class ViewHolder(viewGroup: ViewGroup) : BaseViewHolder<DiyBannerDataBean>(viewGroup, R.layout.list_image_item1) {
        val imageView:ImageView = `$`<ImageView>(R.id.imageView)
        override fun setData(data: DiyBannerDataBean) {
            super.setData(data)
            Glide.with(context).load(data.imageUrl).into(imageView)
        }
    }

    init {
        setOnItemClickListener {
            val data = mObjects[it]
            if (mOnClickListener != null) {
                mOnClickListener!!.onClick(data)
            }
        }
    }
}
