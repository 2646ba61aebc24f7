/*
 * Builds goods cards on EasyRecyclerView's RecyclerArrayAdapter. OnCreateViewHolder makes one
 * holder per card, and the holder's setData fills the image, title, final price and one label from
 * a GoodsBean. A tap goes from the library's item-click callback, through mObjects, to the
 * listener given to setOnClickListener. That field is read on each tap, so the listener may be set
 * at any time. The mode string passed to the constructor decides the label for every card.
 */
package com.brasatro.app.adapter;

import android.content.Context;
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
 * Goods cards of the DIY home sections. The mode picks the label under the title: "flag" shows
 * the coupon tag, "volume" the number sold.
 */
public class DiyGoodsAdapter extends RecyclerArrayAdapter<GoodsBean> {

    Context mContext;
    String mode;
    IOnClickListener<GoodsBean> mOnClickListener;

    public DiyGoodsAdapter(Context context, String mode) {
        super(context);
        this.mContext = context;
        this.mode = mode;
        // Registered once in the constructor. The position is turned into a bean through the
        // adapter's own mObjects list, and a tap does nothing while no listener is set.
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
        TextView tv_label;
        TextView tv_discount_price;

        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_diy_goods);
            iv_goods_img = $(R.id.iv_goods_img);
            tv_goods_name = $(R.id.tv_goods_name);
            tv_label = $(R.id.tv_label);
            tv_discount_price = $(R.id.tv_discount_price);
        }

        @Override
        public void setData(GoodsBean data) {
            super.setData(data);
            GlideUtil.setGlide(mContext, data.getPic_url(), iv_goods_img);
            tv_goods_name.setText(data.getTitle());
            // The final price goes through CacheData.deleteZero and gets a yuan sign in front.
            tv_discount_price.setText(String.format("￥%s", CacheData.deleteZero(data.getFinal_price())));
            // The literal comes first, so a null mode falls through to the coupon branch. Volume
            // mode wins over the coupon: a card with volume 120 and coupon 5 shows 已售120.
            if ("volume".equals(mode)) {
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText(String.format("已售%s", data.getVolume()));
            } else if (data.getCoupon_price() != null && data.getCoupon_price() > 0) {
                tv_label.setVisibility(View.VISIBLE);
                tv_label.setText(String.format("%s元券", data.getCoupon_price()));
            } else {
                // GONE collapses the space. The label must be reset here because holders are
                // recycled and could still show a previous card's label.
                tv_label.setVisibility(View.GONE);
            }
        }
    }
}
