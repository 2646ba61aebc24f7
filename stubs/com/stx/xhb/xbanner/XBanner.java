// Stand-in for the XBanner library: only what this app calls.
package com.stx.xhb.xbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.stx.xhb.xbanner.transformers.Transformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages inflated from an item layout in a ViewPager; the adapter fills each page, clicks go to
 * the item click listener, and the pages turn every 5 s while auto-play is on.
 */
public class XBanner extends RelativeLayout {
    /** Fills the view of one page. */
    public interface XBannerAdapter {
        void loadBanner(XBanner banner, Object model, View view, int position);
    }

    /** Told which page was clicked. */
    public interface OnItemClickListener {
        void onItemClick(XBanner banner, Object model, View view, int position);
    }

    private static final int AUTO_PLAY_INTERVAL = 5000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> models = new ArrayList<>();
    private XBannerAdapter adapter;
    private OnItemClickListener itemClickListener;
    private boolean autoPlay = true;
    private int currentItem;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (models.size() > 1) {
                viewPager.setCurrentItem((currentItem + 1) % models.size(), true);
                handler.postDelayed(this, AUTO_PLAY_INTERVAL);
            }
        }
    };

    public XBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                currentItem = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /** Transformer.Default keeps the ViewPager's own sliding. */
    public void setPageTransformer(Transformer transformer) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void loadImage(XBannerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setAutoPlayAble(boolean autoPlayAble) {
        this.autoPlay = autoPlayAble;
        if (autoPlayAble) startAutoPlay(); else stopAutoPlay();
    }

    /** With true, neighbouring pages show at the sides of the current one. */
    public void setIsClipChildrenMode(boolean clipChildrenMode) {
        int side = clipChildrenMode ? Math.round(30 * getResources().getDisplayMetrics().density) : 0;
        LayoutParams lp = (LayoutParams) viewPager.getLayoutParams();
        lp.leftMargin = side;
        lp.rightMargin = side;
        viewPager.setLayoutParams(lp);
        viewPager.setPageMargin(clipChildrenMode ? side / 3 : 0);
        viewPager.setOffscreenPageLimit(clipChildrenMode ? 2 : 1);
        setClipChildren(!clipChildrenMode);
        viewPager.setClipChildren(!clipChildrenMode);
    }

    /** One page per model, inflated from layoutResId and filled by the loadImage adapter. */
    public void setBannerData(final int layoutResId, List<?> data) {
        models.clear();
        if (data != null) models.addAll(data);
        currentItem = 0;
        final List<Object> pages = new ArrayList<>(models);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // In this stub the count is the real number of pages, so a swipe stops at the
                // first and last page, and auto-play jumps from the last page back to the first;
                // the library's banner reports a very large count and keeps paging forward in a
                // loop.
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final View view = LayoutInflater.from(getContext()).inflate(layoutResId, container, false);
                final Object model = pages.get(position);
                view.setOnClickListener(v -> {
                    if (itemClickListener != null) itemClickListener.onItemClick(XBanner.this, model, view, position);
                });
                container.addView(view);
                if (adapter != null) adapter.loadBanner(XBanner.this, model, view, position);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewPager.setCurrentItem(0, false);
        startAutoPlay();
    }

    private void startAutoPlay() {
        handler.removeCallbacks(turnPage);
        if (autoPlay && models.size() > 1) handler.postDelayed(turnPage, AUTO_PLAY_INTERVAL);
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(turnPage);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }
}
