/*
 * Shows fans as RecyclerView rows with avatar, nickname, masked phone, update time and an optional
 * referral count. A tap on a row passes that row's FanBean to the listener given to
 * setOnClickListener. The click handler is installed once in the constructor and reads the
 * listener field at tap time, so setting or replacing the listener later still takes effect.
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
import com.brasatro.app.bean.FanBean;
import com.brasatro.app.listener.IOnClickListener;
import com.brasatro.app.utils.GlideUtil;

public class MyFansAdapter extends RecyclerArrayAdapter<FanBean> {
    Context mContext;
    IOnClickListener<FanBean> mOnClickListener;

    public MyFansAdapter(Context context) {
        super(context);
        mContext = context;
        setOnItemClickListener(position -> {
            FanBean bean = mObjects.get(position);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(bean);
            }
        });
    }
    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }
    public void setOnClickListener(IOnClickListener<FanBean> onClickListener) {
        mOnClickListener = onClickListener;
    }
    class ViewHolder extends BaseViewHolder<FanBean> {
         TextView tv_name ;
        TextView tv_phone ;
        TextView tv_group_count ;
        ImageView iv_img ;
        TextView tvTime ;
        public ViewHolder(ViewGroup parent) {
            super(parent, R.layout.item_my_fans);
            tv_name = $(R.id.tv_name);
            tv_phone = $(R.id.tv_phone);
            tv_group_count = $(R.id.textView120);
            iv_img = $(R.id.iv_img);
            tvTime = $(R.id.textView157);
        }

        @Override
        public void setData(FanBean bean) {
            super.setData(bean);
            GlideUtil.setRoundGlide(mContext, bean.getHeadimgurl(), iv_img);
            tv_name.setText(bean.getNickname());
            String phone = bean.getPhone();
            // Null or empty phones show a placeholder, and up to 10 characters show unchanged.
            // Longer ones keep the first four characters and characters 7 to 10, so "13812345678"
            // becomes "1381***5678" and anything past the eleventh character is dropped.
            if (phone == null || phone.isEmpty()) {
                phone = "无";
            } else if (phone.length() > 10) {
                phone = phone.substring(0, 4) + "***";
                phone += bean.getPhone().substring(7, 11);
            }
            tv_phone.setText(phone);
            tvTime.setText(bean.getUpdated_at());
            // Reset first because holders are recycled: without it, a row with zero referrals
            // would keep the count of the fan bound to that holder before it.
            tv_group_count.setText("");
            tv_group_count.setVisibility(View.GONE);
            if (bean.getFriends_count() != 0) {
                String s = String.format("推荐%s人", bean.getFriends_count() );
                tv_group_count.setText(s);
                tv_group_count.setVisibility(View.VISIBLE);
            }
        }
    }
}
