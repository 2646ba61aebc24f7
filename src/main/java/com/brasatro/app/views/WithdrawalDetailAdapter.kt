/*
 * Binds withdrawal records to rows of layout_withdrawal_detail_item_view, one row per list
 * element, in list order. Each row shows the update time, the amount and a label chosen by status.
 * On API 21 and later, the label's background tint and the amount's text color are also chosen by
 * that same status. The adapter only reads the list and never calls notify itself.
 */
package com.brasatro.app.views

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.brasatro.app.R
import com.brasatro.app.bean.WithdrawalDetailBean

class WithdrawalDetailAdapter(
        val cxt: Context,
        val collection: List<WithdrawalDetailBean>
) : RecyclerView.Adapter<WithdrawalDetailAdapter.ViewHolder>() {

    /**
     * Looks up the three text views once per inflated row, so binding a recycled row skips the
     * findViewById calls.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_date: TextView = view.findViewById(R.id.textView86)
        val tv_amount: TextView = view.findViewById(R.id.textView87)
        val tv_type: TextView = view.findViewById(R.id.textView88)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(cxt).inflate(R.layout.layout_withdrawal_detail_item_view, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = collection.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bean = collection.get(position)
        holder.tv_date.text = bean.updated_at
        holder.tv_amount.text = bean.money
        // Status 1 and 2 get their own labels and any other value, such as 0 or 3, gets the third.
        // A null status throws NullPointerException after the date and amount are already set.
        holder.tv_type.text = when (bean.status!!) {
            1 -> "审核中"
            2 -> "被拒绝"
            else -> "已完成"
        }
        // backgroundTintList exists only from API 21, so older devices keep the layout's own tint
        // and text color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Tint and amount color share one mapping, so a status-2 row gets #FFCE54 on both and
            // an unknown status gets #7DC97A.
            holder.tv_type.backgroundTintList = when (bean.status) {
                2 -> ColorStateList.valueOf(Color.parseColor("#FFCE54"))
                1 -> ColorStateList.valueOf(Color.parseColor("#F45778"))
                else -> {
                    ColorStateList.valueOf(Color.parseColor("#7DC97A"))
                }
            }
            holder.tv_amount.setTextColor(
                    when (bean.status) {
                        2 -> Color.parseColor("#FFCE54")
                        1 -> Color.parseColor("#F45778")
                        else -> {
                            Color.parseColor("#7DC97A")
                        }
                    }
            )
        }
    }
}
