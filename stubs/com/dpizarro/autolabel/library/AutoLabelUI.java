// Stand-in for the AutoLabelUI library: only what this app calls.
package com.dpizarro.autolabel.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/** Labels laid out left to right, wrapping onto new rows. */
public class AutoLabelUI extends ViewGroup {
    /** Told which label was clicked. */
    public interface OnLabelClickListener {
        void onClickLabel(Label labelClicked);
    }

    private final int gap;
    private boolean showCross;
    private int maxLabels = Integer.MAX_VALUE;
    private int checkBackground;
    private int noCheckBackground;
    private int paddingVertical;
    private int paddingHorizontal;
    private float textSizePx;
    private int checkTextColor = 0xFFFFFFFF;
    private int uncheckTextColor = 0xFF333333;
    private OnLabelClickListener listener;

    public AutoLabelUI(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gap = Math.round(8 * density);
        paddingVertical = Math.round(4 * density);
        paddingHorizontal = Math.round(8 * density);
        textSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics());
    }

    /** Removes every label. */
    public void clear() {
        removeAllViews();
    }

    public void setShowCross(boolean showCross) {
        this.showCross = showCross;
    }

    public void setMaxLabels(int maxLabels) {
        this.maxLabels = maxLabels;
    }

    /** Background drawable of chosen labels. */
    public void setIsCheck(int drawableRes) {
        checkBackground = drawableRes;
    }

    /** Background drawable of labels not chosen. */
    public void setNoCheck(int drawableRes) {
        noCheckBackground = drawableRes;
    }

    /** Padding inside each label: top/bottom, then left/right, as dimension resources. */
    public void setLabelPadding(int verticalDimenRes, int horizontalDimenRes) {
        paddingVertical = getResources().getDimensionPixelSize(verticalDimenRes);
        paddingHorizontal = getResources().getDimensionPixelSize(horizontalDimenRes);
    }

    public void setTextSize(int dimenRes) {
        textSizePx = getResources().getDimension(dimenRes);
    }

    public void setCheck_text_color(int colorRes) {
        checkTextColor = getResources().getColor(colorRes, getContext().getTheme());
    }

    public void setUncheck_text_color(int colorRes) {
        uncheckTextColor = getResources().getColor(colorRes, getContext().getTheme());
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a label with the given text; id is kept as its tag, isChoose 1 shows it chosen.
     * Returns false when the maximum number of labels is reached.
     */
    public boolean addLabel(String text, String id, int isChoose) {
        if (getChildCount() >= maxLabels) {
            return false;
        }
        final Label label = new Label(getContext());
        boolean chosen = isChoose == 1;
        label.setTag(id);
        label.textView.setText(text);
        label.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        label.textView.setTextColor(chosen ? checkTextColor : uncheckTextColor);
        label.crossView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
        label.crossView.setTextColor(chosen ? checkTextColor : uncheckTextColor);
        label.crossView.setPadding(paddingVertical, 0, 0, 0);
        label.crossView.setVisibility(showCross ? VISIBLE : GONE);
        label.crossView.setOnClickListener(v -> removeView(label));
        int background = chosen ? checkBackground : noCheckBackground;
        if (background != 0) {
            label.setBackgroundResource(background);
        }
        label.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
        label.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickLabel(label);
            }
        });
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxRight = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            x += w + gap;
            widest = Math.max(widest, x - gap);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int width = widest + getPaddingRight();
        int height = y + rowHeight + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + gap;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
