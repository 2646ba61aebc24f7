/*
 * Robolectric tests that drive the main screen's mine tab and the screens its entries start. Each
 * test first calls openMineTab, which signs in when given a token, builds MainActivity, clicks the
 * mine button, keeps the view of the logged-in or logged-out fragment and drains intents already
 * started. tap then clicks a view in that kept view and returns the next started intent, and open
 * turns such an intent into a running activity whose controller is recorded. freshHome clears
 * FragmentMainHome's static sHome before each test, and close tears down the main controller and
 * every recorded one afterwards.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.server;
import static com.brasatro.app.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.brasatro.app.fragment.FragmentMainHome;
import com.brasatro.app.fragment.FragmentMine;
import com.brasatro.app.fragment.FragmentNoLogin;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.ui.AboutUsActivity;
import com.brasatro.app.ui.FeedBackActivity;
import com.brasatro.app.ui.IncomeActivity;
import com.brasatro.app.ui.LoginActivity;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.MessageActivity;
import com.brasatro.app.ui.MyCollectionActivity;
import com.brasatro.app.ui.ServiceActivity;
import com.brasatro.app.ui.SettingActivity;
import com.brasatro.app.ui.WebViewActivity;
import com.brasatro.app.ui.WithdrawalActivity;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.views.OrderView;
import com.brasatro.app.views.SubmitOrderView;
import com.brasatro.app.views.TeamView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J41–J44 mine tab and its menu; J70 settings, J71 about, J72 in-app web page, each reached from the mine tab. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference store the app reads through CacheData, so a test can seed values such as
     * phone and check what the app wrote, such as token and bind_phone.
     */
    private final SharedPreferences prefs = CacheData.getLoadCache(app);
    private ActivityController<MainActivity> main;
    /**
     * Controllers built by open; close destroys each of them after the test.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Root view of the fragment the tab shows, set only by openMineTab, so text and tap throw
     * NullPointerException if called before it.
     */
    private View mine;

    @Before
    public void freshHome() throws Exception {
        // the home fragment is process-wide and keeps its lists: give each test the one a fresh process has
        java.lang.reflect.Field home = FragmentMainHome.class.getDeclaredField("sHome");
        // setAccessible lets reflection write the field whatever its access modifier, and
        // set(null, null) works only because the field is static.
        home.setAccessible(true);
        home.set(null, null);
    }

    @After
    public void close() {
        // main stays null when openMineTab failed before building the activity, and the guard
        // keeps teardown from hiding that failure behind a NullPointerException.
        if (main != null) main.pause().stop().destroy();
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    /** The main screen's mine tab; with a token, waits for the profile. */
    private void openMineTab(String token) throws Exception {
        // A null token skips sign-in, which is how the logged-out tab is reached.
        if (token != null) signIn(app, token);
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.btn_mine).performClick();
        // Idling the main looper runs what the click posted, so the fragment's view exists when it
        // is read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        // Without a token the tab shows FragmentNoLogin, with one FragmentMine; the wrong choice
        // here would make every lookup in mine fail.
        mine = (token == null ? FragmentNoLogin.Companion.oldInstance() : FragmentMine.oldInstance()).getView();
        // An empty name means the profile has not arrived yet; the wait allows up to 15 seconds.
        if (token != null) assertTrue(await(() -> !text(R.id.tv_mine_name).isEmpty(), 15000));
        while (shadowOf(app).getNextStartedActivity() != null) ; // what start-up opened
    }

    private String text(int id) {
        // The cast assumes the id names a TextView; any other view type throws ClassCastException.
        return ((TextView) mine.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        mine.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started nothing, so callers that read getComponent then fail
        // with NullPointerException.
        return shadowOf(app).getNextStartedActivity();
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        // The intent is checked against the expected class before the activity is built, so a
        // wrong entry fails with a clear comparison.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        // Recorded so close destroys it even when a later assertion fails.
        started.add(c);
        return c.get();
    }

    @Test
    public void profileAndEarningsShownAndReloadedOnLogin() throws Exception {
        openMineTab("token-alice");
        assertEquals("爱丽丝", text(R.id.tv_mine_name));
        assertEquals("邀请码 ALICE1", text(R.id.tv_mine_invicode));
        assertEquals("128.50", text(R.id.tv_money));
        assertEquals("超级会员", text(R.id.tv_vip));
        // The default of true means this check passes only if the app actually stored false.
        assertFalse(prefs.getBoolean("yun_ying_shang", true));   // not an operator level
        // Two decimal places are required, so "0.00" or "12.34" match but "12.5" does not.
        assertTrue(text(R.id.textView99).matches("\\d+\\.\\d\\d"));
        assertFalse(text(R.id.textView97).isEmpty());
        // The token changes first and the login event follows, so the tab can only show the second
        // account's name if it reloads after the event.
        signIn(app, "token-carol");
        EventBusModel login = new EventBusModel();
        login.setObj("login_state");
        // Together with obj "login_state", arg1 1 is the pair this test expects the tab to treat
        // as a login.
        login.setArg1(1);
        EventBus.getDefault().post(login);
        assertTrue(await(() -> text(R.id.tv_mine_name).equals("卡罗尔"), 15000));
    }

    @Test
    public void loggedOutTabOpensLogin() throws Exception {
        openMineTab(null);
        // In the logged-out tab, imageView9 must start LoginActivity.
        assertEquals(LoginActivity.class.getName(), tap(R.id.imageView9).getComponent().getClassName());
    }

    @Test
    public void copyInviteCode() throws Exception {
        openMineTab("token-alice");
        tap(R.id.tv_copy);
        ClipboardManager cm = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard holds the whole invite label, prefix included, exactly as tv_mine_invicode
        // shows it.
        assertEquals("邀请码 ALICE1", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuEntriesOpenTheirScreens() throws Exception {
        openMineTab("token-alice");
        // Each pair is a view id and the activity its click must start; SettingActivity is reached
        // from two views and WebViewActivity from two.
        Object[][] entries = {{R.id.iv_setting, SettingActivity.class}, {R.id.ll_setting, SettingActivity.class},
                {R.id.tv_withdrawal, WithdrawalActivity.class}, {R.id.ll_income, IncomeActivity.class},
                {R.id.ll_fans, OrderView.class}, {R.id.ll05, TeamView.class}, {R.id.ll_order, SubmitOrderView.class},
                {R.id.ll_service, ServiceActivity.class}, {R.id.rl_about_us, AboutUsActivity.class},
                {R.id.rl_feed, FeedBackActivity.class}, {R.id.ll_ad, MessageActivity.class},
                {R.id.ll_collection, MyCollectionActivity.class}, {R.id.ll_novice, WebViewActivity.class},
                {R.id.ll_question, WebViewActivity.class}};
        for (Object[] e : entries) {
            Intent i = tap((Integer) e[0]);
            // The view's resource entry name is the assertion message, so a failure names the
            // entry that opened the wrong screen.
            assertEquals(mine.getResources().getResourceEntryName((Integer) e[0]),
                    ((Class<?>) e[1]).getName(), i.getComponent().getClassName());
        }
        // The three order views pass type 1, 2 and 3; getIntExtra's default of 0 makes a missing
        // extra fail the check.
        int[][] orders = {{R.id.ll_tb_order, 1}, {R.id.ll_jd_order, 2}, {R.id.ll_pdd_order, 3}};
        for (int[] o : orders) assertEquals(o[1], tap(o[0]).getIntExtra("type", 0));
        // ll_service is tapped again here because the loop above kept only the component of its
        // intent, not the wechat extra.
        assertEquals("shop_service01", tap(R.id.ll_service).getStringExtra("wechat"));
    }

    @Test
    public void settingsShowAccountClearCacheAndLogOut() throws Exception {
        server("reset");
        openMineTab("token-alice");
        // Written after the tab has loaded and before settings opens, so tv_phone can only show
        // this number if settings reads it from preferences.
        prefs.edit().putString("phone", "13800000001").apply();
        Intent[] open = new Intent[1];
        // The one-element array lets the lambda keep the intent it got; each poll taps again until
        // an intent carries inviter_name, and only the last intent is used.
        assertTrue(await(() -> (open[0] = tap(R.id.ll_setting)).getStringExtra("inviter_name") != null, 15000));
        SettingActivity settings = open(SettingActivity.class, open[0]);
        assertEquals("ALICE1", ((TextView) settings.findViewById(R.id.tv_inviter)).getText().toString());
        assertEquals("卡罗尔", ((TextView) settings.findViewById(R.id.tv_tuijianren)).getText().toString());
        assertEquals("13800000001", ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
        java.time.LocalDateTime joined = java.time.LocalDateTime.parse(((TextView) settings.findViewById(R.id.tv_time)).getText(),
                java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));   // alice joined 59 days ago
        // The allowed gap is under 10 minutes in either direction around 59 days before now.
        assertTrue(Math.abs(java.time.Duration.between(joined, java.time.LocalDateTime.now().minusDays(59)).toMinutes()) < 10);
        java.io.File images = new java.io.File(app.getCacheDir(), "image_manager_disk_cache");   // Glide clears it on its own thread too
        images.mkdirs();
        // 300 files of 4096 bytes make 1,228,800 bytes, about 1.2 MB, so the size can only read
        // "0.0M" afterwards if clearing really removed them.
        for (int i = 0; i < 300; i++) java.nio.file.Files.write(new java.io.File(images, i + ".0").toPath(), new byte[4096]);
        settings.findViewById(R.id.rl_cache).performClick();
        assertEquals("Clear Finish", ShadowToast.getTextOfLatestToast());
        assertEquals("0.0M", ((TextView) settings.findViewById(R.id.tv_cache_size)).getText().toString());

        settings.findViewById(R.id.tv_out_app).performClick();
        // The confirm button sits in the dialog the logout click opened, so that dialog must be
        // the latest one.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(await(settings::isFinishing, 15000));
        // The token is stored as an empty string rather than removed; a null here means the key is
        // gone instead.
        assertEquals("", prefs.getString("token", null));
        // bind_phone is read with a default of 1, so 0 proves the logout wrote it.
        assertEquals(0, prefs.getInt("bind_phone", 1));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK must be set among possibly other flags, hence the bit mask
        // instead of equality.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        server("reset"); // the logout dropped token-alice
    }

    @Test
    public void aboutShowsVersion() throws Exception {
        openMineTab("token-alice");
        AboutUsActivity about = open(AboutUsActivity.class, tap(R.id.rl_about_us));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("V1.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        // The back arrow must finish the about screen.
        about.findViewById(R.id.iv_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void webPageLoadsReloadsAndGoesBack() throws Exception {
        openMineTab("token-alice");
        WebViewActivity page = open(WebViewActivity.class, tap(R.id.ll_question));
        WebView web = page.findViewById(R.id.webview);
        assertEquals("常见问题", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
        // The question entry must load this page address into the WebView.
        assertEquals("https://h5.app.example/#/pages/ques/index", shadowOf(web).getLastLoadedUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
        android.graphics.Bitmap reload = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) page.findViewById(R.id.iv_title_right)).getDrawable()).getBitmap();
        assertEquals(0, android.graphics.Color.alpha(reload.getPixel(0, 0)));   // a shape, not a block, under the title tint
        page.findViewById(R.id.iv_title_right).performClick();
        // The reload button must call reload exactly once per click.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        // With history available, the left title button must go back in the page and leave the
        // activity running.
        shadowOf(web).setCanGoBack(true);
        page.findViewById(R.id.iv_title_left).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        // With no history left, the same button must finish the activity instead.
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.iv_title_left).performClick();
        assertTrue(page.isFinishing());
    }
}
