/*
 * Backs a list or grid of goods with a BaseAdapter over the caller's list, which the count reads
 * live. getView reuses rows through the holder pattern. A new row inflates item_new_goods_lv_two
 * and keeps its child views in a ViewHolder stored as the row's tag, and a recycled row takes them
 * back from the tag. Each bind then fills the image, a title with a store icon in front, sales
 * count, selling price, struck original price, coupon and estimated commission.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.utils.GlideUtil;

import java.util.List;

public class NewGoodsLvTwoAdapter extends BaseAdapter {
    private List<GoodsBean> list;
    private Context mContext;
    private int columnWidth;
    private LayoutInflater inflater;
    private int flag;
    /**
     * Shared across calls and overwritten at the start of each getView, so it only refers to the
     * row being bound within that call.
     */
    ViewHolder holder;

    public NewGoodsLvTwoAdapter(Context mContext, List<GoodsBean> list, int flag, int columnWidth) {
        this.mContext = mContext;
        this.list = list;
        this.flag = flag;
        this.columnWidth = columnWidth;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_new_goods_lv_two, parent, false);
            holder.iv_goods_img = (ImageView) convertView.findViewById(R.id.iv_goods_img);
            holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
            holder.tv_sales_num = (TextView) convertView.findViewById(R.id.tv_sales_num);
            holder.tv_discount_price = (TextView) convertView.findViewById(R.id.tv_discount_price);
            holder.tv_sourcePrice = (TextView) convertView.findViewById(R.id.tv_sourcePrice);
            holder.tv_coupon = (TextView) convertView.findViewById(R.id.tv_coupon);
            holder.tv_commission = (TextView) convertView.findViewById(R.id.tv_commission);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GlideUtil.setRoundJiaoGlide(mContext, list.get(position).getImg(), holder.iv_goods_img, 6, columnWidth, columnWidth);
        Drawable mall_img;

        // Type 1 with shop_type 1 gets tb_small_icon, other type 1 items get tm_small_icon, type 2
        // gets jd_small_icon, and any other type gets pd_small_icon.
        if (list.get(position).getType() == 1) {
            if (list.get(position).getShop_type() == 1) {
                mall_img =  mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            } else {
                mall_img =  mContext.getResources().getDrawable(R.drawable.tm_small_icon);
            }
        } else if(list.get(position).getType() == 2) {
            mall_img =  mContext.getResources().getDrawable(R.drawable.jd_small_icon);
        } else {
            mall_img =  mContext.getResources().getDrawable(R.drawable.pd_small_icon);
        }
        // ImageSpan draws the drawable at its bounds, which are empty on a freshly loaded
        // drawable, so without this the icon would not show.
        mall_img.setBounds(0, 0, mall_img.getIntrinsicWidth(), mall_img.getIntrinsicHeight());
        //设置spannableString
        String sImg = "[smile]";
        // The seven characters of "[smile]" are covered by the span and drawn as the icon, never
        // as text: the title "Shoe" becomes "[smile]Shoe" with the span over 0 to 7.
        SpannableString spannableString = new SpannableString(sImg + list.get(position).getTitle());
        ImageSpan imageSpan = new ImageSpan(mall_img, ImageSpan.ALIGN_BASELINE);
        spannableString.setSpan(imageSpan, 0, sImg.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tv_goods_name.setText(spannableString);
        holder.tv_sales_num.setText( list.get(position).getPerson_num());
        holder.tv_discount_price.setText("￥" + list.get(position).getSelling_price());
        // Html.fromHtml renders the s tag as strike-through, so a price of 99 shows as a struck
        // "￥99".
        String data = "<span><s>￥"+list.get(position).getPrice()+"</s></span>";
        holder.tv_sourcePrice.setText(Html.fromHtml(data));
        holder.tv_coupon.setText(list.get(position).getCoupon());
        // A null or non-numeric commission hides the line of that row only.
        try {
            float finalCommission = Float.parseFloat(list.get(position).getFinalCommission());
            // The value goes through float and back, so "12" shows as "预估佣金%12.0" and "12.5" as
            // "预估佣金%12.5".
            holder.tv_commission.setText("预估佣金" +"%"+ finalCommission);
            holder.tv_commission.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
            holder.tv_commission.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name, tv_sales_num,
                tv_discount_price, tv_sourcePrice, tv_coupon, tv_commission;
    }
}
