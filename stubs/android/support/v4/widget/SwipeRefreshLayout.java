// Stand-in for the support library SwipeRefreshLayout: pull down on a child scrolled to its top to refresh.
package android.support.v4.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Holds one content child. A downward drag that starts while the content cannot scroll up pulls a
 * spinner down; released beyond the trigger distance it starts refreshing and calls
 * OnRefreshListener.onRefresh(). setRefreshing(...) from code shows or hides the spinner without
 * calling the listener, as in the support library.
 */
public class SwipeRefreshLayout extends ViewGroup {
    private final ProgressBar mSpinner;
    private View mTarget;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private boolean mBeingDragged;
    private float mInitialDownY;
    private float mInitialMotionY;
    private final int mTouchSlop;
    private final int mSpinnerSize;
    private final int mTriggerDistance;
    private float mPull;

    public SwipeRefreshLayout(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = context.getResources().getDisplayMetrics().density;
        mSpinnerSize = (int) (40 * density);
        mTriggerDistance = (int) (64 * density);
        mSpinner = new ProgressBar(context);
        mSpinner.setIndeterminate(true);
        mSpinner.setVisibility(View.GONE);
        addView(mSpinner, new LayoutParams(mSpinnerSize, mSpinnerSize));
        setChildrenDrawingOrderEnabled(true);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        mRefreshing = refreshing;
        mPull = refreshing ? mTriggerDistance : 0;
        // The spinner appears or disappears at once here; the support library animates it in and
        // out by scaling.
        mSpinner.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        requestLayout();
        if (refreshing && notify && mListener != null) {
            mListener.onRefresh();
        }
    }

    private View target() {
        if (mTarget == null || mTarget.getParent() != this) {
            mTarget = null;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mSpinner) {
                    mTarget = child;
                    break;
                }
            }
        }
        return mTarget;
    }

    /** True when the content (or a visible scrolling view inside it) can still scroll up. */
    public boolean canChildScrollUp() {
        View t = target();
        return t != null && canScrollUp(t);
    }

    /**
     * Unlike the support library, which asks only the content view itself (or a child-scroll-up
     * callback) whether it can scroll up, this stub also checks every visible descendant
     * recursively.
     */
    private static boolean canScrollUp(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (canScrollUp(g.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The spinner is drawn above the content.
        int spinnerIndex = indexOfChild(mSpinner);
        if (spinnerIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return spinnerIndex;
        }
        return i >= spinnerIndex ? i + 1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        View t = target();
        if (t != null) {
            LayoutParams lp = t.getLayoutParams();
            int innerW = Math.max(0, width - getPaddingLeft() - getPaddingRight());
            int innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            // When the height spec is not EXACTLY, this stub sizes itself to the content's
            // measured height, capped by an AT_MOST limit, whereas the support library takes the
            // default size from the spec and so fills the AT_MOST limit.
            boolean wrapH = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
            if (wrapH) {
                t.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                        getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height));
                int h = t.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
                height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST
                        ? Math.min(h, MeasureSpec.getSize(heightMeasureSpec)) : h;
                innerH = Math.max(0, height - getPaddingTop() - getPaddingBottom());
            }
            t.measure(MeasureSpec.makeMeasureSpec(innerW, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(innerH, MeasureSpec.EXACTLY));
        }
        mSpinner.measure(MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(mSpinnerSize, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        View target = target();
        if (target != null) {
            int left = getPaddingLeft();
            int top = getPaddingTop();
            target.layout(left, top, left + target.getMeasuredWidth(), top + target.getMeasuredHeight());
        }
        int spinnerLeft = (width - mSpinnerSize) / 2;
        int spinnerTop = (int) (mPull - mSpinnerSize);
        mSpinner.layout(spinnerLeft, spinnerTop, spinnerLeft + mSpinnerSize, spinnerTop + mSpinnerSize);
    }

    private void moveSpinner(float pull) {
        mPull = Math.max(0, Math.min(pull, mTriggerDistance * 1.5f));
        mSpinner.setVisibility(mPull > 0 ? View.VISIBLE : View.GONE);
        mSpinner.setAlpha(Math.min(1f, mPull / mTriggerDistance));
        int spinnerTop = (int) (mPull - mSpinnerSize);
        mSpinner.offsetTopAndBottom(spinnerTop - mSpinner.getTop());
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        // Only the Y of the first pointer is read; the support library tracks the active pointer
        // id and handles ACTION_POINTER_DOWN and ACTION_POINTER_UP, which here fall to the default
        // branch.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
            default:
                break;
        }
        return mBeingDragged;
    }

    private void startDragIfNeeded(float y) {
        if (!mBeingDragged && y - mInitialDownY > mTouchSlop) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mBeingDragged = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || canChildScrollUp()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mBeingDragged = false;
                mInitialDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfNeeded(ev.getY());
                if (mBeingDragged) {
                    moveSpinner((ev.getY() - mInitialMotionY) * 0.5f);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (mPull >= mTriggerDistance) {
                        setRefreshing(true, true);
                    } else {
                        moveSpinner(0);
                    }
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                moveSpinner(0);
                return false;
            default:
                return true;
        }
    }
}
