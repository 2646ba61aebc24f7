/*
 * Pages a fixed list of views in a ViewPager and, as that pager's page-change listener, makes it
 * wrap around. Landing on the first page jumps without animation to the second-to-last, and
 * landing on the last page jumps to the second, so the end pages act as copies of inner ones.
 * scroll_index keeps the last selected position. A tap on a page posts an EventBusBean named
 * "HomeScrolledBtn" carrying that position, but only when the tapped page is the selected one.
 */
package com.brasatro.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.brasatro.app.bean.EventBusBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyHomeViewPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{

    private ViewPager viewPager;
    private int scroll_index;
    private List<View> listView;

    public MyHomeViewPagerAdapter(List<View> listView, ViewPager viewPager) {
        this.viewPager = viewPager;
        this.listView = listView;
        // Replaces any page-change listener the pager already had, so this adapter must be
        // attached to the same pager it is given here.
        this.viewPager.setOnPageChangeListener(this);
    }

    @Override
    public int getCount() {
        return listView == null ? 0 : listView.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = listView.get(position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (position == scroll_index) {
                        EventBusBean commonBean = new EventBusBean();
                        commonBean.setFlag(scroll_index);
                        commonBean.setView_name("HomeScrolledBtn");
                        EventBus.getDefault().post(commonBean);
                    }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(listView.get(position));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        scroll_index = position;
        // With five views, selecting 0 jumps to 3 and selecting 4 jumps to 1. The jump selects a
        // new page and so calls this method again, leaving scroll_index at the target.
        if (position == 0) {
            //设置图片为倒数第二个位置
            viewPager.setCurrentItem(listView.size()-2, false);
        } else if (position == listView.size()-1) {
            //设置图片为第二个位置
            viewPager.setCurrentItem(1,false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
