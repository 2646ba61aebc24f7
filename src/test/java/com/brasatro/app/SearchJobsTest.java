/*
 * Covers SearchActivity's hot words, empty-search toast and stored history, SearchAfterView's
 * result list with paging, sort tabs, coupon filter, grid switch and new keywords, and
 * NewGoodsLvAdapter's row binding. startedKeyword asserts that the last started activity is
 * SearchAfterView and returns its "q" extra, so each search check reads the keyword actually
 * handed on. The history test builds three SearchActivity instances in turn to show that history
 * written by one is read by the next and that clearing it carries over.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.lastToast;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.SearchActivity;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.views.SearchAfterView;
import com.dpizarro.autolabel.library.AutoLabelUI;
import com.dpizarro.autolabel.library.Label;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J27 search entry, J28 search history, J29 search results. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {

    private static String startedKeyword(android.app.Activity a) {
        // getNextStartedActivity consumes the recorded intent, so two calls in a row check two
        // separate starts; if nothing was started, i is null and the next line throws.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchAfterView.class.getName(), i.getComponent().getClassName());
        return i.getStringExtra("q");
    }

    private static boolean allWithCoupon(RecyclerArrayAdapter<GoodsBean> rows) {
        // Any goods with a coupon price of 0 or less fails the check; an empty list passes.
        for (int i = 0; i < rows.getCount(); i++) if (rows.getItem(i).getCoupon_price() <= 0) return false;
        return true;
    }

    @Test
    public void searchEntryShowsHotWordsAndOpensResults() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoLabelUI hot = a.findViewById(R.id.label_like);
        // Hot words arrive asynchronously, so the labels are waited for.
        assertTrue(await(() -> hot.getChildCount() > 0, 5000));
        assertTrue(shows(hot, "连衣裙"));

        a.findViewById(R.id.tv_search_btn).performClick();
        assertEquals("填写搜索内容", lastToast());
        // An empty search shows a toast and starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());

        hot.getChildAt(1).performClick();
        // A hot word's label text is the keyword passed on.
        assertEquals(((Label) hot.getChildAt(1)).getText(), startedKeyword(a));

        a.findViewById(R.id.iv_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void searchHistoryIsStoredShownAndCleared() throws Exception {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, a.findViewById(R.id.tv_history).getVisibility());
        ((EditText) a.findViewById(R.id.et_search)).setText("T恤");
        a.findViewById(R.id.tv_search_btn).performClick();
        assertEquals("T恤", startedKeyword(a));
        // The same text searched again starts the results again but adds no second history label.
        a.findViewById(R.id.tv_search_btn).performClick(); // the same text again is not stored twice
        assertEquals("T恤", startedKeyword(a));
        assertEquals(1, ((AutoLabelUI) a.findViewById(R.id.label_history)).getChildCount());

        SearchActivity b = Robolectric.buildActivity(SearchActivity.class).setup().get();
        AutoLabelUI history = b.findViewById(R.id.label_history);
        assertEquals(View.VISIBLE, b.findViewById(R.id.tv_history).getVisibility());
        assertEquals(1, history.getChildCount());
        history.getChildAt(0).performClick();
        assertEquals("T恤", startedKeyword(b));

        b.findViewById(R.id.tv_clear_history).performClick();
        // Clearing removes the labels in place and hides the clear button; a fresh activity shows
        // no history heading.
        assertEquals(0, history.getChildCount());
        assertEquals(View.GONE, b.findViewById(R.id.tv_clear_history).getVisibility());
        SearchActivity c = Robolectric.buildActivity(SearchActivity.class).setup().get();
        assertEquals(View.GONE, c.findViewById(R.id.tv_history).getVisibility());
    }

    @Test
    public void searchResultsPageSortFilterSwapAndOpenGoods() throws Exception {
        ActivityController<SearchAfterView> ctl = Robolectric.buildActivity(SearchAfterView.class,
                SearchAfterView.Companion.newIntent(RuntimeEnvironment.getApplication(), "款")).setup();
        SearchAfterView a = ctl.get();
        EasyRecyclerView lv = a.findViewById(R.id.lv_list);
        RecyclerArrayAdapter<GoodsBean> rows = (RecyclerArrayAdapter<GoodsBean>) lv.getAdapter();
        // Page 1 holds 10 goods; a laid-out row is awaited before child 0 is read.
        assertTrue(await(() -> rows.getCount() == 10 && lv.getRecyclerView().getChildCount() > 0, 5000));
        View row = lv.getRecyclerView().getChildAt(0);
        assertEquals("已售 " + rows.getItem(0).getVolume(), ((TextView) row.findViewById(R.id.tv_sell_num)).getText().toString());
        // The price text is a yen sign, digits and an optional decimal part, for example "￥19.9"
        // or "￥20".
        assertTrue(((TextView) row.findViewById(R.id.tv_discount_price)).getText().toString().matches("￥\\d+(\\.\\d+)?"));
        ImageView pic = row.findViewById(R.id.iv_goods_img);
        // The row's picture first shows the loading placeholder and must be replaced once the
        // image loads.
        assertTrue(await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.image_loading, 3000));
        // Scrolling to the last item triggers loading page 2, which brings the list to 12.
        lv.getRecyclerView().scrollToPosition(rows.getItemCount() - 1); // the user scrolls to the end
        assertTrue(await(() -> rows.getCount() == 12, 5000));

        assertEquals("佣金", ((TextView) a.findViewById(R.id.tv_tab2)).getText().toString());
        a.findViewById(R.id.ll_tab2).performClick();
        // The commission tab reloads page 1 with the highest commission rate first.
        assertTrue(await(() -> rows.getCount() == 10 && "30.5".equals(rows.getItem(0).getCommission_rate()), 5000));   // the highest
        a.findViewById(R.id.ll_tab4).performClick(); // 价格: cheapest first
        assertTrue(await(() -> rows.getCount() > 0 && "百搭零食 女士款".equals(rows.getItem(0).getTitle()), 5000));
        a.findViewById(R.id.iv_switch).performClick(); // coupon goods only
        // The coupon switch reloads with only goods that carry a coupon.
        assertTrue(await(() -> rows.getCount() == 10 && allWithCoupon(rows), 5000));

        // The grid switch hides the list view and shows hr_list.
        a.findViewById(R.id.iv_tab6).performClick(); // grid
        EasyRecyclerView grid = a.findViewById(R.id.hr_list);
        assertEquals(View.GONE, lv.getVisibility());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(await(() -> grid.getRecyclerView().getChildCount() > 0, 3000));
        grid.getRecyclerView().getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        DetailBean bean = (DetailBean) detail.getSerializableExtra("bean");
        // The opened goods must match the first item in rows, so the grid shows the same goods in
        // the same order as the list.
        assertEquals(rows.getItem(0).getItem_id(), bean.getItemId());
        assertEquals(1, bean.getType());

        ((EditText) a.findViewById(R.id.et_search)).setText("半身裙 高颜值"); // a new keyword of two words: one result
        assertTrue(await(() -> rows.getCount() == 1, 5000));
        assertTrue(await(() -> shows(grid, "轻薄半身裙 高颜值"), 3000));
        // newIntent on the controller delivers a new intent to the running activity, which must
        // reload for that keyword.
        ctl.newIntent(SearchAfterView.Companion.newIntent(a, "连衣裙"));
        assertTrue(await(() -> rows.getCount() == 2 && shows(grid, "百搭连衣裙"), 5000));
    }

    @Test
    public void aResultRowBoundAgainShowsTheNextGoodsCouponAndEarnings() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        TestSupport.signIn(app, "token-alice");
        // The cached rate values are written before binding so the adapter has them when it shows
        // the full goods' earnings.
        com.brasatro.app.utils.CacheData.getLoadCache(app).edit().putString("systemDeduct", "10").putString("commissionRate", "70").apply();
        com.brasatro.app.adapter.NewGoodsLvAdapter rows = new com.brasatro.app.adapter.NewGoodsLvAdapter(app);
        GoodsBean bare = new GoodsBean();   // no coupon and nothing to earn
        bare.setSelling_price("0");
        bare.setCommission_rate("0");
        GoodsBean full = new GoodsBean();
        full.setCoupon("¥5");
        full.setSelling_price("100");
        full.setCommission_rate("20");
        rows.add(bare);
        rows.add(full);
        // One holder is created and bound to the bare goods, then to the full goods, to check that
        // views hidden for the first are shown again for the second.
        com.jude.easyrecyclerview.adapter.BaseViewHolder row = rows.onCreateViewHolder(new android.support.v7.widget.RecyclerView(app), 0);
        rows.onBindViewHolder(row, 0);
        rows.onBindViewHolder(row, 1);   // the same row, recycled for the next goods
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_discount).getVisibility());
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.tv_commission_price).getVisibility());
    }
}
