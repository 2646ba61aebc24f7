/*
 * Displays MessageBean items through an EasyRecyclerView RecyclerArrayAdapter, with each row
 * showing the title, creation time and message text. A click on an item is turned into a callback
 * that carries the clicked bean rather than its position.
 */
package com.brasatro.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.brasatro.app.R;
import com.brasatro.app.bean.MessageBean;
import com.brasatro.app.listener.IOnClickListener;

public class MessageAdapter extends RecyclerArrayAdapter<MessageBean> {
    Context mContext;
    IOnClickListener<MessageBean> mOnClickListener;

    public MessageAdapter(Context context) {
        super(context);
        mContext = context;
        // The listener field is read at click time, so setOnClickListener can be called at any
        // point after construction; when no listener is set, clicks do nothing.
        setOnItemClickListener( (int position) -> {
            MessageBean bean = mObjects.get(position);
            if (mOnClickListener != null) {
                mOnClickListener.onClick(bean);
            }
        });
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent);
    }


    public void setOnClickListener(IOnClickListener<MessageBean> listener) {
        mOnClickListener = listener;
    }

    class ViewHolder extends BaseViewHolder<MessageBean> {
        TextView tv_title;
        TextView tv_time;
        TextView tv_content;

        public ViewHolder( ViewGroup itemView) {
            // Inflates item_message_tab and looks up the three text views once per holder, so
            // setData only sets their text.
            super(itemView, R.layout.item_message_tab);
            tv_title = $(R.id.tv_title);
            tv_time = $(R.id.tv_time);
            tv_content = $(R.id.tv_content);
        }

        @Override
        public void setData(MessageBean data) {
            super.setData(data);
            tv_title.setText(data.getTitle());
            tv_time.setText(data.getCreatedAt());
            tv_content.setText(data.getMessage());
        }
    }
}
