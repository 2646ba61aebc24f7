// Stand-in for the support library RecyclerView: a ViewGroup that binds and lays out the visible items itself.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Items are laid out in rows (one item per row for LinearLayoutManager, up to spanCount items for
 * GridLayoutManager) along the layout manager's orientation. Only the rows that reach into the
 * viewport are bound and attached, in adapter order; rows leaving it go back to a per-view-type
 * pool and are rebound when reused. Any adapter notification rebinds the attached rows on the next
 * layout. Touch drags and flings scroll the rows.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final int INVALID_TYPE = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private Adapter mAdapter;
    private LayoutManager mLayout;
    private boolean mHasFixedSize;
    private final SparseArray<ArrayList<ViewHolder>> mPool = new SparseArray<>();
    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            mDataDirty = true;
            requestLayout();
            invalidate();
        }
    };

    /** Attached rows in adapter order. */
    private final ArrayList<Row> mRows = new ArrayList<>();
    /** First adapter position of every row. */
    private int[] mRowStarts = new int[0];
    private int mRowCount;
    private int mAnchorRow;
    private int mAnchorOffset;
    private boolean mDataDirty = true;

    private int mMainSize;
    private int mMainMode;
    private int mCrossSize;
    private int mCrossMode;

    private int mScrollState = SCROLL_STATE_IDLE;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private float mInitialMain;
    private float mLastMain;
    private int mLastFling;

    private static final class Row {
        int index;
        int start;
        int end;
        final ArrayList<ViewHolder> holders = new ArrayList<>();
    }

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
        setWillNotDraw(false);
        if (attrs != null) {
            createLayoutManagerFromXml(context, attrs);
        }
    }

    /** app:layoutManager (LinearLayoutManager, vertical). */
    private void createLayoutManagerFromXml(Context context, AttributeSet attrs) {
        String name = null;
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if ("layoutManager".equals(attrs.getAttributeName(i))) {
                name = attrs.getAttributeValue(i);
            }
        }
        if (name == null) {
            name = attrs.getAttributeValue(RES_AUTO, "layoutManager");
        }
        if (name == null) {
            return;
        }
        // Only class names ending in LinearLayoutManager are accepted here, and the result is
        // always vertical and not reversed. The library builds any named LayoutManager class by
        // reflection and applies the orientation, reverseLayout and spanCount attributes, so a
        // GridLayoutManager name throws in this stub.
        if (name.endsWith("LinearLayoutManager")) {
            setLayoutManager(new LinearLayoutManager(context));
        } else {
            throw new IllegalStateException("Unsupported layoutManager " + name);
        }
    }

    // ---------------------------------------------------------------- public API

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        removeAllRows(false);
        mPool.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        mAnchorRow = 0;
        mAnchorOffset = 0;
        mDataDirty = true;
        requestLayout();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout == mLayout) {
            return;
        }
        stopScroll();
        removeAllRows(true);
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            if (layout.mRecyclerView != null && layout.mRecyclerView != this) {
                throw new IllegalArgumentException("LayoutManager " + layout + " is already attached to a RecyclerView");
            }
            layout.mRecyclerView = this;
        }
        mAnchorRow = 0;
        mAnchorOffset = 0;
        mDataDirty = true;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        // The flag is only stored and no layout decision reads it. The library uses it to avoid
        // relayout of the RecyclerView itself on item-range changes.
        mHasFixedSize = hasFixedSize;
    }

    public void scrollToPosition(int position) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        stopScroll();
        computeRows();
        // The target's row is always put at the start of the viewport (offset 0), even when it is
        // already visible. The library scrolls only as far as needed to show the item. A negative
        // position falls to row 0 through rowOf.
        mAnchorRow = rowOf(position);
        mAnchorOffset = 0;
        removeAllRows(false);
        requestLayout();
    }

    public void stopScroll() {
        mScroller.abortAnimation();
        setScrollState(SCROLL_STATE_IDLE);
    }

    @Override
    public void scrollBy(int x, int y) {
        if (mLayout == null || mRows.isEmpty()) {
            return;
        }
        boolean vertical = isVertical();
        int d = vertical ? y : x;
        scrollByInternal(d);
    }

    /** Scrolls by a delta in view coordinates along the orientation; returns what was consumed. */
    private int scrollByInternal(int d) {
        boolean reverse = mLayout.layoutReverse();
        int consumed = scrollRows(reverse ? -d : d);
        int real = reverse ? -consumed : consumed;
        if (real != 0) {
            invalidate();
        }
        return real;
    }

    @Override
    public void scrollTo(int x, int y) {
        // Like the support library: absolute scrolling is not supported, use scrollBy/scrollToPosition.
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return mLayout != null && isVertical() && canScrollRows(direction);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return mLayout != null && !isVertical() && canScrollRows(direction);
    }

    private boolean canScrollRows(int direction) {
        if (mRows.isEmpty()) {
            return false;
        }
        int dir = mLayout.layoutReverse() ? -direction : direction;
        if (dir > 0) {
            Row last = mRows.get(mRows.size() - 1);
            return last.index < mRowCount - 1 || last.end > mMainSize;
        } else if (dir < 0) {
            Row first = mRows.get(0);
            return first.index > 0 || first.start < 0;
        }
        return false;
    }

    // ---------------------------------------------------------------- layout params

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        if (mLayout != null) {
            return mLayout.generateDefaultLayoutParams();
        }
        // With no layout manager this returns wrap-content params, while the library throws
        // IllegalStateException.
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LayoutParams) {
            return new LayoutParams((LayoutParams) p);
        } else if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---------------------------------------------------------------- measure and layout

    boolean isVertical() {
        return mLayout.layoutOrientation() == VERTICAL;
    }

    private static int chooseSize(int spec, int desired) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else if (mode == MeasureSpec.AT_MOST) {
            return Math.min(size, desired);
        }
        return desired;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        int padH = getPaddingLeft() + getPaddingRight();
        int padV = getPaddingTop() + getPaddingBottom();
        if (mLayout == null) {
            setMeasuredDimension(chooseSize(widthSpec, padH), chooseSize(heightSpec, padV));
            return;
        }
        boolean vertical = isVertical();
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainPad = vertical ? padV : padH;
        int crossPad = vertical ? padH : padV;
        if (MeasureSpec.getMode(mainSpec) == MeasureSpec.EXACTLY && MeasureSpec.getMode(crossSpec) == MeasureSpec.EXACTLY) {
            setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
            return;
        }
        // Wrap content: lay the items out against what the parent offers and take their extent.
        mMainMode = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY;
        mMainSize = mMainMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE / 4
                : Math.max(0, MeasureSpec.getSize(mainSpec) - mainPad);
        mCrossMode = MeasureSpec.getMode(crossSpec);
        mCrossSize = Math.max(0, MeasureSpec.getSize(crossSpec) - crossPad);
        layoutRows();
        int content = 0;
        int maxCross = 0;
        if (!mRows.isEmpty()) {
            content = mRows.get(mRows.size() - 1).end - mRows.get(0).start;
            for (Row row : mRows) {
                for (ViewHolder h : row.holders) {
                    maxCross = Math.max(maxCross, crossExtent(h.itemView) + crossOffsetInRow(row, h));
                }
            }
        }
        int main = chooseSize(mainSpec, content + mainPad);
        int cross = chooseSize(crossSpec, maxCross + crossPad);
        setMeasuredDimension(vertical ? cross : main, vertical ? main : cross);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null) {
            return;
        }
        boolean vertical = isVertical();
        int w = r - l - getPaddingLeft() - getPaddingRight();
        int h = b - t - getPaddingTop() - getPaddingBottom();
        mMainMode = MeasureSpec.EXACTLY;
        mMainSize = Math.max(0, vertical ? h : w);
        mCrossMode = MeasureSpec.EXACTLY;
        mCrossSize = Math.max(0, vertical ? w : h);
        layoutRows();
    }

    private void computeRows() {
        int count = mAdapter == null || mLayout == null ? 0 : mAdapter.getItemCount();
        int spanCount = mLayout == null ? 1 : Math.max(1, mLayout.layoutSpanCount());
        int[] starts = new int[Math.max(1, count)];
        int rows = 0;
        for (int pos = 0; pos < count; pos += spanCount) {
            starts[rows++] = pos;
        }
        mRowStarts = starts;
        mRowCount = rows;
    }

    private int rowOf(int position) {
        int row = 0;
        while (row + 1 < mRowCount && mRowStarts[row + 1] <= position) {
            row++;
        }
        return row;
    }

    private int rowEndPosition(int row) {
        return row + 1 < mRowCount ? mRowStarts[row + 1] : mAdapter.getItemCount();
    }

    /** Full layout from the current anchor; holders of unchanged positions are kept without rebinding. */
    private void layoutRows() {
        Map<Integer, ViewHolder> scrap = new HashMap<>();
        for (Row row : mRows) {
            for (ViewHolder h : row.holders) {
                scrap.put(h.mPosition, h);
            }
        }
        mRows.clear();
        detachAllViewsFromParent();
        for (ViewHolder h : scrap.values()) {
            h.mDetached = true;
        }
        computeRows();
        if (mRowCount == 0) {
            recycleAll(scrap.values());
            mAnchorRow = 0;
            mAnchorOffset = 0;
            mDataDirty = false;
            return;
        }
        if (mAnchorRow >= mRowCount) {
            mAnchorRow = mRowCount - 1;
            mAnchorOffset = 0;
        }
        Row first = buildRow(mAnchorRow, scrap);
        attachRow(first, 0);
        first.start = mAnchorOffset;
        first.end = first.start + rowSize(first);
        mRows.add(first);
        fillForward(scrap);
        recycleAll(scrap.values());
        mDataDirty = false;
        // Close a gap at the end (the data shrank or the view grew) and one at the start.
        Row last = mRows.get(mRows.size() - 1);
        if (last.index == mRowCount - 1 && last.end < mMainSize) {
            scrollRows(last.end - mMainSize);
        }
        if (mRows.get(0).start > 0) {
            shiftRows(-mRows.get(0).start);
        }
        trimRows();
        positionAll();
    }

    private void recycleAll(Iterable<ViewHolder> holders) {
        for (ViewHolder h : holders) {
            if (h.mDetached) {
                h.mDetached = false;
                removeDetachedView(h.itemView, false);
            }
            recycle(h);
        }
    }

    private void recycle(ViewHolder h) {
        ArrayList<ViewHolder> list = mPool.get(h.mItemViewType);
        if (list == null) {
            list = new ArrayList<>();
            mPool.put(h.mItemViewType, list);
        }
        // Each pool list grows without bound here, while the library's pool keeps at most five
        // holders per view type by default and drops the rest.
        list.add(h);
    }

    private ViewHolder obtain(int position, Map<Integer, ViewHolder> scrap) {
        int type = mAdapter.getItemViewType(position);
        ViewHolder h = scrap == null ? null : scrap.get(position);
        if (h != null && h.mItemViewType == type) {
            scrap.remove(position);
            if (mDataDirty) {
                mAdapter.bindViewHolder(h, position);
            }
            return h;
        }
        ArrayList<ViewHolder> list = mPool.get(type);
        if (list != null && !list.isEmpty()) {
            h = list.remove(0);
        } else {
            h = mAdapter.createViewHolder(this, type);
        }
        mAdapter.bindViewHolder(h, position);
        return h;
    }

    private Row buildRow(int index, Map<Integer, ViewHolder> scrap) {
        Row row = new Row();
        row.index = index;
        int end = rowEndPosition(index);
        for (int pos = mRowStarts[index]; pos < end; pos++) {
            ViewHolder h = obtain(pos, scrap);
            h.mOwnerRecyclerView = this;
            row.holders.add(h);
        }
        return row;
    }

    /** Adds the row's views at the given child index and measures them. */
    private void attachRow(Row row, int childIndex) {
        int spanCount = Math.max(1, mLayout.layoutSpanCount());
        for (ViewHolder h : row.holders) {
            View v = h.itemView;
            ViewGroup.LayoutParams p = v.getLayoutParams();
            LayoutParams lp;
            if (p == null) {
                lp = (LayoutParams) generateLayoutParams(generateDefaultLayoutParams());
            } else if (p instanceof LayoutParams) {
                lp = (LayoutParams) p;
            } else {
                lp = (LayoutParams) generateLayoutParams(p);
            }
            if (h.mDetached) {
                h.mDetached = false;
                attachViewToParent(v, childIndex++, lp);
            } else {
                // A view that is still inside another parent is taken out of it here. The library
                // instead throws IllegalStateException when a newly created holder's view already
                // has a parent.
                if (v.getParent() instanceof ViewGroup) {
                    ((ViewGroup) v.getParent()).removeView(v);
                }
                addViewInLayout(v, childIndex++, lp, true);
            }
            measureItem(v, lp, spanCount);
        }
    }

    private void measureItem(View v, LayoutParams lp, int spanCount) {
        boolean vertical = isVertical();
        int crossAvail = spanCount == 1 ? mCrossSize : mCrossSize / spanCount;
        int crossMode = spanCount == 1 ? mCrossMode : (mCrossMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.EXACTLY);
        int hMargins = lp.leftMargin + lp.rightMargin;
        int vMargins = lp.topMargin + lp.bottomMargin;
        int widthSpec;
        int heightSpec;
        if (vertical) {
            widthSpec = getChildMeasureSpec(crossAvail, crossMode, hMargins, lp.width, false);
            heightSpec = getChildMeasureSpec(mMainSize, mMainMode, vMargins, lp.height, true);
        } else {
            widthSpec = getChildMeasureSpec(mMainSize, mMainMode, hMargins, lp.width, true);
            heightSpec = getChildMeasureSpec(crossAvail, crossMode, vMargins, lp.height, false);
        }
        v.measure(widthSpec, heightSpec);
    }

    /** The support library's rule for item measure specs. */
    public static int getChildMeasureSpec(int parentSize, int parentMode, int padding, int childDimension, boolean canScroll) {
        int size = Math.max(0, parentSize - padding);
        int resultSize = 0;
        int resultMode = MeasureSpec.UNSPECIFIED;
        if (canScroll) {
            if (childDimension >= 0) {
                resultSize = childDimension;
                resultMode = MeasureSpec.EXACTLY;
            } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && parentMode != MeasureSpec.UNSPECIFIED) {
                resultSize = size;
                resultMode = parentMode;
            }
        } else {
            if (childDimension >= 0) {
                resultSize = childDimension;
                resultMode = MeasureSpec.EXACTLY;
            } else if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT) {
                resultSize = size;
                resultMode = parentMode;
            } else if (childDimension == ViewGroup.LayoutParams.WRAP_CONTENT) {
                resultSize = size;
                resultMode = parentMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
            }
        }
        return MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    private int mainExtent(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return isVertical() ? v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin
                : v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int crossExtent(View v) {
        LayoutParams lp = (LayoutParams) v.getLayoutParams();
        return isVertical() ? v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin
                : v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    private int crossOffsetInRow(Row row, ViewHolder holder) {
        int spanCount = Math.max(1, mLayout.layoutSpanCount());
        if (spanCount == 1) {
            return 0;
        }
        return mCrossSize * row.holders.indexOf(holder) / spanCount;
    }

    private int rowSize(Row row) {
        int size = 0;
        for (ViewHolder h : row.holders) {
            size = Math.max(size, mainExtent(h.itemView));
        }
        return size;
    }

    private void fillForward(Map<Integer, ViewHolder> scrap) {
        Row last = mRows.get(mRows.size() - 1);
        while (last.end < mMainSize && last.index + 1 < mRowCount) {
            Row row = buildRow(last.index + 1, scrap);
            attachRow(row, getChildCount());
            row.start = last.end;
            row.end = row.start + rowSize(row);
            mRows.add(row);
            last = row;
        }
    }

    private void fillBackward(int needed) {
        Row first = mRows.get(0);
        while (-first.start < needed && first.index > 0) {
            Row row = buildRow(first.index - 1, null);
            attachRow(row, 0);
            row.end = first.start;
            row.start = row.end - rowSize(row);
            mRows.add(0, row);
            first = row;
        }
    }

    /** Moves the content by d along the item order (positive shows later items); returns the consumed part. */
    private int scrollRows(int d) {
        if (mRows.isEmpty() || d == 0) {
            return 0;
        }
        int consumed;
        if (d > 0) {
            Row last = mRows.get(mRows.size() - 1);
            while (last.end - mMainSize < d && last.index + 1 < mRowCount) {
                Row row = buildRow(last.index + 1, null);
                attachRow(row, getChildCount());
                row.start = last.end;
                row.end = row.start + rowSize(row);
                mRows.add(row);
                last = row;
            }
            consumed = Math.max(0, Math.min(d, last.end - mMainSize));
        } else {
            fillBackward(-d);
            consumed = -Math.max(0, Math.min(-d, -mRows.get(0).start));
        }
        if (consumed != 0) {
            shiftRows(-consumed);
            trimRows();
            positionAll();
        }
        return consumed;
    }

    private void shiftRows(int by) {
        for (Row row : mRows) {
            row.start += by;
            row.end += by;
        }
    }

    /** Recycles rows wholly outside the viewport and keeps the anchor on the first row. */
    private void trimRows() {
        while (mRows.size() > 1 && mRows.get(0).end <= 0) {
            detachRow(mRows.remove(0));
        }
        while (mRows.size() > 1 && mRows.get(mRows.size() - 1).start >= mMainSize) {
            detachRow(mRows.remove(mRows.size() - 1));
        }
        if (!mRows.isEmpty()) {
            mAnchorRow = mRows.get(0).index;
            mAnchorOffset = mRows.get(0).start;
        }
    }

    private void detachRow(Row row) {
        for (ViewHolder h : row.holders) {
            removeViewInLayout(h.itemView);
            recycle(h);
        }
    }

    private void removeAllRows(boolean recycle) {
        for (Row row : mRows) {
            for (ViewHolder h : row.holders) {
                if (recycle) {
                    recycle(h);
                }
            }
        }
        mRows.clear();
        removeAllViewsInLayout();
    }

    private void positionAll() {
        boolean vertical = isVertical();
        // Only the reverseLayout flag decides direction here. The library also flips a horizontal
        // list under a right-to-left layout direction.
        boolean reverse = mLayout.layoutReverse();
        int mainPad = vertical ? getPaddingTop() : getPaddingLeft();
        int crossPad = vertical ? getPaddingLeft() : getPaddingTop();
        for (Row row : mRows) {
            for (ViewHolder h : row.holders) {
                View v = h.itemView;
                LayoutParams lp = (LayoutParams) v.getLayoutParams();
                int size = mainExtent(v);
                int mainStart = reverse ? mMainSize - row.start - size : row.start;
                int crossStart = crossPad + crossOffsetInRow(row, h);
                if (vertical) {
                    int left = crossStart + lp.leftMargin;
                    int top = mainPad + mainStart + lp.topMargin;
                    v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                } else {
                    int left = mainPad + mainStart + lp.leftMargin;
                    int top = crossStart + lp.topMargin;
                    v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                }
            }
        }
    }

    // ---------------------------------------------------------------- visible items (for the layout managers)

    int findFirstVisible() {
        for (Row row : mRows) {
            for (ViewHolder h : row.holders) {
                if (isVisible(row, h)) {
                    return h.mPosition;
                }
            }
        }
        return NO_POSITION;
    }

    int findLastVisible() {
        for (int r = mRows.size() - 1; r >= 0; r--) {
            Row row = mRows.get(r);
            for (int i = row.holders.size() - 1; i >= 0; i--) {
                ViewHolder h = row.holders.get(i);
                if (isVisible(row, h)) {
                    return h.mPosition;
                }
            }
        }
        return NO_POSITION;
    }

    private boolean isVisible(Row row, ViewHolder h) {
        int end = row.start + mainExtent(h.itemView);
        return end > 0 && row.start < mMainSize;
    }

    // ---------------------------------------------------------------- scrolling by touch

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        // This only records the state. The library also calls onScrollStateChanged and notifies
        // the layout manager and scroll listeners on each change.
        mScrollState = state;
    }

    private float mainCoord(MotionEvent e) {
        return isVertical() ? e.getY() : e.getX();
    }

    private boolean canScrollAny() {
        return canScrollRows(1) || canScrollRows(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (mLayout == null || !isEnabled()) {
            return false;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMain = mLastMain = mainCoord(e);
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    mScroller.abortAnimation();
                    startDragging();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mScrollState != SCROLL_STATE_DRAGGING) {
                    float main = mainCoord(e);
                    float diff = main - mInitialMain;
                    int dir = diff < 0 ? 1 : -1;
                    // A drag is intercepted only if the list can scroll the way the finger moves,
                    // so a drag past either end is left to the child. The library intercepts any
                    // drag beyond the slop along a scrollable orientation.
                    boolean can = isVertical() ? canScrollVertically(dir) : canScrollHorizontally(dir);
                    if (Math.abs(diff) > mTouchSlop && can) {
                        mLastMain = main;
                        startDragging();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    setScrollState(SCROLL_STATE_IDLE);
                }
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        return mScrollState == SCROLL_STATE_DRAGGING;
    }

    private void startDragging() {
        setScrollState(SCROLL_STATE_DRAGGING);
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mLayout == null || !isEnabled()) {
            return false;
        }
        trackVelocity(e);
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialMain = mLastMain = mainCoord(e);
                mScroller.abortAnimation();
                // When the content fits and cannot scroll, DOWN is not consumed, so the rest of
                // the gesture is not delivered here. The library's onTouchEvent returns true for
                // DOWN whenever a layout manager is set.
                return canScrollAny();
            case MotionEvent.ACTION_MOVE: {
                float main = mainCoord(e);
                if (mScrollState != SCROLL_STATE_DRAGGING && Math.abs(main - mInitialMain) > mTouchSlop) {
                    mLastMain = main;
                    startDragging();
                }
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    int delta = (int) (mLastMain - main);
                    if (delta != 0) {
                        scrollByInternal(delta);
                        mLastMain -= delta;
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP: {
                if (mScrollState == SCROLL_STATE_DRAGGING) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFling);
                    float v = isVertical() ? mVelocityTracker.getYVelocity() : mVelocityTracker.getXVelocity();
                    if (Math.abs(v) > mMinFling) {
                        fling((int) -v);
                    } else {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                recycleVelocityTracker();
                return true;
            }
            case MotionEvent.ACTION_CANCEL:
                setScrollState(SCROLL_STATE_IDLE);
                recycleVelocityTracker();
                return true;
            default:
                return true;
        }
    }

    /** Flings with the given velocity in view coordinates (positive moves the content towards its end). */
    public boolean fling(int velocity) {
        if (mLayout == null) {
            return false;
        }
        // Unlike the library, the velocity is not checked against the minimum or clamped to the
        // maximum, and whether the list can scroll is not checked. True is returned whenever a
        // layout manager is set.
        mLastFling = 0;
        mScroller.fling(0, 0, velocity, 0, Integer.MIN_VALUE / 2, Integer.MAX_VALUE / 2, 0, 0);
        setScrollState(SCROLL_STATE_SETTLING);
        postInvalidateOnAnimation();
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScrollState != SCROLL_STATE_SETTLING) {
            return;
        }
        if (mScroller.computeScrollOffset()) {
            int cur = mScroller.getCurrX();
            int delta = cur - mLastFling;
            mLastFling = cur;
            int consumed = delta == 0 ? 0 : scrollByInternal(delta);
            if (consumed != delta || mScroller.isFinished()) {
                mScroller.abortAnimation();
                setScrollState(SCROLL_STATE_IDLE);
            } else {
                postInvalidateOnAnimation();
            }
        } else {
            setScrollState(SCROLL_STATE_IDLE);
        }
    }

    private void trackVelocity(MotionEvent e) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(e);
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // ---------------------------------------------------------------- nested types

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super((ViewGroup.LayoutParams) source);
        }
    }

    /** The layout work is done by the RecyclerView; a layout manager gives orientation, direction and span count. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;

        public abstract LayoutParams generateDefaultLayoutParams();

        int layoutOrientation() {
            return VERTICAL;
        }

        boolean layoutReverse() {
            return false;
        }

        int layoutSpanCount() {
            return 1;
        }

        public void requestLayout() {
            if (mRecyclerView != null) {
                mRecyclerView.requestLayout();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType = INVALID_TYPE;
        RecyclerView mOwnerRecyclerView;
        boolean mDetached;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            // This gives the last bound position once the holder has been placed in a row,
            // including after it returned to the pool or the data changed. The library gives
            // NO_POSITION for pooled holders and for holders invalidated by a pending data change.
            return mOwnerRecyclerView == null ? NO_POSITION : mPosition;
        }

        public final int getItemViewType() {
            return mItemViewType;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            if (mObservers.contains(observer)) {
                throw new IllegalStateException("Observer " + observer + " is already registered.");
            }
            mObservers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Removing an observer that is not registered is silently ignored here, while the
            // library throws IllegalStateException.
            mObservers.remove(observer);
        }

        private List<AdapterDataObserver> observers() {
            return new ArrayList<>(mObservers);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : observers()) {
                o.onChanged();
            }
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }
    }
}
