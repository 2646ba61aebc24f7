/*
 * Supplies product cards for an EasyRecyclerView RecyclerArrayAdapter: each GoodsBean fills an
 * item_new_home_goods card. The card shows the image, a platform icon inlined before the title,
 * the original and final prices, a coupon label, sales volume and an estimated-earnings figure.
 * The estimate uses the same formula as FriendAdapter, with rates cached in SharedPreferences.
 * Item clicks go through the base adapter's listener, which looks up the bean and forwards it to
 * whatever IOnClickListener is set at click time, so setOnClickListener may be called before or
 * after data loads.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.listener.IOnClickListener;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;

public class GoodsItemAdapter extends RecyclerArrayAdapter<GoodsBean> {

    Context mContext;
    IOnClickListener<GoodsBean> mOnClickListener;

    public GoodsItemAdapter(Context context) {
        super(context);
        this.mContext = context;

        // The listener field is checked on each click rather than at registration, so while it is
        // null, clicks do nothing.
        setOnItemClickListener(position -> {
            GoodsBean bean = GoodsItemAdapter.this.mObjects.get(position);
            if (GoodsItemAdapter.this.mOnClickListener != null) GoodsItemAdapter.this.mOnClickListener.onClick(bean);
        });

    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder inflates its own card layout through the BaseViewHolder constructor.
        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<GoodsBean> {
        ImageView iv_goods_img;
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_discount;
        TextView tv_sales_num;
        TextView tv_discount_price;
        TextView tv_commission_price;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_new_home_goods);
            iv_goods_img = $(R.id.iv_goods_img);
            tv_goods_name = $(R.id.tv_goods_name);
            tv_price = $(R.id.tv_price);
            tv_discount = $(R.id.tv_discount);
            tv_sales_num = $(R.id.tv_sell_num);
            tv_discount_price = $(R.id.tv_discount_price);
            tv_commission_price = $(R.id.tv_commission_price);
        }

        @Override
        public void setData(GoodsBean data) {
            super.setData(data);
            GlideUtil.setGlide(mContext, data.getPic_url(), iv_goods_img);
            //设置图标 天猫 淘宝 京东 拼多多
            Drawable drawable;
            // Icon choice: type 1 with shop_type 1 gets tb_small_icon, and type 1 otherwise gets
            // tm_small_icon. Type 2 gets jd_small_icon, and every other type gets pd_small_icon.
            if (data.getType() == 1) {
                if (data.getShop_type() == 1) {
                    drawable = mContext.getResources().getDrawable(R.drawable.tb_small_icon);
                } else {
                    drawable = mContext.getResources().getDrawable(R.drawable.tm_small_icon);
                }
            } else if (data.getType() == 2) {
                drawable = mContext.getResources().getDrawable(R.drawable.jd_small_icon);
            } else {
                drawable = mContext.getResources().getDrawable(R.drawable.pd_small_icon);
            }
            // 这一步必须要做，否则不会显示。
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            // The prefix is exactly seven characters, matching the span range 0 to 7 below, so the
            // image replaces it and the title follows; changing the prefix means changing that end
            // index.
            String mingzi = "[smile]" + data.getTitle();

            SpannableString span = new SpannableString(mingzi);
            span.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 7, Spanned.SPAN_INCLUSIVE_INCLUSIVE);

            tv_goods_name.setText(span);
            //原价
            tv_price.setText(String.format("￥%s", data.getPrice()));

            //折多少优惠券
            try {
                // Trailing zeros after a decimal point are trimmed, then any bare point is
                // removed. For example, "5.00" becomes "5" and "5.50" becomes "5.5", while "100"
                // has no point and is left alone.
                String quan = "" + data.getCoupon_price();
                if (quan != null && quan.contains(".")) {
                    quan = quan.replaceAll("0+?$", "");//去掉多余的0
                    if (quan.endsWith(".")) {
                        quan = quan.substring(0, quan.length() - 1);//如最后一位是.则去掉
                    }
                }
                tv_discount.setText(String.format("%s元劵", quan));
                tv_discount.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tv_discount.setVisibility(View.GONE);
            }

            //预计赚多少
            try {
                //系统扣铖
                SharedPreferences cache = CacheData.getLoadCache(mContext);
                // Missing rates default to "0.00", which yields an estimate of 0.00; unlike
                // FriendAdapter, small values are still shown rather than hidden.
                float systemDeduct = Float.parseFloat(cache.getString("systemDeduct", "0.00"));
                float commissionRate = Float.parseFloat(cache.getString("commissionRate", "0.00"));

                //系统扣成
                float systemValue = 1 - systemDeduct / 100;

                //获取佣金
                float commission = Float.parseFloat(data.getCommission_rate());//佣金
                //获取券后价
                float discountPrice = Float.parseFloat(data.getFinal_price()); //券后价
                //计算佣金
                float commissionValue = systemValue * (discountPrice * commission / 100) * commissionRate / 100;
                // Example: deduct 10, final price "80", item rate 10 and commissionRate 50 give
                // 0.9 * 8 * 50 / 100 = 3.6, shown as 3.60. Here getFinal_price is a string that
                // gets parsed, so a non-numeric price hides the label through the catch.
                tv_commission_price.setText(String.format("预计赚￥%.2f", commissionValue));
                tv_commission_price.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tv_commission_price.setVisibility(View.GONE);
            }
            // An empty cached token hides the estimate after the try, overriding the visibility
            // set there.
            if (TextUtils.isEmpty(CacheData.getLoadCache(TKApplication.getContext()).getString("token", ""))) {
                tv_commission_price.setVisibility(View.GONE);
            }
            //设置销量
            tv_sales_num.setText(String.format("销量%s", data.getVolume()));
            //设置券后价
            tv_discount_price.setText(String.format("￥%s", data.getFinal_price()));
        }
    }

    /**
     * Replaces any earlier listener; the constructor's item-click hook reads it on each tap.
     */
    public void setOnClickListener(IOnClickListener<GoodsBean> listener) {
        this.mOnClickListener = listener;
    }
}
