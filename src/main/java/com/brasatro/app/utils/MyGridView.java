/*
 * A GridView that grows to the height of all its cells, for use inside a scrolling parent.
 */
package com.brasatro.app.utils;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 解决GridView超出屏幕无法添加
 */

public class MyGridView extends GridView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The same near-unbounded AT_MOST height as in ListViewForScrollView, so every row is
        // measured and none are cut off.
        int expandSpec = MeasureSpec.makeMeasureSpec( Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any exception while restoring saved state is caught and dropped, so the grid keeps its
        // default state instead of crashing.
        try
        {
            super.onRestoreInstanceState(state);
        }
        catch (Exception e)
        {

        }
    }
}
