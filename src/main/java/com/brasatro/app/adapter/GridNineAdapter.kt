package com.brasatro.app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.DiyEntranceDataBean
import com.brasatro.app.listener.IOnClickListener

class GridNineAdapter(context: Context) : RecyclerArrayAdapter<DiyEntranceDataBean>(context) {
    private var mOnClickListener: IOnClickListener<DiyEntranceDataBean>? = null
    public override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)
    }

    fun setOnClickListener(listener: IOnClickListener<DiyEntranceDataBean>) {
        mOnClickListener = listener
    }

    inner class ViewHolder(itemGroup: ViewGroup) : BaseViewHolder<DiyEntranceDataBean>(itemGroup, R.layout.item_gridview) {
        val imageView: ImageView
        val title: TextView
        val tvDesc: TextView
        override fun setData(data: DiyEntranceDataBean) {
            super.setData(data)
            Glide.with(context).load(data.imageUrl).into(imageView)
            title.text = data.name
            tvDesc.text = data.desc
        }

        init {
            imageView = `$`(R.id.ivHead)
            title = `$`(R.id.tvTitle)
            tvDesc = `$`(R.id.tvDesc)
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
