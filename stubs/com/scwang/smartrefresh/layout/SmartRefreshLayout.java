// Stand-in for the SmartRefreshLayout library: only what this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * Holds one content view. Pulling down while the content is at its top shows a spinner and calls
 * onRefresh; pulling up while it cannot scroll further down calls onLoadMore. The spinner stays
 * until finishRefresh / finishLoadMore.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int touchSlop;
    private final int triggerDistance;
    private final int maxDistance;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    private float downY;
    private float offset;
    private ValueAnimator animator;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = Math.round(60 * density);
        maxDistance = Math.round(150 * density);
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        int size = Math.round(36 * density);
        header.setVisibility(INVISIBLE);
        footer.setVisibility(INVISIBLE);
        addView(header, new LayoutParams(size, size));
        addView(footer, new LayoutParams(size, size));
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            state = IDLE;
            animateTo(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == LOADING) {
            state = IDLE;
            animateTo(0);
        }
        return this;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) return child;
        }
        return null;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && content != null) {
                    float dy = ev.getY() - downY;
                    // In this stub a load-more starts only from an explicit pull up, while the
                    // library by default also calls onLoadMore by itself once the content is
                    // scrolled to its end (enableAutoLoadMore).
                    int next = dy > touchSlop && refreshListener != null && !content.canScrollVertically(-1) ? PULL_DOWN
                            : dy < -touchSlop && loadMoreListener != null && !content.canScrollVertically(1) ? PULL_UP
                            : IDLE;
                    if (next != IDLE) {
                        state = next;
                        downY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        return true;
                    }
                } else if (state == PULL_DOWN || state == PULL_UP) {
                    float dy = (ev.getY() - downY) / 2f;
                    setOffset(state == PULL_DOWN ? Math.max(0, Math.min(dy, maxDistance))
                            : Math.min(0, Math.max(dy, -maxDistance)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN || state == PULL_UP) {
                    release();
                    return true;
                }
                break;
            default:
                break;
        }
        if (state == PULL_DOWN || state == PULL_UP) return true;
        return super.dispatchTouchEvent(ev);
    }

    private void release() {
        if (state == PULL_DOWN && offset >= triggerDistance) {
            state = REFRESHING;
            animateTo(triggerDistance);
            refreshListener.onRefresh(this);
        } else if (state == PULL_UP && -offset >= triggerDistance) {
            state = LOADING;
            animateTo(-triggerDistance);
            loadMoreListener.onLoadMore(this);
        } else {
            state = IDLE;
            animateTo(0);
        }
    }

    private void animateTo(float target) {
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        View content = content();
        if (content != null) content.setTranslationY(value);
        header.setVisibility(value > 0 ? VISIBLE : INVISIBLE);
        header.setTranslationY((value - header.getHeight()) / 2f);
        footer.setVisibility(value < 0 ? VISIBLE : INVISIBLE);
        footer.setTranslationY((value + footer.getHeight()) / 2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            if (child != header && child != footer) {
                width = Math.max(width, child.getMeasuredWidth());
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = content();
        if (content != null && content.getVisibility() != GONE) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        int hw = header.getMeasuredWidth();
        int hh = header.getMeasuredHeight();
        header.layout((width - hw) / 2, 0, (width + hw) / 2, hh);
        int fw = footer.getMeasuredWidth();
        int fh = footer.getMeasuredHeight();
        footer.layout((width - fw) / 2, height - fh, (width + fw) / 2, height);
    }
}
