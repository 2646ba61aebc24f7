/*
 * Binds each OrderBean to a layout_order_item row, filling the image, title, order number, status
 * badge, estimated commission, paid amount, creation time and owner nickname. The status code
 * picks the badge text and background, and it decides whether the settlement-time line appears.
 * Tapping the order number passes its displayed text to CacheData.copyContent.
 */
package com.brasatro.app.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.brasatro.app.R
import com.brasatro.app.bean.OrderBean
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.GlideUtil

class OrderAdapter(private val mContext: Context, private val mCollection: List<OrderBean>) : RecyclerView.Adapter<OrderAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mContext).inflate(R.layout.layout_order_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mCollection.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = mCollection[position]
        GlideUtil.setGlide(mContext, bean.pic_url, holder.headImage)
        holder.title.text = bean.title
        holder.orderNum.text = "订单号:" + bean.trade_parent_id
        // The lambda reads the view's current text when tapped, so the copied string includes the
        // 订单号: prefix, for example 订单号:123 rather than 123.
        holder.orderNum.setOnClickListener { CacheData.copyContent(mContext, holder.orderNum.text.toString()) }

        // This is reset to hidden on every bind because holders are recycled. Only the 2, 4 branch
        // makes it visible again, so a row reused from a settled order does not keep a stale
        // settlement time.
        holder.finishTime.visibility = View.GONE
        // Status 1 is paid, 2 and 4 are settled, and 3 and 5 are invalid. Any other value matches
        // no branch and leaves the badge text and background as they were.
        when (bean.status) {
            1 -> {
                holder.orderStatus.text = "订单付款"
                holder.orderStatus.setBackgroundResource(R.mipmap.order_item_btn_bg_blue)
            }
            2, 4 -> {
                holder.orderStatus.text = "订单结算"
                holder.orderStatus.setBackgroundResource(R.mipmap.order_item_btn_bg_orange)
                holder.finishTime.text = "结算" + bean.complete_at
                holder.finishTime.visibility = View.VISIBLE
            }
            3, 5 -> {
                holder.orderStatus.text = "订单失效"
                holder.orderStatus.setBackgroundResource(R.mipmap.order_item_btn_bg_gray)
            }
        }
        holder.commissionValue.text = "预估佣金: ¥" + bean.commission_amount
        holder.sourcePrice.text = "付款金额 ¥" + bean.final_price
        holder.dateTime.text = "创建于 " + bean.created_at
        holder.orderOwner.text = "订单归属人: " + bean.user?.nickname
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val headImage: ImageView = view.findViewById(R.id.imageView26)
        val title: TextView = view.findViewById(R.id.textView102)
        val orderNum: TextView = view.findViewById(R.id.textView103)
        val orderStatus: TextView = view.findViewById(R.id.imageView28)
        val commissionValue: TextView = view.findViewById(R.id.textView104)
        val sourcePrice: TextView = view.findViewById(R.id.textView105)
        val dateTime: TextView = view.findViewById(R.id.textView106)
        val orderOwner: TextView = view.findViewById(R.id.textView34)
        val finishTime: TextView = view.findViewById(R.id.textView156)
    }
}
