/*
 * Binds GoodsBean items into RecyclerView rows of the item_goods_lv layout, with a square image
 * sized to columnWidth. Every row shows the income line whenever other_price parses to a non-zero
 * number, with no flag or login check. Click and long click on a row are reported by position
 * through an OnItemClickListener set with setOnItemClickListener.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.utils.GlideUtil;

import java.util.List;

public class MyCollectionAdapter extends RecyclerView.Adapter<MyCollectionAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsBean> list;
    /**
     * Read by the inner ViewHolder's constructor, so it fixes the image size of every holder this
     * adapter creates.
     */
    private int columnWidth;

    public MyCollectionAdapter(Context context, List<GoodsBean> mList, int columnWidth) {
        this.mContext = context;
        this.list = mList;
        this.columnWidth = columnWidth;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_goods_lv, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Runs on every bind, so a reused holder's picture is replaced with this item's.
        GlideUtil.setRoundJiaoGlide(mContext, list.get(position).getImg(), holder.iv_goods_img, 6, columnWidth, columnWidth);
        Drawable drawable = null;
        // All three branches pick tb_small_icon, so every item gets the same icon whatever its
        // type.
        if (list.get(position).getType() == 1) {
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        } else if (list.get(position).getType() == 2) {
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        } else {
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        }
        // A Drawable's bounds start at zero size, so they are set to the intrinsic size before the
        // ImageSpan draws it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The span from 0 to 7 covers exactly the seven characters of "[smile]" and draws the icon
        // there; the title "Mug" shows as the icon followed by Mug.
        SpannableString spannableString = new SpannableString("[smile]" + list.get(position).getTitle());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_goods_name.setText(spannableString);
        holder.tv_discount.setText(list.get(position).getCoupon());
        holder.tv_sales_num.setText(list.get(position).getPerson_num());
        holder.tv_discount_price.setText(list.get(position).getSelling_price());
        // The tab comes before ¥, so other_price "3.5" reads 预估佣金, a tab, then ¥3.5.
        holder.tv_income.setText("预估佣金\t¥" + list.get(position).getOther_price());
        holder.tv_price.setText("¥\t" + list.get(position).getPrice());
        holder.tv_price_line.setText("¥\t" + list.get(position).getPrice());
        // There is no catch here, so other_price must be a string that Double.parseDouble accepts;
        // "0" and "0.00" hide the line, and any other number shows it.
        if (Double.parseDouble(list.get(position).getOther_price()) == 0)
            holder.tv_income.setVisibility(View.GONE);
        else
            holder.tv_income.setVisibility(View.VISIBLE);
        // Listeners are attached only when one is registered at bind time; a row bound before
        // setOnItemClickListener gets none until it binds again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position this row was bound with, captured when the listener was
                    // created.
                    mOnItemClickListener.onClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    mOnItemClickListener.onLongClick(position);
                    // Returning true consumes the long press, so no click is delivered after it.
                    return true;
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name;
        private TextView tv_discount;
        private TextView tv_sales_num;
        private TextView tv_discount_price;
        private TextView tv_income;
        private TextView tv_price;
        private TextView tv_price_line;

        /**
         * As an inner class, the holder reads columnWidth from its adapter and sets the square
         * params once, since every holder uses the same width.
         */
        public ViewHolder(View convertView) {
            super(convertView);
            iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            tv_discount = (TextView) convertView.findViewById(R.id.tv_discount);
            tv_sales_num = (TextView) convertView.findViewById(R.id.tv_sales_num);
            tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            tv_income = (TextView) convertView.findViewById(R.id.tv_income);
            tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            tv_price_line = (TextView) convertView.findViewById(R.id.tv_price_line);
            // square image sized to the column width
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
            iv_goods_img.setLayoutParams(params);
        }
    }

    private OnItemClickListener mOnItemClickListener; //声明自定义的监听接口对象。
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
    public interface OnItemClickListener {
        /**
         * Both methods receive the position the row was bound at.
         */
        void onLongClick(int index);
        void onClick(int index);
    }
}
