/*
 * Shows one row per coupon in a RecyclerView, labelled only by its 1-based position; the beans'
 * own fields are never read. getItemCount sizes the list, onCreateViewHolder inflates item_coupon,
 * and onBindViewHolder writes the ordinal into the row's text view.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.CouponBean;

import java.util.ArrayList;

/**
 * Coupon list of FragmentCoupon; one numbered row per coupon.
 */
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Kept by reference, not copied, so the caller's later changes appear after a notify call.
     */
    private ArrayList<CouponBean> list;
    private LayoutInflater inflater;

    public CouponAdapter(Context context, ArrayList<CouponBean> list) {
        this.mContext = context;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The label is the position plus one: position 0 gives 第1张 and position 2 gives 第3张.
        holder.tv_coupon_name.setText(String.format("第%d张", position + 1));
    }

    @Override
    public int getItemCount() {
        // The list comes from a Bundle and may be missing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_coupon_name;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per holder, so binding does no view search.
            tv_coupon_name = (TextView) itemView.findViewById(R.id.tv_coupon_name);
        }
    }
}
