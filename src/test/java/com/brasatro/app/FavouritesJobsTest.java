/*
 * Drives the favourites screen. Signed in, the list shows three goods, and loading more at the end
 * adds none. A tap opens the product page with the row's id and type "2", and a long press asks
 * for confirmation, then removes the row. Pulling to refresh shows that the removal was kept.
 * Signed out, the screen shows the server's message as a toast and lists no rows.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.dialog;
import static com.brasatro.app.TestSupport.drag;
import static com.brasatro.app.TestSupport.lastToast;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.MyCollectionActivity;
import com.brasatro.app.view.CommonDialog;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J35 favourites: list, open, long-press delete, refresh, load more; signed out. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesJobsTest {

    /**
     * Unchecked cast: this list's adapter is taken to hold GoodsBean rows.
     */
    @SuppressWarnings("unchecked")
    private static RecyclerArrayAdapter<GoodsBean> rows(EasyRecyclerView rv) {
        return (RecyclerArrayAdapter<GoodsBean>) rv.getAdapter();
    }

    @Test
    public void favouritesListOpenDeleteAndRefresh() throws Exception {
        // The delete below changes the saved favourites, and the count of 3 asserted next assumes
        // the state after this reset.
        TestSupport.server("reset");
        TestSupport.signIn(RuntimeEnvironment.getApplication(), "token-alice");
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        EasyRecyclerView rv = a.findViewById(R.id.recycle_wulian);
        RecyclerView list = rv.getRecyclerView();
        RecyclerArrayAdapter<GoodsBean> rows = rows(rv);
        assertTrue(await(() -> rows.getCount() == 3 && shows(list, "轻薄手机壳 高颜值"), 5000));
        list.scrollToPosition(rows.getItemCount() - 1); // the end of the list: load more finds no second page
        // The count is still 3 after scrolling to the end, so load more added nothing.
        assertTrue(await(() -> rows.getCount() == 3, 2000));

        list.getChildAt(0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(rows.getItem(0).getItem_id(), detail.getStringExtra("id"));
        assertEquals("2", detail.getStringExtra("type"));

        list.getChildAt(1).performLongClick();
        // The long press must open the confirmation at once, so the dialog is read without
        // waiting.
        CommonDialog confirm = dialog(CommonDialog.class);
        assertTrue(shows(confirm.getWindow().getDecorView(), "确定取消收藏?"));
        confirm.findViewById(R.id.tv_confirm).performClick();
        // Checks both the adapter count and the visible text, so the row is gone from the data and
        // from the screen.
        assertTrue(await(() -> rows.getCount() == 2 && !shows(list, "正品衬衫 组合装"), 5000));

        drag(rv.getSwipeToRefresh(), 10, 600); // pull to refresh: the server keeps the delete
        // Another title still shows after the refresh, so the list is not simply empty.
        assertTrue(await(() -> rows.getCount() == 2 && shows(list, "爆款连衣裙 男士款")
                && !shows(list, "正品衬衫 组合装"), 5000));
    }

    @Test
    public void signedOutFavouritesShowTheServerMessage() throws Exception {
        MyCollectionActivity a = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        assertTrue(await(() -> "请先登录".equals(lastToast()), 5000));
        // A refused request adds no rows.
        assertEquals(0, rows(a.findViewById(R.id.recycle_wulian)).getCount());
    }
}
