/*
 * Shows a list of Brands as RecyclerView rows built from item_shop_list, filling each row's title,
 * description and logo, with the logo loaded through Glide. A tap on a row reads the Brands stored
 * in the row view's tag and passes it to the listener given to setOnClickListener. If no listener
 * has been set, taps do nothing.
 */
package com.brasatro.app.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.brasatro.app.R
import com.brasatro.app.bean.Brands
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.ui.TKApplication

class ItemShopAdapter(private val mContext: Context, private val mData: List<Brands>) : RecyclerView.Adapter<ItemShopAdapter.ViewHolder>() {
    private var mOnClickListener: IOnClickListener<Brands>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemShopAdapter.ViewHolder {
        return ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_shop_list, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mData[position]
        // The click handler reads the item back from this tag rather than from the position, so it
        // gets the bean most recently bound to this recycled view.
        holder.mView.tag = bean
        holder.mTitle.text = bean.title
        holder.mDescribe.text = bean.description
        Glide.with(TKApplication.getContext())
                .load(bean.logo)
                .into(holder.mImage)
        holder.mView.setOnClickListener {
            val b = it.tag as Brands
            mOnClickListener?.onClick(b)
        }
    }

    override fun getItemCount(): Int {
        return mData.size
    }

    /**
     * The click lambda reads this field only when a tap happens, so the listener may be set before
     * or after rows are bound.
     */
    fun setOnClickListener(onClickListener: IOnClickListener<Brands>) {
        mOnClickListener = onClickListener
    }

    inner class ViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        val mView: View = v
        val mImage: ImageView = v.findViewById(R.id.item_img_iv)
        val mTitle: TextView = v.findViewById(R.id.item_title_tv)
        val mDescribe: TextView = v.findViewById(R.id.item_percent_tv)
    }
}
