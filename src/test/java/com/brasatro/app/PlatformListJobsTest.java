/*
 * Exercises the platform goods lists under Robolectric: TaobaoActivity's category tabs, JDView and
 * PDDActivity with category tabs, sort menu, refresh and grid switch, and TbJdPdActivity's keyword
 * results with paging and sorting. Helpers tap a TabLayout tab, pick an entry from the sort popup,
 * fetch the list's adapter and compare its count and first title, and open a row to read the
 * DetailBean handed to GoodsDetailActivity. Data arrives asynchronously, so every check polls with
 * await. Pull-to-refresh and load-more are simulated by dragging the refresh layout down (10 to
 * 500) or up (500 to 10).
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.drag;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.PDDActivity;
import com.brasatro.app.ui.SearchActivity;
import com.brasatro.app.ui.TaobaoActivity;
import com.brasatro.app.ui.TbJdPdActivity;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.views.JDView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J30 keyword results in a platform list, J31 Taobao tabs, J32 JD list, J33 PDD list, J34 platform goods list. */
@RunWith(RobolectricTestRunner.class)
public class PlatformListJobsTest {

    /**
     * TabLayout keeps its tab views inside one child strip, so tab i is child i of child 0;
     * clicking it selects the tab as a user tap would.
     */
    private static void tapTab(TabLayout tabs, int i) {
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(i).performClick();
    }

    /** Picks entry `which` (1-6) of the sort menu that the sort button opens. */
    private static void sortBy(Activity a, int which) {
        // Opens the popup first; the entries are looked up in it afterwards.
        a.findViewById(R.id.iv_sort).performClick();
        int[] ids = {R.id.tv_filter1, R.id.tv_filter2, R.id.tv_filter3, R.id.tv_filter4, R.id.tv_filter5, R.id.tv_filter6};
        // which is 1-based, so which 5 picks tv_filter5; values outside 1 to 6 throw
        // ArrayIndexOutOfBoundsException. The popup is not in the activity's view tree, so it is
        // taken from the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(ids[which - 1]).performClick();
    }

    @SuppressWarnings("unchecked")
    private static RecyclerArrayAdapter<GoodsBean> rows(Activity a) {
        // Returns the list-mode adapter; after a grid switch the RecyclerView gets another
        // adapter, so callers keep the one they fetched first.
        return (RecyclerArrayAdapter<GoodsBean>) ((RecyclerView) a.findViewById(R.id.recyclerView)).getAdapter();
    }

    private static boolean first(RecyclerArrayAdapter<GoodsBean> rows, int count, String title) {
        // The count is compared first, so for any count above zero an empty list returns false
        // here instead of throwing on getItem(0).
        return rows.getCount() == count && title.equals(rows.getItem(0).getTitle());
    }

