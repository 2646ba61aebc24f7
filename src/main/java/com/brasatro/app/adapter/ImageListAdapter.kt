package com.brasatro.app.adapter

import android.content.Context
import android.os.Build
import android.util.Size
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.DiyBannerDataBean
import com.brasatro.app.listener.IOnClickListener

class ImageListAdapter(context: Context) : RecyclerArrayAdapter<DiyBannerDataBean>(context) {
    private var mOnClickListener: IOnClickListener<DiyBannerDataBean>? = null
    private var mSize: Size? = null
    public override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)
    }

    fun setOnClickListener(listener: IOnClickListener<DiyBannerDataBean>) {
        mOnClickListener = listener
    }

    fun setSize(_sz: Size) {
        mSize = _sz
    }

    inner class ViewHolder internal constructor(viewGroup: ViewGroup) :
        BaseViewHolder<DiyBannerDataBean>(viewGroup, R.layout.list_image_item) {
        val imageView: ImageView
        override fun setData(data: DiyBannerDataBean) {
            super.setData(data)
            if (mSize != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Glide.with(context).load(data.imageUrl)
                        .override(mSize!!.width, mSize!!.height).into(imageView)
                }
            } else {
                Glide.with(context).load(data.imageUrl).into(imageView)
            }
        }

        init {
            imageView = `$`(R.id.imageView)
        }
    }

    init {
        setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(i: Int) {
                val data = mObjects[i]
                if (mOnClickListener != null) {
                    mOnClickListener!!.onClick(data)
                }
            }
        })
    }
}
