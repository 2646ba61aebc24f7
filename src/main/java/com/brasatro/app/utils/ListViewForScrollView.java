/*
 * A ListView that measures itself tall enough to hold all its rows, so it can be nested in a
 * ScrollView without scrolling on its own.
 */
package com.brasatro.app.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 进行了一个自定义View的操作用来实现ListView和ScrollView的嵌套
 * 进行了工具类的代码重用。
 */
public class ListViewForScrollView extends ListView {

    public ListViewForScrollView(Context context) {
        super(context);
    }
public ListViewForScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
}

    public ListViewForScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
        // bits hold the mode. AT_MOST then lets ListView add up every child's height.
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
    }

}