    private static DetailBean openedGoods(Activity a, View row) {
        // The click must start GoodsDetailActivity; the returned bean is whatever was put under
        // "bean", or null if nothing was.
        row.performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), i.getComponent().getClassName());
        return (DetailBean) i.getSerializableExtra("bean");
    }

    @Test
    public void taobaoTabsShowOnePagePerCategory() throws Exception {
        TaobaoActivity a = Robolectric.buildActivity(TaobaoActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout2);
        View pager = a.findViewById(R.id.viewPager);
        // The tabs are filled after loading; six categories are expected, starting with women's
        // clothing.
        assertTrue(await(() -> tabs.getTabCount() == 6, 5000));
        assertEquals("女装", tabs.getTabAt(0).getText().toString());
        assertTrue(await(() -> shows(pager, "爆款连衣裙 男士款"), 5000));
        // The grid inside the pager lists the three sub-categories of the first category.
        assertTrue(await(() -> ((GridView) pager.findViewById(R.id.gv_home)).getAdapter().getCount() == 3, 3000));   // 女装's sub-categories
        tapTab(tabs, 1);
        assertTrue(await(() -> shows(pager, "正品衬衫 组合装"), 5000));

        a.findViewById(R.id.title_search).performClick();
        assertEquals(SearchActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.title_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void jdListKeepsTheChosenCategory() throws Exception {
        JDView a = Robolectric.buildActivity(JDView.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        RecyclerArrayAdapter<GoodsBean> list = rows(a);
        // The all-goods tab: five tabs and eight goods.
        assertTrue(await(() -> tabs.getTabCount() == 5 && list.getCount() == 8, 5000));   // 全部: every JD good
        assertTrue(await(() -> shows(a.findViewById(R.id.recyclerView), "新款牛奶 大容量"), 3000));   // the newest first
        tapTab(tabs, 2); // 手机
        assertTrue(await(() -> first(list, 2, "百搭手机壳 升级版"), 5000));
        // Sorting reorders within the phone category: the count stays 2 and another good comes
        // first.
        sortBy(a, 5); // price high to low, still 手机
        assertTrue(await(() -> first(list, 2, "轻薄手机壳 高颜值"), 5000));
        // A pull-down refresh brings back the unsorted first good while the count stays 2, so the
        // category survives the refresh.
        drag(a.findViewById(R.id.refreshLayout), 10, 500); // refresh keeps 手机
        assertTrue(await(() -> first(list, 2, "百搭手机壳 升级版"), 5000));
        // An upward drag asks for more; with no second page the list stays as it was.
        drag(a.findViewById(R.id.refreshLayout), 500, 10); // load more: no second page
        assertTrue(await(() -> first(list, 2, "百搭手机壳 升级版"), 2000));

        a.findViewById(R.id.ll_switch).performClick(); // grid
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        // The grid switch installs a new adapter, so the wait is for one that differs from the
        // list adapter.
        assertTrue(await(() -> rv.getChildCount() > 0 && rv.getAdapter() != list, 3000));
        View title = rv.getChildAt(0).findViewById(R.id.textView59);
        // A title wider than half the cell means the text sits below the picture, not beside it.
        assertTrue(title.getWidth() > rv.getChildAt(0).getWidth() / 2);   // the cell's text runs under its picture
        DetailBean bean = openedGoods(a, rv.getChildAt(0));
        // Goods opened from this list carry type 2 and are marked as non-Taobao.
        assertEquals(2, bean.getType());
        assertTrue(bean.getNonTb());
    }

    @Test
    public void pddListFiltersByCategoryAndOpensPddGoods() throws Exception {
        PDDActivity a = Robolectric.buildActivity(PDDActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabLayout);
        RecyclerArrayAdapter<GoodsBean> list = rows(a);
        assertTrue(await(() -> tabs.getTabCount() == 4 && first(list, 6, "家用袜子 大容量"), 5000));
        tapTab(tabs, 1); // 水果
        assertTrue(await(() -> first(list, 2, "加厚苹果 升级版"), 5000));
        sortBy(a, 4); // price low to high
        // Sorting by price low to high changes only the order within the fruit category.
        assertTrue(await(() -> first(list, 2, "爆款苹果 高颜值"), 5000));
        tapTab(tabs, 0); // 所有
        // Going back to the all tab keeps the price sort: the cheapest fruit now leads all six
        // goods.
        assertTrue(await(() -> first(list, 6, "爆款苹果 高颜值"), 5000));
        drag(a.findViewById(R.id.refreshLayout), 10, 500);
        assertTrue(await(() -> first(list, 6, "爆款苹果 高颜值"), 5000));

        a.findViewById(R.id.ll_switch).performClick(); // grid
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        assertTrue(await(() -> rv.getChildCount() > 0 && rv.getAdapter() != list, 3000));
        // The grid must show a price such as 19.9 without trailing zeros.
        assertTrue(shows(rv, "19.9")); // a price without trailing zeros
        DetailBean bean = openedGoods(a, rv.getChildAt(0));
        // Goods opened from this list carry type 3.
        assertEquals(3, bean.getType());
        assertTrue(bean.getNonTb());
    }

    /**
     * Builds TbJdPdActivity with the keyword under "content", type "1" and share 1; the keyword is
     * both searched and shown in et_search.
     */
    private static TbJdPdActivity keywordList(String keyword) {
        return Robolectric.buildActivity(TbJdPdActivity.class, new Intent().putExtra("content", keyword)
                .putExtra("type", "1").putExtra("share", 1)).setup().get();
    }

    @Test
    public void platformListShowsKeywordGoodsInListMode() throws Exception {
        TbJdPdActivity a = keywordList("女装"); // as the super-category grid starts it
        RecyclerView lv = a.findViewById(R.id.lv_list);
        // Four goods match the keyword.
        assertTrue(await(() -> lv.getAdapter().getItemCount() == 4, 5000));
        assertEquals(View.VISIBLE, lv.getVisibility());
        assertTrue(await(() -> shows(lv, "爆款连衣裙 男士款"), 3000));
        assertEquals("女装", ((EditText) a.findViewById(R.id.et_search)).getText().toString());
        assertTrue(!a.findViewById(R.id.rv_cat).isShown());   // keyword results take no category
    }

    @Test
    public void keywordSearchInPlatformListPagesSortsAndOpensGoods() throws Exception {
        TbJdPdActivity from = keywordList("女装");
        EditText et = from.findViewById(R.id.et_search);
        et.setText("款");
        // The IME search action starts a new TbJdPdActivity instead of reloading this one; that
        // recorded intent is built next.
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(TbJdPdActivity.class.getName(), next.getComponent().getClassName());

        TbJdPdActivity a = Robolectric.buildActivity(TbJdPdActivity.class, next).setup().get();
        RecyclerView lv = a.findViewById(R.id.lv_list);
        // Page 1 holds 10 goods, page 2 adds 2 (12 in all), and a third request past the end
        // raises the no-more-data toast.
        assertTrue(await(() -> lv.getAdapter().getItemCount() == 10, 5000));
        drag(a.findViewById(R.id.refreshLayout), 500, 10); // load more: page 2
        assertTrue(await(() -> lv.getAdapter().getItemCount() == 12, 5000));
        drag(a.findViewById(R.id.refreshLayout), 500, 10); // past the last page
        assertEquals("没有更多数据", TestSupport.lastToast());
        // A refresh goes back to page 1 alone, so the count drops from 12 to 10.
        drag(a.findViewById(R.id.refreshLayout), 10, 500); // refresh: page 1 again
        assertTrue(await(() -> lv.getAdapter().getItemCount() == 10, 5000));

        a.findViewById(R.id.iv_up_down_top).performClick();
        // Picks the sales sort from the popup; the wait checks the first laid-out child, not just
        // any row, so the order itself is verified.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_search2).performClick(); // 销量
        assertTrue(await(() -> shows(lv, "百搭零食 女士款") && lv.getChildCount() > 0
                && shows(lv.getChildAt(0), "百搭零食 女士款"), 5000));

        a.findViewById(R.id.iv_more).performClick(); // grid
        GridView grid = a.findViewById(R.id.gv_goods);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertTrue(await(() -> grid.getChildCount() > 0, 3000));
        // performItemClick runs the grid's item-click listener for position 0, which opens the
        // detail screen with the goods id and type "1" as extras.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("580000095028", detail.getStringExtra("id"));
        assertEquals("1", detail.getStringExtra("type"));
    }
}
