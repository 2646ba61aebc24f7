package com.brasatro.app.adapter;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.brasatro.app.base.BaseTabFragment;

import java.util.List;

/**
 * Tab pager over the caller's fragment and title lists. The lists are kept by reference: the
 * caller may append pages and then call notifyDataSetChanged(). getPageTitle feeds the tab bar.
 * The manager is the framework type, so both getChildFragmentManager() of a fragment and
 * getSupportFragmentManager() of an activity fit.
 */
public class JBPagerAdapter extends FragmentPagerAdapter {

    private List<BaseTabFragment> mFragments;
    private List<String> mTitles;

    public JBPagerAdapter(FragmentManager fm, Context context, List<BaseTabFragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int i) {
        // Returns the caller's instance rather than a new one. FragmentPagerAdapter asks only for
        // pages it has not yet added.
        return mFragments.get(i);
    }

    @Override
    public int getCount() {
        // A null fragment list gives no pages.
        return mFragments == null ? 0 : mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int i) {
        // A title list shorter than the fragment list yields empty tab titles instead of an index
        // error.
        return i < mTitles.size() ? mTitles.get(i) : "";
    }
}
