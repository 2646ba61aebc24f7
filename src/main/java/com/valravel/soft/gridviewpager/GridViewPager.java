/*
 * Lays out a list of models as cells, each an image over a name, in a horizontal scroller with its
 * scroll bar hidden. Each page holds up to ten cells in two rows of five and is as wide as the
 * view. init rebuilds all pages at once and asks the ImageLoader, if one is set, to fill each
 * image. A tapped cell is reported to whatever GridItemClickListener is set at that moment. When a
 * drag is released or cancelled, the scroll snaps to the nearest page, and a change of width
 * resizes every page to the new width.
 */
package com.valravel.soft.gridviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A grid of entrance cells (image above name) split into pages of two rows of five, paged
 * sideways: after a swipe the grid settles on the nearest page. The host loads the images
 * through an ImageLoader and gets taps back through a GridItemClickListener.
 *
 * @param <T> the type of the cells' images (e.g. a URL)
 */
public class GridViewPager<T> extends HorizontalScrollView {

    private static final int ROWS = 2;
    private static final int COLUMNS = 5;

    private final LinearLayout mPages;
    private ImageLoader<T> mImageLoader;
    private GridItemClickListener<T> mGridItemClickListener;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        mPages = new LinearLayout(context);
        mPages.setOrientation(LinearLayout.HORIZONTAL);
        // The scroller's single child: pages sit side by side in it, so its width is the sum of
        // the page widths.
        addView(mPages, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setImageLoader(ImageLoader<T> imageLoader) {
        mImageLoader = imageLoader;
    }

    public void setGridItemClickListener(GridItemClickListener<T> listener) {
        mGridItemClickListener = listener;
    }

    /**
     * Replaces the cells with the given models, in order.
     */
    public void init(List<Model<T>> models) {
        mPages.removeAllViews();
        scrollTo(0, 0);
        // Before the first layout getWidth() is 0, so pages take the screen width until
        // onSizeChanged sets the real one.
        int pageWidth = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        // Ten cells per page: 23 models give pages of 10, 10 and 3, and the last page has a single
        // row holding three cells.
        int perPage = ROWS * COLUMNS;
        for (int start = 0; start < models.size(); start += perPage) {
            LinearLayout page = new LinearLayout(getContext());
            page.setOrientation(LinearLayout.VERTICAL);
            LinearLayout row = null;
            int end = Math.min(start + perPage, models.size());
            for (int i = start; i < end; i++) {
                // A row starts at the first cell of each group of five within the page, so row is
                // set before any cell is added to it.
                if ((i - start) % COLUMNS == 0) {
                    row = new LinearLayout(getContext());
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    // With a weight sum of 5 and each cell at weight 1 and width 0, every cell
                    // takes a fifth of the row, even in a short last row.
                    row.setWeightSum(COLUMNS);
                    page.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                }
                // The position reported on tap is i, the index in the whole list, not the index
                // within the page.
                row.addView(createCell(i, models.get(i)), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            mPages.addView(page, new LinearLayout.LayoutParams(pageWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private View createCell(final int position, final Model<T> model) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(6);
        cell.setPadding(0, pad, 0, pad);

        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(imageView, new LinearLayout.LayoutParams(dp(44), dp(44)));

        TextView name = new TextView(getContext());
        name.setText(model.name);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setSingleLine(true);
        name.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        nameParams.topMargin = dp(4);
        cell.addView(name, nameParams);

        // The loader is read while the cell is built, so a loader set after init does not reach
        // cells that already exist.
        if (mImageLoader != null) {
            mImageLoader.displayImage(getContext(), model.imageUrl, imageView);
        }
        // The listener, by contrast, is read at tap time, so it may be set or changed after init.
        cell.setOnClickListener(v -> {
            if (mGridItemClickListener != null) {
                mGridItemClickListener.click(position, model);
            }
        });
        return cell;
    }

    private int dp(int value) {
        // Rounds dp to the nearest pixel: 6 dp at density 2.75 is 16.5, plus 0.5 gives 17.0, cast
        // to 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips zero widths and calls where only the height changed.
        if (w != oldw && w > 0) {
            // Pages are one grid wide; they were sized before the grid had its width.
            post(() -> {
                for (int i = 0; i < mPages.getChildCount(); i++) {
                    mPages.getChildAt(i).getLayoutParams().width = w;
                }
                // Changing width on the existing params has no effect until a new layout is
                // requested.
                mPages.requestLayout();
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scroller handles the event first, so scrollX already reflects the drag when the snap
        // target is worked out.
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && getWidth() > 0) {
            // Snaps to the nearest page by rounding. At width 1080, scrollX 1700 is 1.57 pages and
            // snaps to 2160; scrollX 1500 is 1.39 pages and goes back to 1080.
            int page = Math.round((float) getScrollX() / getWidth());
            smoothScrollTo(page * getWidth(), 0);
        }
        return handled;
    }

    /**
     * Loads a cell's image into its ImageView.
     */
    public interface ImageLoader<T> {
        void displayImage(Context context, T url, ImageView imageView);
    }

    /**
     * Reports a tapped cell: its position among the models, and the model.
     */
    public interface GridItemClickListener<T> {
        void click(int position, Model<T> model);
    }
}
