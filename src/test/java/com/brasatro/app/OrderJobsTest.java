/*
 * Robolectric tests for claiming an order and for OrderView's list with status tabs, time and
 * owner filters, paging, search and copying an order number. The @Before step resets the test
 * server and signs in token-alice. orders builds OrderView for an order type and waits until its
 * adapter holds an exact row count; the tests then change one filter at a time and wait for the
 * next expected count. Each expected count depends on the server's seeded orders and on every
 * filter applied before it.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.lastToast;
import static com.brasatro.app.TestSupport.server;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brasatro.app.views.OrderView;
import com.brasatro.app.views.SubmitOrderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J45 claim an order; J63 order list (tabs, time and owner filters, paging); J64 search; J65 copy the number. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        server("reset");
        TestSupport.signIn(app, "token-alice");
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    private static boolean rows(Activity a, int n) {
        // Compares the adapter's item count, which can differ from the number of rows laid out on
        // screen.
        return list(a).getAdapter().getItemCount() == n;
    }

    private Activity orders(int type, int rows) throws Exception {
        // Type 0 lists all orders and 1 Taobao orders in these tests; the wait fails if the first
        // page does not hold exactly rows items.
        Activity a = Robolectric.buildActivity(OrderView.class, OrderView.Companion.newIntent(app, 0, type)).setup().get();
        assertTrue(await(() -> rows(a, rows), 5000));
        return a;
    }

    private static void tab(Activity a, int i) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(i).performClick();
    }

    private void popupItem(Activity a, int icon, int item) {
        a.findViewById(icon).performClick();
        // The popup must be the one just opened by the icon click, hence the latest popup window
        // and the showing check.
        android.widget.PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(item).performClick();
    }

    private static void search(Activity a, String number) {
        EditText search = a.findViewById(R.id.editText4);
        search.setText(number);
        // Only the Enter key-down event is sent, and the search has to fire on it.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void claimOrderByNumber() throws Exception {
        Activity a = Robolectric.buildActivity(SubmitOrderView.class, new android.content.Intent(app, SubmitOrderView.class)).setup().get();
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting an empty number only toasts a prompt.
        assertEquals("请输入订单号", lastToast());
        ((EditText) a.findViewById(R.id.et_order_num)).setText("2019002199309");
        a.findViewById(R.id.tv_submit).performClick();
        assertTrue(await(() -> "提交成功".equals(lastToast()), 5000));
        a.findViewById(R.id.tv_submit).performClick();
        // Submitting the same number a second time is refused with a different toast.
        assertTrue(await(() -> "订单已提交".equals(lastToast()), 5000));
        // The claimed order now counts among the user's Taobao orders and is found by its number.
        Activity list = orders(1, 9);
        search(list, "2019002199309");
        assertTrue(await(() -> rows(list, 1) && shows(list.getWindow().getDecorView(), "2019002199309"), 5000));
    }

    @Test
    public void orderListStatusTabsTimeAndOwnerFilters() throws Exception {
        Activity a = orders(1, 8);
        // Counts through this test: all 8, paid 2, settled 4, all again 8, this week 5, own and
        // team 9, invalid 2.
        tab(a, 1); // 已付款 (S20: the status reaches the request)
        assertTrue(await(() -> rows(a, 2), 5000));
        assertTrue(shows(a.getWindow().getDecorView(), "订单付款"));
        tab(a, 2); // 已结算
        assertTrue(await(() -> rows(a, 4), 5000));
        tab(a, 0);
        assertTrue(await(() -> rows(a, 8), 5000));
        popupItem(a, R.id.imageView24, R.id.tv_cal3); // this week
        assertTrue(await(() -> rows(a, 5), 5000));
        popupItem(a, R.id.imageView23, R.id.tv_order4); // own and team orders
        // The owner popup's item must show the team label after selection.
        assertEquals("团队订单", ((android.widget.TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_order4)).getText().toString());
        assertTrue(await(() -> rows(a, 9), 5000));
        tab(a, 3); // 已失效, still this week and the team's
        assertTrue(await(() -> rows(a, 2), 5000));
        assertTrue(shows(a.getWindow().getDecorView(), "订单失效"));
    }

    @Test
    public void allOrdersLoadMoreAppendsNextPage() throws Exception {
        Activity a = orders(0, 10);
        list(a).scrollToPosition(9);
        // Scrolling to row 9, the last of 10, must reach the list's bottom so the drag below
        // starts a load-more; the wait's result is ignored.
        await(() -> !list(a).canScrollVertically(1), 2000);
        View refresh = a.findViewById(R.id.refreshLayout);
        TestSupport.server("drop?path=/v4/taoke/order");   // the first load-more fails: the next one still fetches page 2
        for (int attempt = 0; attempt < 2; attempt++) {
            long t = SystemClock.uptimeMillis();
            // Each gesture presses at y 400 at x 100, moves to 370 then 50 and lifts at 50, an
            // upward drag of 350 pixels on the refresh layout.
            for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 400}, {MotionEvent.ACTION_MOVE, 370}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
                refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 100, e[1], 0));
            }
            // The condition never holds, so this only lets 1.5 seconds pass before the next drag.
            await(() -> false, 1500);
        }
        // 12 rows means the second page added 2 orders after the first 10.
        assertTrue(await(() -> rows(a, 12), 5000));
    }

    @Test
    public void searchByOrderNumberAndCopyIt() throws Exception {
        Activity a = orders(1, 8);
        search(a, "2019000104729");
        assertTrue(await(() -> rows(a, 1), 5000));
        // Waiting for one laid-out child ensures getChildAt(0) below is the single found row.
        await(() -> list(a).getChildCount() == 1, 2000);
        list(a).getChildAt(0).findViewById(R.id.textView103).performClick();
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the number with its label prefix.
        assertEquals("订单号:2019000104729", cm.getPrimaryClip().getItemAt(0).getText().toString());
        search(a, "999");
        assertTrue(await(() -> rows(a, 0), 5000));
        // With no match the list is empty and textView10 becomes visible.
        assertEquals(View.VISIBLE, a.findViewById(R.id.textView10).getVisibility());
    }
}
