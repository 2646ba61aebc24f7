/*
 * Shows a fixed list of prebuilt views as ViewPager pages. Each view is its own page key: it is
 * added to the container when the pager instantiates its position and removed on destroy. A null
 * list gives zero pages.
 */
package com.brasatro.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class MyViewPagerAdapter extends PagerAdapter {

    private List<View> mViews;

    public MyViewPagerAdapter(List<View> list) {
        mViews = list;
    }

    @Override
    public int getCount() {
        return mViews == null ? 0 : mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViews.get(position));
    }
}
