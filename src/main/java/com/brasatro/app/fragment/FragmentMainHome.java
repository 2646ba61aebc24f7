/*
 * Builds the home screen: a tab pager of category pages and a grid of category cells, both filled
 * from one category request. onCreateView calls inView, which binds the views, creates the pager
 * adapter over the fragments and titles lists and seeds the grid list with two fixed cells; getCat
 * then fetches the top-level categories and appends one tab and one grid cell per category, in
 * place. The lists and the first child fragment are fields kept across view recreation, so getCat
 * rebuilds them from scratch on each success. Tab pages load lazily through BaseTabFragment's init
 * flag when the pager scrolls or selects a page.
 */
package com.brasatro.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasatro.app.R;
import com.brasatro.app.adapter.HomeAllCatAdapter;
import com.brasatro.app.adapter.JBPagerAdapter;
import com.brasatro.app.base.BaseTabFragment;
import com.brasatro.app.bean.Cat;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.DataX;
import com.brasatro.app.models.SkeletonModel;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.ui.MessageActivity;
import com.brasatro.app.ui.SearchActivity;
import com.brasatro.app.ui.SuperCatActivity;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.SkeletonView;
import com.brasatro.app.views.OrderView;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class FragmentMainHome extends Fragment implements View.OnClickListener {
    static FragmentMainHome sHome;

    /**
     * Creates the shared instance on the first call under the class lock, with a second null
     * check; later calls return it without locking.
     */
    public static FragmentMainHome oldInstance() {
        if (sHome == null) {
            synchronized (FragmentMainHome.class) {
                if (sHome == null) {
                    sHome = new FragmentMainHome();
                }
            }
        }
        return sHome;
    }

    View mView;
    ViewPager mViewPager;
    TabLayout mTabLayout;
    TextView tv_order;
    RelativeLayout rl_cat;
    GridView mGridView;
    SkeletonView mSkeletonView;

    JBPagerAdapter jbPagerAdapter;
    HomeAllCatAdapter homeAllCatAdapter;
    FragmentChildHome fragmentChildHome;

    /**
     * Tab pages in pager order; after a successful load, index 0 is fragmentChildHome and one page
     * per category follows.
     */
    List<BaseTabFragment> fragments = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    /**
     * Grid cells as maps with text_name, text_id and text_img keys; the first two cells are fixed
     * and categories start at index 2.
     */
    LinkedList<Map<String, Object>> linkedList_cat = new LinkedList<>();

    /**
     * Pairs each tab fragment with its title, kept in step with fragments and titles.
     */
    List<Pair<Fragment, String>> collection = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_main_home, container, false);
        inView();
        // Must run after inView: the success callback notifies both adapters and trims
        // linkedList_cat from index 2, which relies on the two fixed cells that inView adds.
        getCat();
        return mView;
    }

    private void inView() {
        // Handled by the onClick switch below, which also serves the two other views registered
        // with this.
        mView.findViewById(R.id.iv_home_message).setOnClickListener(this::onClick);
        mSkeletonView = mView.findViewById(R.id.skeletonView);

        tv_order = mView.findViewById(R.id.tv_order);
        rl_cat = mView.findViewById(R.id.rl_cat);
        mGridView = mView.findViewById(R.id.gv_all_cat);
        mGridView.setOnItemClickListener((adapterView, view, i, l) -> {
            // The grid has "精选" and "猜你喜欢" ahead of the categories, the pager only "优选":
            // both fixed cells open page 0, category cells the page one before their index.
            int page = i == 0 ? 0 : i - 1;
            mViewPager.setCurrentItem(page);
            Objects.requireNonNull(mTabLayout.getTabAt(page)).select();
        });
        mView.findViewById(R.id.iv_up_down_top).setOnClickListener(this);
        tv_order.setOnClickListener(view -> OrderView.Companion.start(getContext(), 0, 0));
        mView.findViewById(R.id.rl_search).setOnClickListener(this);
        mViewPager = mView.findViewById(R.id.viewPager);
        mTabLayout = mView.findViewById(R.id.tabLayout);

        // Each view gets its own adapter over the same fragments and titles lists: the child
        // fragment manager it adds the pages to is new with the view.
        jbPagerAdapter = new JBPagerAdapter(getChildFragmentManager(), getContext(), fragments, titles);
        mViewPager.setAdapter(jbPagerAdapter);
        // On a first view the lists are still empty, and ViewPager raises a limit below 1 to 1;
        // getCat raises the limit again once the tabs exist.
        mViewPager.setOffscreenPageLimit(jbPagerAdapter.getCount());
        mTabLayout.setupWithViewPager(mViewPager);

        Map<String, Object> map = new HashMap<>();
        map.put("text_name", "精选");
        map.put("text_id", "");
        map.put("text_img", "");
        // linkedList_cat is a field that outlives the view: a new view starts it again.
        linkedList_cat.clear();
        linkedList_cat.add(map);
        Map<String, Object> map1 = new HashMap<>();
        map1.put("text_name", "猜你喜欢");
        map1.put("text_id", "");
        map1.put("text_img", "");
        linkedList_cat.add(map1);

        // Created once and kept: it reads linkedList_cat, which is refilled in place, so a
        // recreated view can reuse it.
        if (homeAllCatAdapter == null)
            homeAllCatAdapter = new HomeAllCatAdapter(getActivity(), linkedList_cat, 0);
        mGridView.setAdapter(homeAllCatAdapter);

        // Kept across views, so the first tab is the same fragment after every reload.
        if (fragmentChildHome == null) {
            fragmentChildHome = new FragmentChildHome();
        }
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                try {
                    // An index past the end of fragments throws; the catch only logs it and leaves
                    // the page as it is.
                    BaseTabFragment baseTabFragment = fragments.get(position);
                    // Setting the flag here stops later scroll callbacks from refreshing the same
                    // tab again.
                    if (!baseTabFragment.getHasInit()) {
                        baseTabFragment.refresh();
                        baseTabFragment.setHasInit(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Refreshes a tab that has not been initialised but leaves its flag unset;
                    // only onPageScrolled sets it.
                    BaseTabFragment baseTabFragment = fragments.get(position);
                    if (!baseTabFragment.getHasInit()) {
                        baseTabFragment.refresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {

         // Views with any other id fall through without action.
         switch (view.getId()) {
            case R.id.iv_up_down_top:
                SuperCatActivity.Companion.launch(Objects.requireNonNull(getContext()));
                break;
            case R.id.iv_home_message:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                break;
            case R.id.rl_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    /**
     * Shows the skeleton's loading state, then requests categories with parent_id 0, status 1 and
     * type 1, sorted by sort in descending order and joined with and; the LinkedHashMap keeps the
     * parameters in the order they are put.
     */
    final void getCat() {
        mSkeletonView.loading();
        Map<String, String> params = new LinkedHashMap<>();
        params.put("search", "parent_id:0");
        params.put("status", "1");
        params.put("type", "1");
        params.put("orderBy", "sort");
        params.put("sortedBy", "desc");
        params.put("searchJoin", "and");
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/category", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String data) {
                try {
                    Gson gson = new Gson();
                    // Loading ends before parsing, so a bad answer is then followed by either a
                    // toast or loadFailed.
                    mSkeletonView.loadFinish();
                    Cat cat = gson.fromJson(data, Cat.class);
                    if (cat.getCode() == Code.CODE_OK.getValue()) {
                        // A new view or a retry lists the tabs and category cells anew.
                        fragments.clear();
                        titles.clear();
                        collection.clear();
                        // Drops every category cell but keeps the two fixed ones: with 7 entries,
                        // indices 2 to 6 are removed, leaving 2. This needs at least two entries,
                        // which inView supplies.
                        linkedList_cat.subList(2, linkedList_cat.size()).clear();
                        fragments.add(fragmentChildHome);
                        titles.add("优选");
                        collection.add(new Pair<>(fragmentChildHome, "优选"));
                        for (DataX x : cat.getData().getData()) {
                            Map<String, Object> map = new HashMap<>();
                            map.put("text_name", x.getName());
                            map.put("text_id", x.getId());
                            map.put("text_img", x.getLogo());
                            linkedList_cat.add(map);

                            ArrayList childList = new ArrayList<>();
                            // at most 8 sub-categories
                            int min_length = Math.min(x.getChildren().size(), 8);
                            for (int j = 0; j < min_length; j++) {
                                childList.add(x.getChildren().get(j));
                            }
                            // Each category's tab gets its capped sub-category list and the
                            // category's getTaobao value.
                            FragmentChildHomeCatTab fc = FragmentChildHomeCatTab.newInstance(childList, x.getTaobao());
                            String name = x.getName();
                            fragments.add(fc);
                            titles.add(name);
                            collection.add(new Pair<>(fc, name));
                        }
                        // Tabs are added to the adapter's own lists, so notifying it is enough for
                        // the pager and tab bar to show them; the grid adapter shows the new cells.
                        jbPagerAdapter.notifyDataSetChanged();
                        homeAllCatAdapter.notifyDataSetChanged();
                        // With every tab now present, the limit equals the page count so that no
                        // page is destroyed when scrolled away from: 6 categories plus the first
                        // tab give 7 pages and a limit of 7.
                        mViewPager.setOffscreenPageLimit(jbPagerAdapter.getCount());
                    } else {
                        // A code other than CODE_OK only shows the server's message; the previous
                        // tabs and cells stay.
                        ToastUtils.showShortToast(getActivity(), cat.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Retrying calls getCat() again, which lists the tabs anew.
                    mSkeletonView.loadFailed(new SkeletonModel("刷新", view -> getCat(), e.getMessage()));
                }
            }

            @Override
            public void onFailed() {
                // A network failure shows a retry button that calls getCat again.
                mSkeletonView.loadFailed(new SkeletonModel("刷新一下", view -> getCat(), getString(R.string.net_request_failed)));
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
