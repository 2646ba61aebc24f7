/*
 * Drives the customer-service, feedback, team and fans, invitation-poster and message screens
 * under Robolectric, after resetting the server and signing in before every test. Each test builds
 * an activity, clicks views by id and polls with await until the window shows the expected text,
 * because these screens load their data asynchronously. Where a click starts another screen, the
 * intent Robolectric recorded is used to build that next activity, so the real navigation path is
 * followed. Clipboard text, toasts, dialogs and permission requests are read back through
 * Robolectric shadows.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.lastToast;
import static com.brasatro.app.TestSupport.server;
import static com.brasatro.app.TestSupport.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.ui.FeedBackActivity;
import com.brasatro.app.ui.MessageActivity;
import com.brasatro.app.ui.MyFansActivity;
import com.brasatro.app.ui.MyFansItemActivity;
import com.brasatro.app.ui.MyInvitationActivity;
import com.brasatro.app.ui.ServiceActivity;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.views.TeamView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J46 customer service, J47 feedback, J66 team and fans, J67 one fan's invitees, J68 invitation posters, J69 messages. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * Robolectric's application, used as the context for intents, the clipboard and sign-in.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        // The reset runs before sign-in so each test sees the same server-side data, whatever
        // earlier tests changed.
        server("reset");
        TestSupport.signIn(app, "token-alice");
    }

    /**
     * Returns the text of the first item of the primary clip; if nothing has been copied the clip
     * is null and this throws, so call it only after a copy click.
     */
    private String clip() {
        return ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * The decor view is the window's root, so shows() also searches views outside the content
     * layout.
     */
    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    @Test
    public void serviceShowsAndCopiesWechat() {
        Activity a = Robolectric.buildActivity(ServiceActivity.class,
                ServiceActivity.newIntent(app, "shop_service01", "https://img.shop.example/img/group-qrcode.png")).setup().get();
        assertTrue(shows(root(a), "shop_service01"));
        a.findViewById(R.id.tv_copy).performClick();
        assertEquals("shop_service01", clip());
    }

    @Test
    public void feedbackNeedsTextThenIsSent() throws Exception {
        Activity a = Robolectric.buildActivity(FeedBackActivity.class, new Intent(app, FeedBackActivity.class)).setup().get();
        // Submitting with empty content must raise the fill-in toast and not send anything.
        a.findViewById(R.id.tv_submit).performClick();
        assertEquals("请填写反馈内容", lastToast());
        ((EditText) a.findViewById(R.id.et_content)).setText("列表加载太慢");
        a.findViewById(R.id.tv_submit).performClick();
        // The send is asynchronous, so the success toast is polled for up to 5 seconds; the
        // activity then finishes itself.
        assertTrue(await(() -> "感谢您的反馈".equals(lastToast()), 5000));
        assertTrue(a.isFinishing());
    }

    @Test
    public void teamFansFilterAndOneFansInvitees() throws Exception {
        // Clicking the members row starts MyFansActivity; that recorded intent is built next, so
        // the fans list opens the way the app opens it.
        Activity team = Robolectric.buildActivity(TeamView.class, TeamView.Companion.newIntent(app, "0")).setup().get();
        team.findViewById(R.id.tv_members).performClick();
        Activity fans = Robolectric.buildActivity(MyFansActivity.class, shadowOf(team).getNextStartedActivity()).setup().get();
        EasyRecyclerView list = fans.findViewById(R.id.recyclerView);
        // Waits for the team count and for at least three laid-out rows, because the scan below
        // reads children 0 to 2.
        assertTrue(await(() -> shows(root(fans), "团队人数: 3") && list.getRecyclerView().getChildCount() >= 3, 5000));
        // A fan with no invitees: the empty view.
        int erin = -1;
        // Picks the row showing the fan who has no invitees; if no row matches, erin stays -1,
        // getChildAt returns null and the click throws.
        for (int i = 0; i < 3; i++) if (shows(list.getRecyclerView().getChildAt(i), "艾琳")) erin = i;
        list.getRecyclerView().getChildAt(erin).performClick();
        Activity none = Robolectric.buildActivity(MyFansItemActivity.class, shadowOf(fans).getNextStartedActivity()).setup().get();
        assertTrue(await(() -> none.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE, 5000));
        // Filter by phone, then open that fan's invitees.
        EditText phone = fans.findViewById(R.id.et_phone);
        phone.setText("13900000004");
        // The ENTER key-up is what runs the phone filter; setting the text alone is not expected
        // to search.
        phone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The filter must leave exactly one row: the matching fan is present and the earlier fan
        // is gone.
        assertTrue(await(() -> ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount() == 1 && shows(root(fans), "大卫") && !shows(root(fans), "艾琳"), 5000));
        list.getRecyclerView().getChildAt(0).performClick();
        Activity dave = Robolectric.buildActivity(MyFansItemActivity.class, shadowOf(fans).getNextStartedActivity()).setup().get();
        // The invitee screen for the filtered fan shows its single invitee and a direct-fan count
        // of 1.
        assertTrue(await(() -> shows(root(dave), "格蕾丝") && shows(root(dave), "直属粉丝:\t1"), 5000));
    }

    @Test
    public void invitationPostersCopyShareAndSave() throws Exception {
        // The invite code is cached before launch so the posters can draw it.
        CacheData.putInviteCode(app, "ALICE1");
        Activity a = Robolectric.buildActivity(MyInvitationActivity.class, MyInvitationActivity.newIntent(app)).setup().get();
        ViewPager pager = a.findViewById(R.id.viewPager);
        // The pager's adapter is set after loading; three pages are expected.
        assertTrue(await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 5000));
        assertTrue(shows(pager, "ALICE1"));
        a.findViewById(R.id.tv_copy).performClick();
        assertEquals("ALICE1", clip());

        a.findViewById(R.id.tv_share).performClick();
        // Sharing to the chat app starts a chooser; the real send intent sits in its EXTRA_INTENT
        // and must carry an image type.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_wechat).performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());

        // Save asks for storage first: refused, nothing is saved and no success is claimed.
        a.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        // String.valueOf turns a missing toast into "null", so the check does not throw; no save
        // message may appear before the permission is answered.
        assertFalse(String.valueOf(lastToast()).contains("保存"));
        String[] ask = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The denial is fed back with the request code and permissions the activity itself asked
        // with, as the system would.
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, ask,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("我们需要此权限否则无法为你服务。", lastToast());

        // The poster is written once the permission is granted (S23).
        new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM).mkdirs();
        a.findViewById(R.id.tv_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save).performClick();
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The save must ask for write access to external storage first.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // The permission is granted in the shadow package manager as well, so a later permission
        // check passes and not just the result array.
        shadowOf(app).grantPermissions(asked);
        a.onRequestPermissionsResult(shadowOf(a).getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Exactly one non-empty file must end up in the temp directory after the granted save.
        File[] saved = new File(UrlBean.TEMP_DIR).listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        assertEquals("图片已保存到相册", lastToast());
    }

    @Test
    public void messagesByType() throws Exception {
        Intent start = MessageActivity.Companion.newIntent(app).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Activity a = Robolectric.buildActivity(MessageActivity.class, start).setup().get();
        // The default tab lists both order messages.
        assertTrue(await(() -> shows(root(a), "订单已付款") && shows(root(a), "粉丝下单"), 5000));
        a.findViewById(R.id.ll_tab1).performClick();
        // Each tab switch replaces the list: the new tab's text appears and the previous tab's
        // disappears.
        assertTrue(await(() -> shows(root(a), "欢迎加入") && !shows(root(a), "订单已付款"), 5000));
        a.findViewById(R.id.ll_tab2).performClick();
        assertTrue(await(() -> shows(root(a), "会员日") && !shows(root(a), "欢迎加入"), 5000));
        assertEquals(View.GONE, a.findViewById(R.id.ll_nodata).getVisibility());
        // A quick second tap: the first tab's page, still on its way, is not mixed in.
        a.findViewById(R.id.ll_tab1).performClick();
        a.findViewById(R.id.ll_tab2).performClick();
        assertTrue(await(() -> shows(root(a), "会员日"), 5000));
        // The predicate never holds, so this just waits 1.5 seconds to let any late tab 1 reply
        // land before the final check.
        await(() -> false, 1500);
        assertFalse(shows(root(a), "欢迎加入"));
    }
}
