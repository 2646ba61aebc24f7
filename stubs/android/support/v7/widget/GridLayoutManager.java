// Stand-in for the support library GridLayoutManager: rows of spanCount spans for the RecyclerView stand-in's layout.
package android.support.v7.widget;

import android.content.Context;
import android.view.ViewGroup;

public class GridLayoutManager extends LinearLayoutManager {
    private final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
    }

    /**
     * This returns plain RecyclerView.LayoutParams, while the library returns its
     * GridLayoutManager.LayoutParams subclass with the same sizes, which also carries the span
     * index and span size.
     */
    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (getOrientation() == HORIZONTAL) {
            return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    int layoutSpanCount() {
        return mSpanCount;
    }
}
