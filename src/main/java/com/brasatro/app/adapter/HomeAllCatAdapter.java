/*
 * Fills a grid of category cells from a linked list of maps, each cell showing the map's
 * "text_name" and an image. The cell whose index equals pos gets the hui1 background and every
 * other cell gets white. setNotify moves that highlight and redraws the cells.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.utils.GlideUtil;

import java.util.LinkedList;
import java.util.Map;

public class HomeAllCatAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Index of the highlighted cell; a value outside 0 to count-1 highlights no cell.
     */
    private int pos;
    private LinkedList<Map<String, Object>> linkedList;
    ViewHolder holder;
    public HomeAllCatAdapter(Context context, LinkedList<Map<String, Object>> mList,int pos) {
        this.mContext=context;
        this.linkedList=mList;
        this.pos=pos;
        inflater=LayoutInflater.from(mContext);
    }
    @Override
    public int getCount() {
        return linkedList.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }
    public void setNotify(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder=new ViewHolder();
            convertView = inflater.inflate(R.layout.item_super_cat_gv, parent, false);
            holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
            holder.iv_img=(ImageView)convertView.findViewById(R.id.iv_img);
            holder.ll_bg=(LinearLayout)convertView.findViewById(R.id.ll_bg);
            convertView.setTag(holder);
        } else {
            holder=(ViewHolder)convertView.getTag();
        }
        // toString is called on the value, so every map must hold a non-null "text_name".
        holder.tv_name.setText(linkedList.get(position).get("text_name").toString());
        // Cells 0 and 1 always show bundled drawables, whatever their maps hold; only cells from
        // index 2 on load their "text_img" value, which must then be non-null.
        if (position==0){
            GlideUtil.setDrawableNotRoundGlide(mContext,R.drawable.child_home_cat_jx,holder.iv_img);
        }else if (position==1){
            GlideUtil.setDrawableNotRoundGlide(mContext,R.drawable.child_home_cat_guess,holder.iv_img);
        }else
             GlideUtil.setGlide(mContext, linkedList.get(position).get("text_img").toString(),holder.iv_img);
        // Both branches set a background, because a recycled cell keeps the one from the position
        // it showed before.
        if (pos==position){
            holder.ll_bg.setBackgroundResource(R.color.hui1);
        }else {
            holder.ll_bg.setBackgroundResource(R.color.color_white);
        }

        return convertView;
    }
    public class ViewHolder {
        private ImageView iv_img;
        private TextView tv_name;
        private LinearLayout ll_bg;
    }
}
