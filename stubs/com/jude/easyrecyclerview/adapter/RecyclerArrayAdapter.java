// Stand-in for the EasyRecyclerView library: only what this app calls.
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list-backed adapter. With setMore, a footer follows the items: while more may come it shows
 * the given layout and calls OnMoreListener.onMoreShow when it is bound (once per page); after
 * stopMore(), clear(), or an add that adds nothing, it is hidden until data is added again.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    /** Told the data position of a clicked item. */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** Told the data position of a long-pressed item; true consumes the press. */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(int position);
    }

    /** Told when the load-more footer came into view, or was clicked. */
    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    private static final int TYPE_MORE = Integer.MIN_VALUE + 7;
    private static final int MORE_HIDDEN = 0;
    private static final int MORE_SHOWN = 1;

    protected List<T> mObjects;
    private final Context context;
    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;
    private int moreLayout;
    private OnMoreListener moreListener;
    private View moreView;
    private int moreState = MORE_HIDDEN;
    private boolean loadingMore;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
        this.mObjects = new ArrayList<>();
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        itemLongClickListener = listener;
    }

    public void setMore(int res, OnMoreListener listener) {
        moreLayout = res;
        moreListener = listener;
        moreView = null;
        notifyDataSetChanged();
    }

    /** Hides the load-more footer; onMoreShow is not called again until more data is added. */
    public void stopMore() {
        setMoreState(MORE_HIDDEN);
        loadingMore = false;
    }

    /** A null object adds no row: it says that no more data follows (hides the load-more footer). */
    public void add(T object) {
        if (object != null) mObjects.add(object);
        dataAdded(object == null ? 0 : 1);
        // Every change in this stub calls notifyDataSetChanged, which rebinds all rows, including
        // the load-more footer. The library instead notifies only the inserted or removed range.
        notifyDataSetChanged();
    }

    public void addAll(Collection<? extends T> collection) {
        int count = 0;
        if (collection != null) {
            mObjects.addAll(collection);
            count = collection.size();
        }
        dataAdded(count);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mObjects.remove(position);
        notifyDataSetChanged();
    }

    public void removeAll() {
        clear();
    }

    public void clear() {
        mObjects.clear();
        setMoreState(MORE_HIDDEN);
        loadingMore = false;
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return mObjects.get(position);
    }

    public int getPosition(T item) {
        return mObjects.indexOf(item);
    }

    public int getCount() {
        return mObjects.size();
    }

    private void dataAdded(int count) {
        if (moreListener != null) {
            setMoreState(count > 0 ? MORE_SHOWN : MORE_HIDDEN);
        }
        loadingMore = false;
    }

    private void setMoreState(int state) {
        moreState = state;
        if (moreView != null) {
            moreView.setVisibility(state == MORE_SHOWN ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mObjects.size() + (moreListener != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return moreListener != null && position == mObjects.size() ? TYPE_MORE : 0;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_MORE) {
            FrameLayout container = new FrameLayout(parent.getContext());
            container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new BaseViewHolder(container) { };
        }
        final BaseViewHolder holder = OnCreateViewHolder(parent, viewType);
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                int position = holder.getAdapterPosition();
                if (position >= 0 && position < mObjects.size()) itemClickListener.onItemClick(position);
            });
        }
        if (itemLongClickListener != null) {
            holder.itemView.setOnLongClickListener(v -> {
                int position = holder.getAdapterPosition();
                return position >= 0 && position < mObjects.size() && itemLongClickListener.onItemLongClick(position);
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_MORE || getItemViewType(position) == TYPE_MORE) {
            bindMore((FrameLayout) holder.itemView);
            return;
        }
        holder.setData(getItem(position));
    }

    private void bindMore(FrameLayout container) {
        if (moreView == null) {
            moreView = LayoutInflater.from(context).inflate(moreLayout, container, false);
            moreView.setOnClickListener(v -> {
                if (moreListener != null) moreListener.onMoreClick();
            });
        }
        if (moreView.getParent() != container) {
            if (moreView.getParent() != null) ((ViewGroup) moreView.getParent()).removeView(moreView);
            container.removeAllViews();
            container.addView(moreView);
        }
        setMoreState(moreState);
        if (moreState == MORE_SHOWN && !loadingMore && moreListener != null) {
            loadingMore = true;
            moreListener.onMoreShow();
        }
    }
}
