/*
 * Category screen: views are bound in onGetInstance, then onInitView asks a TaobaoModel for
 * first-level classes. onInitFirstClasses turns each class into a FragmentChildHomeCatTab page
 * titled with the class name and links the tabs to the pager. The search view opens SearchActivity
 * and the back view finishes the screen.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.brasatro.app.R;
import com.brasatro.app.adapter.JBPagerAdapter;
import com.brasatro.app.base.BaseTabFragment;
import com.brasatro.app.bean.FirstClassBean;
import com.brasatro.app.fragment.FragmentChildHomeCatTab;
import com.brasatro.app.models.TaobaoModel;
import com.brasatro.app.models.interfaces.ITaobaoModel;
import com.brasatro.app.views.interfaces.ITaobaoView;
import com.valravel.soft.tbk.view.BView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class TaobaoActivity extends BView<ITaobaoModel> implements ITaobaoView{

    TabLayout mTabLayout;
    ViewPager mViewPager;
    View mTitleSearch;
    View titleBack;

    /**
     * Parallel lists: index i of mFragments and of mTitles describe the same tab.
     */
    List<BaseTabFragment> mFragments = new ArrayList<>();
    List<String> mTitles = new ArrayList<>();

    /**
     * Builds a new TaobaoModel bound to this view on every call, so no two callers share an
     * instance.
     */
    @Override
    public ITaobaoModel getPresenter() {
        return new TaobaoModel(this);
    }

    @Override
    public void onGetInstance() {
        super.onGetInstance();
        mTabLayout = findViewById(R.id.tabLayout2);
        mViewPager = findViewById(R.id.viewPager);
        mTitleSearch = findViewById(R.id.title_search);
        titleBack = findViewById(R.id.title_back);
    }

    @Override
    public void onInitView() {
        // getColor(int) needs API 23, so older devices keep the default status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setStatusbarColor(getColor(R.color.color_white));
        }
        TaobaoActivity activity = this;
        mTitleSearch.setOnClickListener(view->{
            Intent intent = new Intent(activity.getContext(), SearchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        });

        // Starts loading first-level classes through a newly built model.
        getPresenter().requestClasses();

        titleBack.setOnClickListener(view -> activity.finish());
    }

    @Override
    public void onInitFirstClasses(List<FirstClassBean> list) {
        // A null or empty list leaves the pager with no adapter. The lists are never cleared, so a
        // second delivery appends its tabs after the existing ones.
        if(list != null && list.size()>0){
            for(FirstClassBean item:list){
                mFragments.add(FragmentChildHomeCatTab.newInstance(item));
                mTitles.add(item.getName());
                // A new adapter is built and attached on every pass; with 3 classes the pager is
                // set three times, and the last adapter covers all 3 fragments and titles.
                JBPagerAdapter adapter = new JBPagerAdapter(getSupportFragmentManager(), getContext(), mFragments, mTitles);
                mViewPager.setAdapter(adapter);
                mTabLayout.setupWithViewPager(mViewPager);
            }
        }
    }

    @Override
    public int onGetLayoutResId() {
        return R.layout.activity_taobao;
    }

    @NotNull
    @Override
    public Context getContext() {
        return this;
    }

}
