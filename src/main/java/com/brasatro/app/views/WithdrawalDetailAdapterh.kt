/*
 * Does the same row binding as WithdrawalDetailAdapter but inflates
 * layout_withdrawal_detail_item_view_h and sets only text (date, amount and status label), with no
 * tint or color changes. WithdrawalDetailActivityh uses it over a list that the activity refills
 * in place before calling notifyDataSetChanged.
 */
package com.brasatro.app.views

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brasatro.app.R
import com.brasatro.app.bean.WithdrawalDetailBean

class WithdrawalDetailAdapterh(
        val cxt: Context,
        val collection: List<WithdrawalDetailBean>
) : RecyclerView.Adapter<WithdrawalDetailAdapterh.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_date: TextView = view.findViewById(R.id.textView86)
        val tv_amount: TextView = view.findViewById(R.id.textView87)
        val tv_type: TextView = view.findViewById(R.id.textView88)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(cxt).inflate(R.layout.layout_withdrawal_detail_item_view_h, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = collection.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = collection.get(position)
        holder.tv_date.text = bean.updated_at
        holder.tv_amount.text = bean.money
        // Status 1 and 2 map to their own labels and every other value to the third; a null status
        // throws NullPointerException.
        holder.tv_type.text = when (bean.status!!) {
            1 -> "审核中"
            2 -> "被拒绝"
            else -> "已完成"
        }
    }
}
