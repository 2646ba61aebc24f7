/*
 * Supplies grid cells for GoodsBean entries, reusing cell views through a ViewHolder kept in the
 * view tag. getView writes each bean's title into the text view and hands its img to
 * GlideUtil.setGlide for the image.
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
import com.brasatro.app.utils.GlideUtil;

import java.util.List;

/**
 * Sub-category grid of a category tab: each cell shows the name (title) and the logo (img).
 * Taps are handled by the grid.
 */
public class SuperCatGvAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept by reference, so the caller can refill it and call notifyDataSetChanged; getCount reads
     * its size each time.
     */
    private List<GoodsBean> list;
    /**
     * Reassigned at the top of every getView; it does not track any one cell.
     */
    ViewHolder holder;

    public SuperCatGvAdapter(Context context, List<GoodsBean> mList) {
        this.mContext = context;
        this.list = mList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return list.size();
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
            convertView = inflater.inflate(R.layout.item_super_cat_gv, parent, false);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.iv_img = (ImageView) convertView.findViewById(R.id.iv_img);
            // Tagging the holder lets the else branch skip both findViewById calls on a reused
            // cell.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(list.get(position).getTitle());
        GlideUtil.setGlide(mContext, list.get(position).getImg(), holder.iv_img);
        return convertView;
    }

    public class ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;
    }
}
