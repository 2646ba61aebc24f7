/*
 * Binds GoodsBean items to item_goods_lv rows with the same image, icon-title, coupon, sales and
 * price fields as the child goods list adapter. The income line here depends only on the
 * constructor's flag and on other_price, with no login check. Row views are reused through a
 * ViewHolder stored as the view's tag, and the list passed in is read directly on each bind.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.utils.GlideUtil;

import java.util.List;

public class GoodsTabAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsBean> list;
    /**
     * Shared by every getView call and reassigned before use, either from a new inflate or from
     * the recycled view's tag.
     */
    ViewHolder holder;
    private int columnWidth;
    private int flag;
    public GoodsTabAdapter(Context context, List<GoodsBean> mList,int flag,int columnWidth) {
        this.mContext=context;
        this.list=mList;
        this.flag=flag;
        this.columnWidth=columnWidth;
        inflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return list.size();
    }
    @Override
    public Object getItem(int position) {
        // Returns null for every position; row data comes from list inside getView.
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The square image params are applied once, at inflate time, since columnWidth is fixed
        // and recycled views keep them.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_goods_lv, parent, false);
            holder.iv_goods_img=(ImageView)convertView.findViewById(R.id.iv_goods_img);
            holder.tv_goods_name=(TextView)convertView.findViewById(R.id.tv_goods_name);
            holder.tv_discount=(TextView)convertView.findViewById(R.id.tv_discount);
            holder.tv_sales_num=(TextView)convertView.findViewById(R.id.tv_sales_num);
            holder.tv_discount_price=(TextView)convertView.findViewById(R.id.tv_discount_price);
            holder.tv_income=(TextView)convertView.findViewById(R.id.tv_income);
            holder.tv_price=(TextView)convertView.findViewById(R.id.tv_price);
            holder.tv_price_line=convertView.findViewById(R.id.tv_price_line);
            convertView.setTag(holder);
            // square image sized to the column width
            RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(columnWidth,columnWidth);
            holder.iv_goods_img.setLayoutParams(params);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        // Called on every bind, so a recycled row's image is replaced with this item's.
        GlideUtil.setRoundJiaoGlide(mContext, list.get(position).getImg(),holder.iv_goods_img,4,columnWidth,columnWidth);
        Drawable drawable=null;
        // Type 1 with shop_type 1, and every type other than 1, get tb_small_icon; only type 1
        // with another shop_type gets tm_small_icon.
        if (list.get(position).getType()==1){
            if (list.get(position).getShop_type()==1){
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
            }else {
                drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);
            }
        }else if(list.get(position).getType()==2){
                drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        }else {
            drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
        }
        // A Drawable's bounds start at zero size, so they are set to the intrinsic size before the
        // ImageSpan draws it.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The seven characters of "[smile]" are covered by the span at 0 to 7 and drawn as the
        // icon; a title "Lamp" becomes "[smile]Lamp", shown as the icon followed by Lamp.
        SpannableString spannableString = new SpannableString("[smile]"+ list.get(position).getTitle());
        ImageSpan span = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
        spannableString.setSpan(span, 0, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        holder.tv_goods_name.setText(spannableString);
        holder.tv_discount.setText(list.get(position).getCoupon());
        holder.tv_sales_num.setText(list.get(position).getPerson_num());
        holder.tv_discount_price.setText(list.get(position).getSelling_price());
        // The tab comes before ¥ here, so other_price "3.5" reads 预估佣金, a tab, then ¥3.5, while
        // the price lines put the tab after ¥.
        holder.tv_income.setText("预估佣金\t¥" + list.get(position).getOther_price());
        holder.tv_price.setText("¥\t"+list.get(position).getPrice());
        holder.tv_price_line.setText("¥\t"+list.get(position).getPrice());
        // Only flag 1 can show the income line, and visibility is set in every branch because rows
        // are recycled.
        if (flag==1){
            // An empty, null or non-numeric value hides the income line, as does any value equal
            // to zero.
            try {
                if (Double.parseDouble(list.get(position).getOther_price())==0)
                    holder.tv_income.setVisibility(View.GONE);
                    else
                    holder.tv_income.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.tv_income.setVisibility(View.GONE);
            }
        }else {
            holder.tv_income.setVisibility(View.GONE);
        }

        return convertView;
    }
    public class ViewHolder {
        private ImageView iv_goods_img;
        private TextView tv_goods_name;
        private TextView tv_discount;
        private TextView tv_sales_num;
        private TextView tv_discount_price;
        private TextView tv_income;
        private TextView tv_price;
        private TextView tv_price_line;
    }
}
