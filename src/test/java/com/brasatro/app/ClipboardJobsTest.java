/*
 * Checks what the app does with clipboard text, both at start and on each return to the
 * foreground. A token the server knows yields a dialog showing the product title, whose three
 * buttons open the product, swap and copy the token, or open the share screen. An unknown token
 * yields an error dialog, and plain text yields a dialog offering a search. Each test puts text on
 * the shared clipboard before building MainActivity. end tears down the service and the activity,
 * so every case starts without a running screen.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.dialog;
import static com.brasatro.app.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brasatro.app.bean.ShareBean;
import com.brasatro.app.service.MyService;
import com.brasatro.app.ui.ActivityShare;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.view.TTokenDialog;
import com.brasatro.app.view.TTokenSwapErrorDialog;
import com.brasatro.app.view.Vipdialog;
import com.brasatro.app.views.SearchAfterView;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

/** J37 the share-token check 2 s after start, J74 the background service's check on each return to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class ClipboardJobsTest {
    private static final String TOKEN = "￥btDE6kGZpDi￥";
    private final Application app = RuntimeEnvironment.getApplication();
    private final ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
    private ActivityController<MainActivity> ctl;
    private ServiceController<MyService> service;

    @After
    public void end() throws Exception {
        // The service goes before the activity and both fields are cleared, because end is also
        // called between the passes of the first test.
        if (service != null) service.destroy();
        if (ctl != null) ctl.pause().stop().destroy();
        service = null;
        ctl = null;
        TestSupport.freshFragments();
    }

    private MainActivity start(String clip) {
        // The clip is set before the activity exists, so the check that runs after start reads it.
        clipboard.setPrimaryClip(ClipData.newPlainText(null, clip));
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        return ctl.get();
    }

    private String clip() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private <T extends android.app.Dialog> T await2s(Class<T> type) throws Exception {
        // The main looper's clock is moved on 2000 ms so the start-up check falls due, then the
        // test waits for the dialog of the given class.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(await(() -> dialog(type) != null, 5000));
        return dialog(type);
    }

    @Test
    public void tokenOnClipboardOffersViewSwapAndShare() throws Exception {
        // Each pass starts a fresh activity with the same token on the clipboard, so every button
        // meets an identical dialog; end() at the bottom clears up before the next pass.
        for (int action : new int[]{R.id.tv_ses_prod, R.id.tv_swap, R.id.tv_share}) {
            MainActivity main = start(TOKEN);
            TTokenDialog d = await2s(TTokenDialog.class);
            assertEquals("爆款连衣裙 男士款", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
            d.findViewById(action).performClick();
            assertFalse(d.isShowing());
            if (action == R.id.tv_swap) {
                // Swap leaves the token on the clipboard and confirms with a toast whose view is a
                // TextView; the other two buttons leave the clip empty.
                assertEquals(TOKEN, clip());
                assertEquals("口令转换成功,已自动复制到粘贴板", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
            } else if (action == R.id.tv_ses_prod) {
                // The product page is started from the activity and the share screen through the
                // application, so each is read from its own shadow.
                Intent detail = started(shadowOf(main)::getNextStartedActivity, GoodsDetailActivity.class.getName(), 0);
                assertEquals("580000007919", ((DetailBean) detail.getSerializableExtra("bean")).getItemId());
                assertEquals("", clip());
            } else {
                Intent share = started(shadowOf(app)::getNextStartedActivity, ActivityShare.class.getName(), 0);
                assertEquals(TOKEN, ((ShareBean) share.getSerializableExtra("bean")).getTToken());
                assertEquals("", clip());
            }
            end();
        }
    }

    @Test
    public void unknownTokenAtStartShowsTheErrorDialog() throws Exception {
        start("￥zzzzzzzzzzz￥");
        TTokenSwapErrorDialog error = await2s(TTokenSwapErrorDialog.class);
        error.findViewById(R.id.tv_confirm).performClick();
        assertFalse(error.isShowing());
    }

    private MainActivity startWithService(String clip) {
        MainActivity main = start(clip);
        // The service is built from the intent MainActivity started, so it sees the extras the
        // activity gave it; only create is run.
        service = Robolectric.buildService(MyService.class, shadowOf(main).getNextStartedService()).create();
        return main;
    }

    private void backToForeground(String clip) {
        // A return from the background is simulated by pausing and stopping, changing the clip,
        // then restarting and resuming the same activity.
        ctl.pause().stop();
        clipboard.setPrimaryClip(ClipData.newPlainText(null, clip));
        ctl.restart().resume();
    }

    @Test
    public void returnToForegroundOffersToSearchTheCopiedText() throws Exception {
        startWithService("");
        backToForeground("连衣裙");
        assertTrue(await(() -> dialog(Vipdialog.class) != null, 2000));
        Vipdialog first = dialog(Vipdialog.class);
        assertEquals("连衣裙", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        // Ignore must also leave the clipboard empty, which the next line waits for.
        first.findViewById(R.id.tv_ignore).performClick();
        assertTrue(await(() -> clip().isEmpty(), 1000));

        backToForeground("蓝牙耳机");
        // There is no wait here: the dialog for the second text must already be up when resume
        // returns.
        Vipdialog second = dialog(Vipdialog.class);
        assertNotNull(second);
        assertEquals("蓝牙耳机", ((TextView) second.findViewById(R.id.tv_content)).getText().toString());
        second.findViewById(R.id.tv_search).performClick();
        // The search screen receives the copied text in the extra "q".
        Intent search = started(shadowOf(app)::getNextStartedActivity, SearchAfterView.class.getName(), 0);
        assertEquals("蓝牙耳机", search.getStringExtra("q"));
    }

    @Test
    public void returnToForegroundLooksUpTokensAndReportsUnknownOnes() throws Exception {
        startWithService("");
        backToForeground(TOKEN);
        assertTrue(await(() -> dialog(TTokenDialog.class) != null, 5000));
        TTokenDialog d = dialog(TTokenDialog.class);
        assertEquals("爆款连衣裙 男士款", ((TextView) d.findViewById(R.id.tv_title)).getText().toString());
        d.dismiss();

        // An unknown token found on return must also reach the error dialog, as it does at start.
        backToForeground("￥zzzzzzzzzzz￥");
        assertTrue(await(() -> dialog(TTokenSwapErrorDialog.class) != null, 5000));
    }
}
