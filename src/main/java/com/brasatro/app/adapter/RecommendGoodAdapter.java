/*
 * Builds cards on EasyRecyclerView's RecyclerArrayAdapter. Each holder inflates
 * item_recommend_good and strikes through its original-price view once. setData fills the image,
 * title, coupon tag, selling and original prices, and a commission estimate taken only from
 * other_price. Taps go from the library's item-click callback, through mObjects, to the listener
 * given to setOnClickListener, which is read at tap time.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.Paint;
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
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;

/**
 * Recommended-goods cards under the product detail, over hand-built beans (img, title, coupon,
 * selling_price, price, other_price).
 */
public class RecommendGoodAdapter extends RecyclerArrayAdapter<GoodsBean> {
    Context mContext;
    IOnClickListener<GoodsBean> mOnClickListener;

    public RecommendGoodAdapter(Context context) {
        super(context);
        mContext = context;
        // The position becomes a bean through mObjects; with no listener set, a tap does nothing.
        setOnItemClickListener(position -> {
            GoodsBean bean = mObjects.get(position);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(bean);
            }
        });
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }

    public void setOnClickListener(IOnClickListener<GoodsBean> onClickListener) {
        mOnClickListener = onClickListener;
    }

    class ViewHolder extends BaseViewHolder<GoodsBean> {
        ImageView iv_goods_img;
        TextView tv_goods_name;
        TextView tv_discount;
        TextView tv_discount_price;
        TextView tv_price;
        TextView tv_commission_price;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_recommend_good);
            iv_goods_img = $(R.id.iv_goods_img);
            tv_goods_name = $(R.id.tv_goods_name);
            tv_discount = $(R.id.tv_discount);
            tv_discount_price = $(R.id.tv_discount_price);
            tv_price = $(R.id.tv_price);
            tv_commission_price = $(R.id.tv_commission_price);
            // Done once per inflated view in the holder constructor, because the paint flags
            // survive rebinding. setFlags replaces all flags, so ANTI_ALIAS_FLAG is listed as
            // well.
            tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //中划线
        }

        @Override
        public void setData(GoodsBean bean) {
            super.setData(bean);
            GlideUtil.setGlide(mContext, bean.getImg(), iv_goods_img);
            tv_goods_name.setText(bean.getTitle());
            // The coupon arrives as "¥N"; ¥0 hides the tag.
            String coupon = bean.getCoupon() == null ? "" : bean.getCoupon().replace("\u00a5", "").replace("￥", "");
            // Only an empty result or the exact text 0 hides the tag. ¥5 becomes 5 and shows 5元券;
            // there is no deleteZero step here.
            if (TextUtils.isEmpty(coupon) || "0".equals(coupon)) {
                tv_discount.setVisibility(View.GONE);
            } else {
                tv_discount.setVisibility(View.VISIBLE);
                tv_discount.setText(String.format("%s元券", coupon));
            }
            tv_discount_price.setText(String.format("￥%s", bean.getSelling_price()));
            tv_price.setText(String.format("￥%s", bean.getPrice()));
            // A null or non-numeric other_price makes parseFloat throw, which leaves 0.
            float commission = 0;
            try {
                commission = Float.parseFloat(bean.getOther_price());
            } catch (Exception e) {
                commission = 0;
            }
            String token = CacheData.getLoadCache(mContext).getString("token", "");
            // Without a login token, or below one cent, the estimate is hidden.
            if (commission >= 0.01 && !TextUtils.isEmpty(token)) {
                tv_commission_price.setVisibility(View.VISIBLE);
                tv_commission_price.setText(String.format("预计赚￥%.2f", commission));
            } else {
                // Reset on every bind because holders are recycled.
                tv_commission_price.setVisibility(View.GONE);
            }
        }
    }
}
