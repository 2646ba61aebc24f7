/*
 * Binds order records held as GoodsBean to item_my_order rows, showing image, title, time, amount,
 * and an order number with a copy button.
 */
package com.brasatro.app.adapter;

import android.content.Context;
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
 * Lists orders; a tap on a row passes its GoodsBean to the listener given to setOnClickListener.
 */
public class MyOrderAdapter extends RecyclerArrayAdapter<GoodsBean> {
    Context mContext;
    IOnClickListener<GoodsBean> mOnClickListener;

    public MyOrderAdapter(Context context) {
        super(context);
        mContext = context;
        // Looks the bean up in mObjects at tap time, so the tap reaches the item currently at that
        // position; nothing is sent while no listener is set.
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
        ImageView iv_goods_img ;
        TextView tv_goods_name ;
        TextView tv_create_time ;
        TextView tv_order_num ;
        TextView tv_copy ;
        TextView tv_money ;
        /**
         * View references are looked up once per holder; setData only fills them.
         */
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_order);
            iv_goods_img = $(R.id.iv_goods_img);
            tv_goods_name = $(R.id.tv_goods_name);
            tv_create_time = $(R.id.tv_create_time);
            tv_order_num = $(R.id.tv_order_num);
            tv_copy = $(R.id.tv_copy);
            tv_money = $(R.id.tv_money);
        }

        @Override
        public void setData(GoodsBean bean) {
            super.setData(bean);
            GlideUtil.setGlide(mContext,bean.getImg(),iv_goods_img );
            tv_goods_name.setText(bean.getTitle());
            tv_create_time.setText(bean.getTime());
            tv_money.setText(bean.getOther_price());
            // The order number comes from getPerson_num, the same value the copy button hands to
            // CacheData.copyContent, so the shown and copied numbers match.
            tv_order_num.setText("订单号\t"+bean.getPerson_num());
            // Set on every bind, replacing the listener for the bean this recycled row showed
            // before; the lambda captures the current bean.
            tv_copy.setOnClickListener(view -> CacheData.copyContent(mContext, bean.getPerson_num()));
        }
    }
}
