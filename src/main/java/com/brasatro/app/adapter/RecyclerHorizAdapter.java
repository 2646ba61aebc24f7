/*
 * Drives a horizontal RecyclerView of text entries from a LinkedList of maps. Each bind reads
 * text_name and styles the entry as highlighted when its position equals pos. It also wires click
 * and long click to the optional OnItemClickListener with that position. Callers move the
 * highlight with setNotify and change its colour with setColorId; both redraw the whole list.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brasatro.app.R;

import java.util.LinkedList;
import java.util.Map;

/**
 * Horizontal category bar over Map rows ("text_name"); pos is the highlighted entry, drawn bold
 * in the colour set by setColorId and underlined.
 */
public class RecyclerHorizAdapter extends RecyclerView.Adapter<RecyclerHorizAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater inflater;
    /**
     * Held by reference. get(position) on a LinkedList walks the nodes, so each bind costs time
     * linear in the index.
     */
    private LinkedList<Map<String, Object>> linkedList;
    /**
     * Index of the highlighted entry. A value outside 0 to size-1, such as -1, highlights nothing,
     * because no position equals it.
     */
    private int pos;
    /**
     * Defaults to tab_selected_color until setColorId replaces it.
     */
    private int colorId = R.color.tab_selected_color;

    public RecyclerHorizAdapter(Context context, LinkedList<Map<String, Object>> mList, int pos) {
        this.mContext = context;
        this.linkedList = mList;
        this.pos = pos;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Colour resource of the highlighted entry.
     */
    public void setColorId(int colorId) {
        this.colorId = colorId;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight and redraws every entry so the old one is cleared.
     */
    public void setNotify(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.item_recycler_horiz, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // String.valueOf accepts any value type stored under text_name, such as a number.
        holder.tv_name.setText(String.valueOf(linkedList.get(position).get("text_name")));
        // Both branches set colour, typeface and underline, so a recycled view never keeps another
        // entry's highlight.
        if (pos == position) {
            holder.tv_name.setTextColor(mContext.getResources().getColor(colorId));
            holder.tv_name.setTypeface(Typeface.DEFAULT_BOLD);
            holder.v_line.setVisibility(View.VISIBLE);
        } else {
            holder.tv_name.setTextColor(mContext.getResources().getColor(R.color.text_color1));
            holder.tv_name.setTypeface(Typeface.DEFAULT);
            holder.v_line.setVisibility(View.INVISIBLE);
        }
        // The listener is looked up at tap time, so it may be set after the adapter is attached.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) mOnItemClickListener.onClick(position);
        });
        // Returns true, consuming the long press, only when a listener exists; otherwise the press
        // falls through to normal handling.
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
        private TextView tv_name;
        private View v_line;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            v_line = itemView.findViewById(R.id.v_line);
        }
    }

    /**
     * Null until setOnItemClickListener is called; calling it again replaces the earlier listener.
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
