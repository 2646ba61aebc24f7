/*
 * Binds goods to item_new_goods_lv rows with image, title, struck-through original price, coupon,
 * sales count, selling price and an estimated commission. It passes the row's GoodsBean to the
 * listeners given to setOnClickListener and setOnLongClickListener. The constructor installs both
 * item handlers once, and they read the listener fields at event time, so listeners may be set or
 * replaced later. The commission is recomputed on every bind from the bean's selling price and
 * commission rate and two percentages kept in the CacheData SharedPreferences, and it is hidden
 * whenever no login token is cached.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.listener.IOnClickListener;
import com.brasatro.app.listener.IOnLongClickListener;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;

public class NewGoodsLvAdapter extends RecyclerArrayAdapter<GoodsBean> {
    Context mContext;
    IOnClickListener<GoodsBean> mOnClickListener;
    IOnLongClickListener<GoodsBean> mOnLongClickListener;

    public NewGoodsLvAdapter(Context context) {
        super(context);
        mContext = context;
        setOnItemClickListener(position -> {
            GoodsBean bean = mObjects.get(position);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(bean);
            }
        });
        setOnItemLongClickListener(position -> {
            GoodsBean bean = mObjects.get(position);
            if (mOnLongClickListener != null) {
                mOnLongClickListener.onLongClick(bean);
            }
            // Reports the long click as not consumed to the EasyRecyclerView wiring, whether or
            // not a listener is set.
            return false;
        });
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnClickListener(IOnClickListener<GoodsBean> onClickListener) {
        mOnClickListener = onClickListener;
    }

    public void setOnLongClickListener(IOnLongClickListener<GoodsBean> onLongClickListener) {
        mOnLongClickListener = onLongClickListener;
    }

    class ViewHolder extends BaseViewHolder<GoodsBean> {
        ImageView iv_goods_img;
        TextView tv_goods_name;
        TextView tv_price;
        TextView tv_discount;
        TextView tv_sales_num;
        TextView tv_discount_price;
        TextView tv_commission_price;
        View root;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_new_goods_lv);
            iv_goods_img = $(R.id.iv_goods_img);
            tv_goods_name = $(R.id.tv_goods_name);
            tv_price = $(R.id.tv_price);
            tv_discount = $(R.id.tv_discount);
            tv_sales_num = $(R.id.tv_sell_num);
            tv_discount_price = $(R.id.tv_discount_price);
            tv_commission_price = $(R.id.tv_commission_price);
        }

        @Override
        public void setData(GoodsBean bean) {
            super.setData(bean);
            GlideUtil.setGlide(mContext, bean.getImg(), iv_goods_img);
            Drawable mall_img;
            if (bean.getType() == 1) {
                if (bean.getShop_type() == 1) {
                    mall_img =  mContext.getResources().getDrawable(R.drawable.tb_small_icon);
                } else {
                    mall_img =  mContext.getResources().getDrawable(R.drawable.tm_small_icon);
                }
            } else if(bean.getType() == 2) {
                mall_img =  mContext.getResources().getDrawable(R.drawable.jd_small_icon);
            } else {
                mall_img =  mContext.getResources().getDrawable(R.drawable.pd_small_icon);
            }
            tv_goods_name.setText(bean.getTitle());
            tv_price.setText(String.format("￥%s", bean.getPrice()));
            // setFlags replaces the paint's flags with strike-through alone. It runs on every
            // bind, so recycled rows stay struck.
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线

            // A null coupon throws at indexOf and hides the coupon label for this row.
            try {
                String s = bean.getCoupon();
                // Trims trailing zeros only when a dot follows the first character: "5.00" becomes
                // "5" and "2.50" becomes "2.5", while "10" has no dot and stays whole.
                if (s.indexOf(".") > 0) {
                    s = s.replaceAll("0+?$", "");//去掉多余的0
                    s = s.replaceAll("\\.$", "");  //如最后一位是.则去掉
                }
                // Drops a half-width yen sign, so "¥5.00" ends up as "5元劵"; a full-width ￥ is left
                // in place.
                s = s.replace("\u00a5","");
                tv_discount.setText(String.format("%s元劵", s));
                tv_discount.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                tv_discount.setVisibility(View.GONE);
            }
            tv_sales_num.setText(String.format("已售 %s",bean.getPerson_num()));
            tv_discount_price.setText(String.format("￥%s",bean.getSelling_price()));
            try {
                SharedPreferences cache = CacheData.getLoadCache(mContext);
                // Missing keys default to "0.00". A zero commissionRate then makes the commission
                // zero and hides the label, and an unparsable value throws and hides it too.
                float systemDeduct = Float.parseFloat(cache.getString("systemDeduct", "0.00"));
                float commissionRate = Float.parseFloat(cache.getString("commissionRate", "0.00"));
                // Example: a selling price of 100 at rate 20 gives 20, a systemDeduct of 10 leaves
                // 18, and a commissionRate of 50 yields 9, shown as "预计赚￥9.00".
                float commission = Float.parseFloat(bean.getSelling_price()) *
                        Float.parseFloat(bean.getCommission_rate()) / 100;
                commission = commission * (1 - systemDeduct / 100);
                commission = commission * commissionRate / 100;
                // Below one cent the label is hidden, but the text is still set; a recycled row
                // shows it again for a larger value.
                if (commission < 0.01) {
                    tv_commission_price.setVisibility(View.GONE);
                } else {
                    tv_commission_price.setVisibility(View.VISIBLE);
                }
                tv_commission_price.setText(String.format("预计赚￥%.2f", commission));
            } catch (Exception e) {
                e.printStackTrace();
                tv_commission_price.setVisibility(View.GONE);
            }
            // Runs last, so an empty token overrides whatever visibility the commission steps
            // chose.
            String token = CacheData.getLoadCache(TKApplication.getContext()).getString("token", "");
            if (TextUtils.isEmpty(token)){
                tv_commission_price.setVisibility(View.GONE);
            }
        }
    }
}
