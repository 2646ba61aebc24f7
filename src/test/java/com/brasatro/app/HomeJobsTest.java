/*
 * Robolectric tests for the home tab and the screens it leads to. Most tests call home or
 * preferred, which open MainActivity, wait for the category pager to fill and empty the start
 * queue, then tap views and use next to check which activity each tap queued. find walks the view
 * tree for a TextView with exactly the given text, tap climbs from it to something clickable, and
 * section reaches a DIY section's list from its title. Each test starts with the static home
 * fragment cleared, and every activity opened through open is destroyed after the test.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.drag;
import static com.brasatro.app.TestSupport.lastToast;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.brasatro.app.fragment.FragmentMainHome;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.GrabItTabActivity;
import com.brasatro.app.ui.HotSalesActivity;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.SuperCatActivity;
import com.brasatro.app.ui.TaobaoActivity;
import com.brasatro.app.ui.WebViewActivity;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.views.SearchAfterView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J7-J11: the home tab's category pager and grid, all categories, the 优选 page, hot sales, link routing, the lists it opens. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Controllers of the activities opened through open, so end can tear them down; a test that
     * closes one itself removes it from this list first.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void freshHome() throws Exception {
        // the home fragment is process-wide and keeps its lists: give each test the one a fresh process has
        java.lang.reflect.Field home = FragmentMainHome.class.getDeclaredField("sHome");
        // getDeclaredField finds the field whatever its visibility, and setAccessible lets set
        // write it even when it is not public.
        home.setAccessible(true);
        // A static field ignores the target object, hence the null; as a @Before step it runs
        // before the test opens MainActivity.
        home.set(null, null);
    }

    @After
    public void end() {
        // Each controller is paused before stop and destroy because setup left it resumed.
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup runs create, start, post-create and resume, so the views exist when the caller
        // reads them.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    /** The main screen with its home tab's categories loaded. */
    View home() throws Exception {
        open(MainActivity.class, null);
        // The fragment is read through its static accessor, so this depends on MainActivity having
        // created it during setup.
        View home = FragmentMainHome.oldInstance().getView();
        ViewPager pager = home.findViewById(R.id.viewPager);
        // A count above one means the pager holds more than a single page, which the test takes as
        // the categories having arrived.
        assertTrue(await(() -> pager.getAdapter().getCount() > 1, 8000));
        // Clears launches queued while loading, so later next calls see only what the test's own
        // taps start.
        drain();
        return home;
    }

    /** The 优选 page with its DIY sections and the hot-sales section loaded. */
    View preferred() throws Exception {
        ViewPager pager = home().findViewById(R.id.viewPager);
        // Page 0 is the 优选 page; it counts as loaded once it shows the 热销商品 heading.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView();
        assertTrue(await(() -> shows(page, "热销商品"), 8000));
        return page;
    }

    /**
     * getNextStartedActivity returns and removes the head of the queue, so the loop needs no body
     * and ends once the queue is empty.
     */
    static void drain() {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    static Intent next(Class<?> screen) throws Exception {
        Intent[] i = new Intent[1];
        // The one-slot array lets the lambda keep the intent it polled; each poll consumes an
        // entry, so the first intent found is the one checked.
        assertTrue(await(() -> (i[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 3000));
        // A different screen queued ahead of the expected one fails here, which is why callers
        // drain before tapping.
        assertEquals(screen.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /** Taps the item or button that shows the text, as a finger on it would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (!v.hasOnClickListeners() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        // The climb above stops at the first ancestor with a click listener or at a direct child
        // of an AdapterView; a list cell needs performItemClick because the list, not the cell,
        // holds the item listener.
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            // The position is worked out from the view itself, so the tapped cell need not be the
            // first one laid out.
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
    }

    static View find(View root, String text) {
        // The whole text must match: a TextView showing "女装 (3)" would not match "女装".
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        // Depth-first in child index order, so when a text repeats the first one in layout order
        // wins.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The list under the DIY section with that title. */
    static RecyclerView section(View page, String title) {
        // Two levels up from the title TextView is the section's container, searched for its
        // rv_diy list; a missing title makes find return null and this throw NullPointerException.
        return ((View) find(page, title).getParent().getParent()).findViewById(R.id.rv_diy);
    }

    @Test
    public void homeShowsCategoryTabsAndTheGridOpensTheirPages() throws Exception {
        View home = home();
        TabLayout tabs = home.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(String.valueOf(tabs.getTabAt(i).getText()));
        // Seven tabs: 优选 first, then the six categories.
        assertEquals(List.of("优选", "女装", "男装", "美食", "母婴", "数码", "居家"), titles);

        GridView grid = home.findViewById(R.id.gv_all_cat);
        ViewPager pager = home.findViewById(R.id.viewPager);
        assertTrue(grid.isShown());
        assertTrue(await(() -> grid.getChildCount() == 8, 3000));   // 精选, 猜你喜欢 and the six categories
        // Pairs of grid cell and expected page. The grid has two cells before the categories while
        // the tabs have only 优选, so cell 2 (女装) maps to page 1, cell 7 (居家) to page 6 and cell 1
        // (猜你喜欢) to page 0.
        int[][] cellToPage = {{2, 1}, {7, 6}, {1, 0}};   // 女装, 居家 (the last cell), 猜你喜欢
        for (int[] c : cellToPage) {
            // getView builds a fresh cell for that position, so the click does not depend on which
            // cells the grid has laid out.
            grid.performItemClick(grid.getAdapter().getView(c[0], null, grid), c[0], c[0]);
            // Both the pager and the tab strip must move, keeping the two in step.
            assertEquals(c[1], pager.getCurrentItem());
            assertEquals(c[1], tabs.getSelectedTabPosition());
        }
    }

    @Test
    public void reopenedAppShowsEachTabCellSlotAndSectionOnce() throws Exception {
        View first = preferred();
        // Waits for a section to fill before leaving, so the reopen meets a fragment that already
        // holds data.
        assertTrue(await(() -> section(first, "拼多多好货").getAdapter().getItemCount() == 4, 5000));
        // Removing the controller from the list stops end from destroying this MainActivity a
        // second time.
        started.remove(0).pause().stop().destroy();   // back out of the app; the process keeps the home fragment
        View page = preferred();
        View home = FragmentMainHome.oldInstance().getView();
        // Each count must match the first visit's, so lists appended to on reopen instead of
        // replaced would show doubled totals here.
        assertEquals(7, ((TabLayout) home.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals(8, ((GridView) home.findViewById(R.id.gv_all_cat)).getAdapter().getCount());
        assertEquals(15, ((RecyclerView) page.findViewById(R.id.rv_time)).getAdapter().getItemCount());
        assertEquals(5, section(page, "热销商品").getAdapter().getItemCount());
        assertEquals(4, section(page, "拼多多好货").getAdapter().getItemCount());
    }

    @Test
    public void allCategoriesScreenShowsEachCategoryWithItsChildren() throws Exception {
        // Robolectric records started activities without launching them, so the all-categories
        // screen is built by hand from the queued intent.
        home().findViewById(R.id.iv_up_down_top).performClick();
        SuperCatActivity all = open(SuperCatActivity.class, next(SuperCatActivity.class));
        ViewGroup cats = all.findViewById(R.id.ll_cats);
        // Six category rows appear as children of ll_cats, each with its own name and grid of
        // children.
        assertTrue(await(() -> cats.getChildCount() == 6, 5000));
        assertEquals("女装", ((TextView) cats.getChildAt(0).findViewById(R.id.tv_cat_name)).getText().toString());
        assertEquals(3, ((GridView) cats.getChildAt(0).findViewById(R.id.gv_cat)).getAdapter().getCount());
        tap(cats.getChildAt(0), "T恤");
        // The tapped child's text reaches the search screen as the q extra.
        assertEquals("T恤", next(SearchAfterView.class).getStringExtra("q"));
    }

    @Test
    public void preferredPageShowsBannerEntrancesAndSectionsWhoseGoodsOpen() throws Exception {
        View page = preferred();
        // The banner widget holds its ViewPager as its first child.
        ViewPager banner = (ViewPager) ((ViewGroup) page.findViewById(R.id.home_banner)).getChildAt(0);
        assertEquals(3, banner.getAdapter().getCount());
        for (String entrance : new String[]{"淘宝", "拼多多", "京东", "限时秒杀", "邀请好友", "我的团队", "意见反馈", "会员中心"}) {
            assertNotNull(entrance, find(page.findViewById(R.id.gridNine), entrance));
        }
        RecyclerView hot = section(page, "今日爆款");
        assertEquals(6, hot.getAdapter().getItemCount());
        assertEquals(4, section(page, "拼多多好货").getAdapter().getItemCount());
        assertEquals(4, section(page, "母婴精选").getAdapter().getItemCount());   // theme 3, its own goods only
        RecyclerView jd = section(page, "京东特卖");                              // theme 2
        assertEquals(3, jd.getAdapter().getItemCount());
        // The first 今日爆款 goods must open the detail as type 1 with getNonTb false, while the 京东特卖
        // goods below gives type 2 with getNonTb true.
        hot.getChildAt(0).performClick();
        DetailBean bean = (DetailBean) next(GoodsDetailActivity.class).getSerializableExtra("bean");
        assertTrue(bean.getItemId().length() > 0);
        assertEquals(1, bean.getType());
        assertEquals(false, bean.getNonTb());
        jd.getChildAt(0).performClick();
        bean = (DetailBean) next(GoodsDetailActivity.class).getSerializableExtra("bean");
        assertEquals(2, bean.getType());
        assertEquals(true, bean.getNonTb());
    }

    @Test
    public void hotSalesRefreshRefillsAndLoadMoreStopsAtTheLastPage() throws Exception {
        View page = preferred();
        RecyclerView hot = section(page, "热销商品");
        assertEquals(5, hot.getAdapter().getItemCount());
        View refresh = page.findViewById(R.id.refreshLayout);
        // A drag from 10 down to 500 is a pull-down that refresh answers; the later drags from 500
        // to 10 are pull-ups that load more.
        drag(refresh, 10, 500);
        // A fixed wait, since the count is the same before and after and there is no change to
        // poll for.
        await(() -> false, 1500);
        assertEquals(5, hot.getAdapter().getItemCount());                  // refilled, not appended

        // Scrolls far past the end so the pull-up happens at the bottom, where loading more
        // applies.
        page.findViewById(R.id.scr_home).scrollTo(0, 100000);
        drag(refresh, 500, 10);
        // Page two adds the remaining 3 goods to the 5 already shown.
        assertTrue(await(() -> hot.getAdapter().getItemCount() == 8, 3000));  // all 8 hot-sales goods, 5 a page
        page.findViewById(R.id.scr_home).scrollTo(0, 100000);
        drag(refresh, 500, 10);
        // A third pull finds no further page: the toast appears and the count stays at 8.
        assertTrue(await(() -> "没有更多数据".equals(lastToast()), 2000));
        assertEquals(8, hot.getAdapter().getItemCount());
    }

    @Test
    public void homeShowsTimeSlotsWithTheirGoodsAndVideosThatOpenTheVideoPage() throws Exception {
        View page = preferred();
        RecyclerView slots = page.findViewById(R.id.rv_time);
        assertEquals(15, slots.getAdapter().getItemCount());
        com.jude.easyrecyclerview.EasyRecyclerView sale = page.findViewById(R.id.hotSaleRecyclerView);
        com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?> goods = (com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) sale.getAdapter();
        assertTrue(await(() -> goods.getCount() == 2, 5000));                  // slot 1, yesterday 00:00
        android.widget.ImageView pic = sale.getRecyclerView().getChildAt(0).findViewById(R.id.imageView46);
        // Once the image is no longer the loading placeholder, the picture for the first goods has
        // been set.
        assertTrue(await(() -> shadowOf(pic.getDrawable()).getCreatedFromResId() != R.drawable.image_loading, 3000));
        slots.getChildAt(1).performClick();
        assertTrue(await(() -> goods.getCount() == 3, 3000));                  // slot 2
        // Switching slots must leave the hot-sales section at its five goods.
        assertEquals(5, section(page, "热销商品").getAdapter().getItemCount());

        RecyclerView videos = page.findViewById(R.id.rv_shake);
        // Also waits for laid-out children, because the click below needs a view at index 0.
        assertTrue(await(() -> videos.getAdapter().getItemCount() == 9 && videos.getChildCount() > 0, 5000));
        videos.getChildAt(0).performClick();
        com.brasatro.app.bean.GoodsBean item = (com.brasatro.app.bean.GoodsBean) next(com.brasatro.app.views.VideoPlayView.class).getSerializableExtra("item");
        // The goods handed to the video page must be the adapter's first item, compared by item
        // id.
        assertEquals(((com.brasatro.app.bean.GoodsBean) ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) videos.getAdapter()).getItem(0)).getItem_id(), item.getItem_id());
    }

    @Test
    public void aSlotRowBoundAgainShowsOnlyTheNextGoodsOwnCouponAndEarnings() {
        TestSupport.signIn(app, "token-alice");
        // Built directly, without any screen, so only the row binding is exercised.
        com.brasatro.app.adapter.GrabItTabAdapter rows = new com.brasatro.app.adapter.GrabItTabAdapter(app);
        com.brasatro.app.bean.GoodsBean full = new com.brasatro.app.bean.GoodsBean();
        full.setCoupon_price(5);
        full.setFinal_price("100");
        full.setCommission_rate("20");
        com.brasatro.app.bean.GoodsBean bare = new com.brasatro.app.bean.GoodsBean();   // no coupon and no rate
        bare.setFinal_price("10");
        rows.add(full);
        rows.add(bare);
        // One holder bound twice: anything the first bind made visible stays visible unless the
        // second bind sets it again.
        com.jude.easyrecyclerview.adapter.BaseViewHolder row = rows.onCreateViewHolder(new RecyclerView(app), 0);
        rows.onBindViewHolder(row, 0);
        rows.onBindViewHolder(row, 1);   // the same row, recycled for the next goods
        // Both views must be hidden after binding the goods with no coupon and no rate.
        assertEquals(View.GONE, row.itemView.findViewById(R.id.textView150).getVisibility());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.textView151).getVisibility());
    }

    @Test
    public void linksOpenTheirScreens() throws Exception {
        View page = preferred();
        ViewGroup banner = (ViewGroup) ((ViewGroup) page.findViewById(R.id.home_banner)).getChildAt(0);
        banner.getChildAt(0).performClick();                       // hongtang://taobao
        // next checks the queued screen, so each link target is confirmed before the next tap.
        next(TaobaoActivity.class);
        tap(page.findViewById(R.id.gridNine), "限时秒杀");           // hongtang://miaosha
        next(GrabItTabActivity.class);
        ((View) find(page, "今日爆款").getParent()).findViewById(R.id.cl_more).performClick();
        Intent list = next(HotSalesActivity.class);               // hongtang://list?search=type:1;tag:2
        assertEquals("今日爆款", list.getStringExtra("title"));
        // The query extra keeps the link's search part after the path, leading ? included.
        assertEquals("?search=type:1;tag:2", list.getStringExtra("query"));
        ((ViewGroup) page.findViewById(R.id.home_diy_first_container)).getChildAt(2).performClick();   // 会员专享
        // The third child of the first DIY container opens a web page whose URL arrives whole,
        // fragment included.
        assertEquals("https://h5.shop.example/#/pages/libao/index", next(WebViewActivity.class).getStringExtra("url"));
    }

    @Test
    public void flashSaleShowsTheRunningSlotWithShopNames() throws Exception {
        GrabItTabActivity sale = open(GrabItTabActivity.class, new Intent(app, GrabItTabActivity.class));
        RecyclerView goods = ((com.jude.easyrecyclerview.EasyRecyclerView) sale.findViewById(R.id.rv_goods)).getRecyclerView();
        // Waits until the first row is laid out with a textView149, then requires that view's text
        // to be non-empty.
        assertTrue(await(() -> goods.getChildCount() > 0 && goods.getChildAt(0).findViewById(R.id.textView149) != null, 5000));
        assertTrue(((TextView) goods.getChildAt(0).findViewById(R.id.textView149)).getText().length() > 0);
    }

    @Test
    public void hotSalesListShowsTheLinkQueryUnderItsTitle() throws Exception {
        // start only queues the intent, so the screen is built here from the queue.
        HotSalesActivity.Companion.start(app, "今日爆款", "?search=type:1;tag:2");
        HotSalesActivity list = open(HotSalesActivity.class, next(HotSalesActivity.class));
        assertEquals("今日爆款", ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        com.jude.easyrecyclerview.EasyRecyclerView goods = list.findViewById(R.id.rv_goods);
        assertTrue(await(() -> goods.getAdapter().getItemCount() >= 8, 5000));
    }

    @Test
    public void categoryPageShowsSubCategoriesAndSortedGoodsThatKeepTheirSort() throws Exception {
        ViewPager pager = home().findViewById(R.id.viewPager);
        // Page 1 is the first category, 女装.
        View page = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();   // 女装
        RecyclerView grid = page.findViewById(R.id.lv_list);
        assertTrue(await(() -> grid.getAdapter().getItemCount() == 4, 5000));
        assertEquals(3, ((GridView) page.findViewById(R.id.gv_home)).getAdapter().getCount());   // all three children
        tap(page.findViewById(R.id.gv_home), "半身裙");
        assertEquals("半身裙", next(SearchAfterView.class).getStringExtra("q"));

        // Makes requests to this path fail, so the sales sort takes its error branch; the loading
        // view must still be hidden afterwards.
        TestSupport.server("drop?path=/v4/taoke/coupon");
        page.findViewById(R.id.lin_tab3).performClick();            // 销量, the request fails
        assertTrue(await(() -> page.findViewById(R.id.ll_loading).getVisibility() == View.GONE, 3000));
        page.findViewById(R.id.lin_tab4).performClick();            // 价格, high to low
        // Sorted by price from highest, this title comes first.
        assertTrue(await(() -> "加厚T恤 大容量".equals(title(grid, 0)), 3000));
        View refresh = page.findViewById(R.id.refreshLayout);
        drag(refresh, 10, 500);
        // The refresh reloads under the price sort and yields two goods, the first checked below.
        assertTrue(await(() -> grid.getAdapter().getItemCount() == 2, 3000));   // refresh lists Taobao shops only
        assertEquals("爆款连衣裙 男士款", title(grid, 0));                    // still by price

        // iv_tab6 switches from the grid to hr_list; the grid is hidden while the list shows.
        page.findViewById(R.id.iv_tab6).performClick();
        assertEquals(View.GONE, grid.getVisibility());
        RecyclerView list = page.findViewById(R.id.hr_list);
        assertTrue(await(() -> list.isShown() && list.getChildCount() == 2, 2000));
        list.getChildAt(1).performClick();
        DetailBean bean = (DetailBean) next(GoodsDetailActivity.class).getSerializableExtra("bean");
        assertEquals(1, bean.getType());
        page.findViewById(R.id.iv_tab6).performClick();            // back to the grid: the switch offers the list again
        assertEquals(View.VISIBLE, grid.getVisibility());
        // The switch icon is checked by its drawable resource: ui_list while the grid shows.
        assertEquals(R.drawable.ui_list, shadowOf(((android.widget.ImageView) page.findViewById(R.id.iv_tab6)).getDrawable()).getCreatedFromResId());

        ((View) page.findViewById(R.id.gv_home).getParent().getParent()).scrollTo(0, 100000);
        // The scroll parent sits at the bottom, so this pull-up reaches load-more, and the toast
        // shows this category has nothing further.
        drag(refresh, 500, 10);
        assertTrue(await(() -> "没有更多数据".equals(lastToast()), 2000));
    }

    static String title(RecyclerView list, int i) {
        // Reads the adapter's data rather than laid-out views, so rows off screen work too.
        return ((com.brasatro.app.bean.GoodsBean) ((com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter<?>) list.getAdapter()).getItem(i)).getTitle();
    }

    @Test
    public void circleAndSuperTabsShowTheirPages() throws Exception {
        MainActivity main = open(MainActivity.class, null);
        main.findViewById(R.id.btn_forum).performClick();
        android.webkit.WebView web = com.brasatro.app.fragment.FragmentCircle.Companion.oldInstance().getView().findViewById(R.id.webView);
        // getLastLoadedUrl reports the URL last given to the WebView.
        assertEquals("https://mo.m.taobao.com/union/chaojidanpin20181201", shadowOf(web).getLastLoadedUrl());

        main.findViewById(R.id.btn_super).performClick();
        GridView grid = com.brasatro.app.fragment.FragmentSuperIn.oldInstance().getView().findViewById(R.id.gv_super);
        assertTrue(await(() -> grid.getAdapter().getCount() == 6, 5000));
        // Drained before the tap so next sees only the search screen.
        drain();
        tap(grid, "男装");
        Intent search = next(com.brasatro.app.ui.TbJdPdActivity.class);
        assertEquals("男装", search.getStringExtra("content"));
        // type arrives as the string "1", not as an int.
        assertEquals("1", search.getStringExtra("type"));
    }

    @Test
    public void videoShareReportsAVideoTheServerLacks() throws Exception {
        // Gson parses leniently here, so the unquoted keys and single-quoted values are accepted.
        com.brasatro.app.bean.GoodsBean item = new com.google.gson.Gson().fromJson(
                "{item_id:'580000031676',shop_type:2,video:'https://img.shop.example/files/gone.mp4'}", com.brasatro.app.bean.GoodsBean.class);
        open(com.brasatro.app.views.VideoPlayView.class, com.brasatro.app.views.VideoPlayView.Companion.newIntent(app, item))
                .findViewById(R.id.btn_share).performClick();
        // The share fetches the video first; a missing file ends in the 404 toast.
        assertTrue(await(() -> "下载失败(404)".equals(TestSupport.lastToast()), 5000));
        drain();
    }

    @Test
    public void videoGoodsBuyOpensTheGoodsOfItsOwnPlatform() throws Exception {
        int[][] shopToDetail = {{2, 1}, {3, 2}, {4, 3}};   // Tmall → Taobao, JD → JD, else PDD
        for (int[] c : shopToDetail) {
            com.brasatro.app.bean.GoodsBean item = new com.google.gson.Gson().fromJson("{item_id:'580000031676',shop_type:" + c[0]
                    + ",video:'https://img.shop.example/files/video-4.mp4'}", com.brasatro.app.bean.GoodsBean.class);
            // Each pass opens a new video page, and all of them are torn down in end.
            open(com.brasatro.app.views.VideoPlayView.class, com.brasatro.app.views.VideoPlayView.Companion.newIntent(app, item))
                    .findViewById(R.id.btn_buy).performClick();
            DetailBean bean = (DetailBean) next(GoodsDetailActivity.class).getSerializableExtra("bean");
            assertEquals(c[1], bean.getType());
            // getNonTb is true exactly when the detail type is not 1.
            assertEquals(c[1] != 1, bean.getNonTb());
        }
    }
}
