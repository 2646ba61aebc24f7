/*
 * Feeds a horizontal RecyclerView of time-slot tabs from a LinkedList of maps, each bind reading
 * text_time and text_content. The slot whose position equals pos gets the accent background and
 * white text; the others get a transparent background and default colours. Clicks and long clicks
 * report the position to the optional OnItemClickListener. setNotify moves the selection and
 * redraws every slot.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatro.app.R;

import java.util.LinkedList;
import java.util.Map;

/**
 * Time-slot tabs of the flash-sale list over Map rows ("text_time", "text_content"); pos is the
 * selected slot, drawn on the accent background.
 */
public class RecyclerHorizGrabAdapter extends RecyclerView.Adapter<RecyclerHorizGrabAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Kept by reference. LinkedList.get walks the nodes, so each bind costs time that grows with
     * the index.
     */
    private LinkedList<Map<String, Object>> linkedList;
    /**
     * The selected slot; -1, or any index past the end, selects none.
     */
    private int pos;

    public RecyclerHorizGrabAdapter(Context context, LinkedList<Map<String, Object>> mList, int pos) {
        this.mContext = context;
        this.linkedList = mList;
        this.pos = pos;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Moves the selection and redraws every slot so the old one is cleared.
     */
    public void setNotify(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recycler_horiz_grab, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Fetched once, so both keys are read from the same row.
        Map<String, Object> map = linkedList.get(position);
        holder.tv_time.setText(String.valueOf(map.get("text_time")));
        holder.tv_content.setText(String.valueOf(map.get("text_content")));
        // Background and both text colours are set in each branch. Views are reused, so a slot
        // scrolled in after the selected one would otherwise stay white.
        if (pos == position) {
            holder.itemView.setBackgroundResource(R.color.tab_selected_color);
            holder.tv_time.setTextColor(Color.WHITE);
            holder.tv_content.setTextColor(Color.WHITE);
        } else {
            holder.itemView.setBackgroundResource(R.color.transparent);
            holder.tv_time.setTextColor(mContext.getResources().getColor(R.color.default_text_color));
            holder.tv_content.setTextColor(mContext.getResources().getColor(R.color.text_color2));
        }
        // The listener is looked up at tap time, so it may be set after the adapter is attached.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onClick(position);
        });
        // The long press is consumed only when a listener is set.
        holder.itemView.setOnLongClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onLongClick(position);
            return mOnItemClickListener != null;
        });
    }

    @Override
    public int getItemCount() {
        return linkedList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_time;
        private TextView tv_content;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Read inside the click lambdas at tap time; while it is null, taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(int pos);

        void onLongClick(int pos);
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
