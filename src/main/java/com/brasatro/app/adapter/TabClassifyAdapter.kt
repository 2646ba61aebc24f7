package com.brasatro.app.adapter

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.jude.easyrecyclerview.adapter.BaseViewHolder
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter
import com.brasatro.app.R
import com.brasatro.app.bean.SecondClassBean
import com.brasatro.app.listener.IOnClickListener

class TabClassifyAdapter(context: Context) :
    RecyclerArrayAdapter<SecondClassBean>(context) {
    override fun OnCreateViewHolder(parent: ViewGroup?, viewType: Int): BaseViewHolder<*> {
        return ViewHolder(parent!!)
    }

    private var mOnClickListener: IOnClickListener<SecondClassBean>? = null

    init {
        setOnItemClickListener {
            val item = mObjects[it]
            mOnClickListener?.onClick(item)
        }
    }

    fun setOnClickListener(listener: IOnClickListener<SecondClassBean>) {
        mOnClickListener = listener
    }

    inner class ViewHolder(itemGroup: ViewGroup) :
        BaseViewHolder<SecondClassBean>(itemGroup, R.layout.item_tab_classify) {
        val imageView: ImageView
        val name: TextView
        override fun setData(data: SecondClassBean) {
            super.setData(data)

            Glide.with(context).load(data.logo).into(imageView)
            name.text = data.name
        }

        init {
            imageView = `$`(R.id.iv_sub_classfiy)
            name = `$`(R.id.tv_sub_classfiy)
        }
    }


}
