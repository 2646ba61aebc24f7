/*
 * A ScrollView that reports its vertical offset to one optional listener on each scroll
 * computation, including fling frames.
 */
package com.brasatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Holds only one listener; each call to setOnScrollListener replaces the last.
     */
    private OnScrollListener onScrollListener;

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();

        // The framework calls computeScroll during scroll drawing, so the listener can fire often
        // with the same scrollY; without a listener nothing is reported.
        if (onScrollListener != null) {
            onScrollListener.onScroll(getScrollY());
        }
    }

    public interface OnScrollListener {
        void onScroll(int scrollY);
    }

}
