/*
 * Fills a grid with at most nine goods images from the caller's list, reusing cell views through a
 * ViewHolder kept in the view tag. getCount caps the number of cells. getView inflates or reuses a
 * cell, loads the picture, and shows the final price only in mode 1.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;

import java.util.List;

/**
 * Up to nine web images of a feed row. Mode 0 shows the pictures only; mode 1 shows goods, so each
 * cell also carries its price. Taps are handled by the host grid.
 */
public class GridImageWebAdapter extends BaseAdapter {
    /**
     * getCount never reports more than this, so a list of 12 shows its first 9 and getView is
     * never asked for index 9 or above.
     */
    private static final int MAX_COUNT = 9;
    private Context mContext;
    private LayoutInflater inflater;
    private List<GoodsBean> list;
    private int mode;
    /**
     * Shared by all getView calls; each call reassigns it before use, so it only ever holds the
     * cell being bound.
     */
    ViewHolder holder;

    public GridImageWebAdapter(Context context, List<GoodsBean> mList, int mode) {
        this.mContext = context;
        this.list = mList;
        this.mode = mode;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // Takes min(size, 9): 4 items give 4 cells, 15 give 9, and a null list gives 0.
        return list == null ? 0 : Math.min(list.size(), MAX_COUNT);
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_grid_image_web, parent, false);
            holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
            holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
            // The holder rides on the view's tag, so a recycled view skips the findViewById
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        GoodsBean bean = list.get(position);
        GlideUtil.setGlide(mContext, bean.getPic_url(), holder.iv_image);
        // Any mode other than 1, or a null final price, hides the price. The else branch must
        // reset visibility because cells are reused.
        if (mode == 1 && bean.getFinal_price() != null) {
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_price.setText(String.format("￥%s", CacheData.deleteZero(bean.getFinal_price())));
        } else {
            holder.tv_price.setVisibility(View.GONE);
        }
        return convertView;
    }

    public class ViewHolder {
        private ImageView iv_image;
        private TextView tv_price;
    }
}
