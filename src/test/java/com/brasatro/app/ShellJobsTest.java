/*
 * Tests MainActivity's shell: tab switching between fragments, start-up side effects, the home ad
 * dialog, the update download, the VIP web page with its login and invite checks, pay links handed
 * to WeChat, and the JPush receiver's registration. start builds MainActivity and keeps its
 * controller in ctl, and end pauses, stops and destroys it after each test before calling
 * TestSupport.freshFragments. Activities started by the app are found with TestSupport.started,
 * given the shadow's getNextStartedActivity, an action or class name and a timeout in milliseconds
 * (0 when the start should already have happened).
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.dialog;
import static com.brasatro.app.TestSupport.signIn;
import static com.brasatro.app.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasatro.app.broadcasts.BaicaiJPushReceiver;
import com.brasatro.app.dialogs.DialogUpdate;
import com.brasatro.app.fragment.FragmentCircle;
import com.brasatro.app.fragment.FragmentMine;
import com.brasatro.app.fragment.FragmentNoLogin;
import com.brasatro.app.fragment.FragmentSuperIn;
import com.brasatro.app.fragment.FragmentWebView;
import com.brasatro.app.service.MyService;
import com.brasatro.app.ui.BindInvitActivity;
import com.brasatro.app.ui.LoginActivity;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.WebViewActivity;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.view.HomeImageDialog;
import com.brasatro.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** J4 tabs, J5 start-up housekeeping, J6 home ad, J38 update, J39 VIP page, J40 WeChat Pay, J73 push receiver. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start; the VIP test destroys the activity itself and sets this to null so end does
     * not destroy it twice.
     */
    private ActivityController<MainActivity> ctl;

    private MainActivity start() {
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        return ctl.get();
    }

    @After
    public void end() throws Exception {
        if (ctl != null) ctl.pause().stop().destroy();
        TestSupport.freshFragments();
    }

    private static boolean shown(Fragment f) {
        // Shown means added, not hidden and with its view created.
        return f.isAdded() && !f.isHidden() && f.getView() != null;
    }

    private static String toast() {
        // Returns null when no toast was shown; expects the toast's view to be a TextView.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    @Test
    public void tabsSwitchPagesAndMineFollowsLogin() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.btn_forum).performClick();
        assertTrue(shown(FragmentCircle.Companion.oldInstance()));
        main.findViewById(R.id.btn_super).performClick();
        assertTrue(shown(FragmentSuperIn.oldInstance()));
        main.findViewById(R.id.btn_mine).performClick();
        // Not signed in, the mine tab shows FragmentNoLogin.
        assertTrue(shown(FragmentNoLogin.Companion.oldInstance()));
        assertTrue(main.findViewById(R.id.btn_mine).isSelected());
        assertFalse(main.findViewById(R.id.btn_super).isSelected());

        signIn(main, "token-alice");
        // Pausing and resuming re-runs the resume path, which checks the login again and swaps in
        // FragmentMine.
        ctl.pause().resume();
        assertTrue(await(() -> shown(FragmentMine.oldInstance()), 3000));
        assertTrue(FragmentNoLogin.Companion.oldInstance().isHidden());
    }

    @Test
    public void startUpOpensSettingsStartsServiceSetsAliasAndAsksPermissions() throws Exception {
        // With notifications disabled, start-up is expected to open this app's details settings
        // page.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // A tag with set_tag 0 makes start-up set the push alias, after which set_tag becomes 1.
        CacheData.getLoadCache(app).edit().putString("tag", "u1").putInt("set_tag", 0).apply();
        MainActivity main = start();
        Intent settings = started(shadowOf(main)::getNextStartedActivity, Settings.ACTION_APPLICATION_DETAILS_SETTINGS, 0);
        assertEquals("package:com.brasatro.app", settings.getDataString());
        assertEquals(MyService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        assertTrue(Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertTrue(await(() -> CacheData.getLoadCache(app).getInt("set_tag", 0) == 1, 2000));
    }

    @Test
    public void homeAdShowsAndItsTapOpensTheAdPage() throws Exception {
        MainActivity main = start();
        assertTrue(await(() -> dialog(HomeImageDialog.class) != null, 5000));
        HomeImageDialog ad = dialog(HomeImageDialog.class);
        ad.findViewById(R.id.iv_image).performClick();
        assertFalse(ad.isShowing());
        Intent page = started(shadowOf(main)::getNextStartedActivity, WebViewActivity.class.getName(), 0);
        assertEquals("https://h5.shop.example/#/pages/libao/index", page.getStringExtra("url"));
        assertEquals("百度一下", page.getStringExtra("name"));
    }

    @Test
    public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
        PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // An installed version code of 0 makes the server's version newer, so the update dialog
        // appears.
        installed.versionCode = 0;
        MainActivity main = start();
        assertTrue(await(() -> dialog(DialogUpdate.class) != null, 5000));
        DialogUpdate update = dialog(DialogUpdate.class);
        assertEquals("发现新版本", ((TextView) update.findViewById(R.id.tv_title)).getText().toString());
        update.findViewById(R.id.tv_confirm).performClick();
        // The download takes time, so up to 8 seconds are allowed for the install intent; the apk
        // is shared through the app's file provider.
        Intent install = started(shadowOf(main)::getNextStartedActivity, Intent.ACTION_VIEW, 8000);
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.brasatro.app.fileProvider", install.getData().getAuthority());
        assertTrue(new File(main.getFilesDir(), "update.apk").length() > 0);
    }

    @Test
    public void vipTabAsksLoginThenInviteThenShowsTheMemberPage() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.navi_vip).performClick();
        // Without a token the VIP tab opens the login screen.
        assertNotNull(started(shadowOf(main)::getNextStartedActivity, LoginActivity.class.getName(), 0));

        // A token written straight into the cache, without the sign-in helper, leads to the
        // invite-binding screen with flag 1.
        CacheData.getLoadCache(main).edit().putString("token", "token-bob").apply();
        main.findViewById(R.id.navi_vip).performClick();
        Intent bind = started(shadowOf(main)::getNextStartedActivity, BindInvitActivity.class.getName(), 0);
        assertEquals(1, bind.getIntExtra("flag", 0));

        openVip(main);
        assertFalse(main.findViewById(R.id.btn_home).isSelected());

        // The tab is clicked again and the activity destroyed right away; idling 600 ms then lets
        // the delayed page reload run after destruction.
        main.findViewById(R.id.navi_vip).performClick();   // leaving the app before the page reloads
        ctl.pause().stop().destroy();
        ctl = null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /**
     * Signs in, opens the VIP tab and idles 600 ms for the delayed load, then waits until the
     * loaded URL ends with the page path and the token.
     */
    private WebView openVip(MainActivity main) throws Exception {
        signIn(main, "token-alice");
        main.findViewById(R.id.navi_vip).performClick();
        FragmentWebView vip = FragmentWebView.Companion.getSHome();
        assertTrue(shown(vip));
        WebView web = vip.getView().findViewById(R.id.webView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(await(() -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("libao/index?token=token-alice"), 3000));
        return web;
    }

    @Test
    public void payLinkPaysThroughWeChatAndShowsTheOrders() throws Exception {
        // The server is reset and a package under WeChat's name is installed so the pay link is
        // handed to WeChat.
        TestSupport.server("reset");
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        MainActivity main = start();
        WebView web = openVip(main);

        // A pay link for an unknown package id must end in the not-found toast.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.shop.example/#/pages/libao/pay?pay_type=1&entity_id=99&from=");
        assertTrue(await(() -> "套餐不存在".equals(toast()), 3000));

        // The WeChat SDK's test hook sets the result of the next payment to 0.
        WXAPIFactory.setNextPayResultForTest(0);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://h5.shop.example/#/pages/libao/pay?pay_type=1&entity_id=1");
        // The payment answer is recorded on the application; building WXPayEntryActivity from it
        // shows the success toast and loads the orders page.
        Intent answer = started(shadowOf(app)::getNextStartedActivity, WXPayEntryActivity.class.getName(), 3000);
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).create();
        assertTrue(await(() -> "支付成功".equals(toast()), 2000));
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("libao/order?token=token-alice"));
    }

    @Test
    public void pushReceiverTakesEveryJPushBroadcast() throws Exception {
        String[] actions = {"REGISTRATION", "MESSAGE_RECEIVED", "NOTIFICATION_RECEIVED", "NOTIFICATION_OPENED",
                "ACTION_RICHPUSH_CALLBACK", "CONNECTION"};
        // Each of the six JPush actions must resolve to BaicaiJPushReceiver as its first receiver.
        for (String a : actions) {
            Intent push = new Intent("cn.jpush.android.intent." + a).setPackage(app.getPackageName());
            assertEquals(BaicaiJPushReceiver.class.getName(),
                    app.getPackageManager().queryBroadcastReceivers(push, 0).get(0).activityInfo.name);
        }
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName())
                .putExtra("cn.jpush.android.REGISTRATION_ID", "rid-42"));
        // The registration broadcast must log its id under the JPush tag.
        assertTrue(await(() -> ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("rid-42")), 2000));
        // A connection broadcast without extras must log the state as false.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.CONNECTION").setPackage(app.getPackageName())); // no extras
        assertTrue(await(() -> ShadowLog.getLogsForTag("JPush").stream().anyMatch(l -> l.msg.endsWith("change to false")), 2000));
    }
}
