/*
 * Robolectric tests for login and account binding. Each test starts after a server reset, drives
 * one screen by typing into its fields and clicking, then checks toasts, the login cache
 * preferences, the activity result or the next queued activity. wechatLogin registers a package
 * named com.tencent.mm, hands an auth code to WXAPIFactory.setNextAuthCodeForTest and builds
 * WXEntryActivity from the intent the login tap queued, so the reply reaches the LoginActivity
 * that is still open. SMS codes are read back through TestSupport.server instead of from a phone.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static com.brasatro.app.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brasatro.app.ui.BindInvitActivity;
import com.brasatro.app.ui.ForgetPasswordActivity;
import com.brasatro.app.ui.LoginActivity;
import com.brasatro.app.ui.LoginPhoneActivity;
import com.brasatro.app.ui.MainActivity;
import com.brasatro.app.ui.PartnerFaqActivity;
import com.brasatro.app.ui.RegisterActivity;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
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

/** J48–J56: WeChat and phone login, agreement, forgotten password, leaving login, binding invite code and phone. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The cache where the app keeps the token, phone and binding flags; tests both seed it and
     * read it directly.
     */
    private final SharedPreferences prefs = CacheData.getLoadCache(app);
    /**
     * Kept apart from started so a test can destroy the login screen itself and open another; the
     * field then holds the newest one.
     */
    private ActivityController<LoginActivity> login;
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void reset() throws Exception {
        // Runs before each test so accounts and codes changed by one test do not carry into the
        // next.
        server("reset");
    }

    @After
    public void closeAll() {
        // unregisters LoginActivity from EventBus and stops the SMS countdown timers
        if (login != null) login.pause().stop().destroy();
        for (ActivityController<?> c : started) c.pause().stop().destroy();
    }

    private LoginActivity openLogin() {
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        return login.get();
    }

    /** Taps WeChat login; the WeChat stand-in answers with the code through WXEntryActivity. */
    private LoginActivity wechatLogin(String code) {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Without a package named com.tencent.mm, the login tap only shows the not-installed
        // toast.
        shadowOf(app.getPackageManager()).installPackage(wx);
        LoginActivity screen = openLogin();
        // Set before the tap, since the tap is what starts the authorisation whose reply carries
        // this code.
        WXAPIFactory.setNextAuthCodeForTest(code);
        screen.findViewById(R.id.tv_login).performClick();
        // Runs the posted main-thread work so the launch is queued before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent answer = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Robolectric does not launch the queued intent, so building WXEntryActivity here is what
        // delivers the code; this controller is not kept for teardown.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        return screen;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        started.add(c);
        return c.get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String smsCode(String phone) throws Exception {
        // Reads data.code from the JSON reply; a reply lacking either key throws JSONException and
        // fails the test.
        return new JSONObject(server("sms?phone=" + phone)).getJSONObject("data").getString("code");
    }

    private static String nextStarted() {
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Null when nothing was started, which assertEquals then reports as a mismatch.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void wechatLoginOfBoundUserStoresTokenAndCloses() throws Exception {
        LoginActivity screen = wechatLogin("code-alice");
        // Up to 15 seconds for the network login; the screen closes only once it succeeds.
        assertTrue(await(screen::isFinishing, 15000));
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("13800000001", prefs.getString("phone", null));
        assertEquals("90", prefs.getString("nextCommissionRate", null));
        // This user already has an inviter, so bind_inviter is 1.
        assertEquals(1, prefs.getInt("bind_inviter", 0));
    }

    @Test
    public void wechatLoginRefusalsToast() throws Exception {
        LoginActivity screen = openLogin();
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals("你还没有安装微信，请安装合适版本的微信", ShadowToast.getTextOfLatestToast());
        // The agreement starts accepted and iv_xieyi turns it off; WeChat is still absent, so the
        // agreement toast shows the agreement is checked before the install.
        screen.findViewById(R.id.iv_xieyi).performClick();
        screen.findViewById(R.id.tv_login).performClick();
        assertEquals("请先同意用户协议!", ShadowToast.getTextOfLatestToast());
        // Closed here because wechatLogin replaces login, and closeAll would miss this screen.
        login.pause().stop().destroy();
        screen = wechatLogin(null); // the user cancels in WeChat
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // A failed login leaves the screen open for another try.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void phoneLoginStoresTokenAndReportsState() throws Exception {
        openLogin().findViewById(R.id.tv_phone_login).performClick();
        // Built from the intent the login screen queued, with LoginActivity still open underneath.
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, shadowOf(app).getNextStartedActivity());
        type(phone, R.id.et_phone, "13800000001");
        type(phone, R.id.et_password, "123456");
        phone.findViewById(R.id.tv_login).performClick();
        assertTrue(await(phone::isFinishing, 15000));
        assertFalse(prefs.getString("token", "").isEmpty());
        assertEquals("90", prefs.getString("nextCommissionRate", null)); // S7
        // The caller learns of success through RESULT_OK plus a state extra of true.
        assertEquals(Activity.RESULT_OK, shadowOf(phone).getResultCode());
        assertTrue(shadowOf(phone).getResultIntent().getBooleanExtra("state", false));
    }

    @Test
    public void phoneLoginChecksInputAndShowsRefusal() throws Exception {
        LoginPhoneActivity phone = open(LoginPhoneActivity.class, new Intent(app, LoginPhoneActivity.class));
        View go = phone.findViewById(R.id.tv_login);
        // Checks run in order: empty phone, malformed phone, empty password, and only then the
        // request.
        go.performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_phone, "12345");
        go.performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_phone, "13800000001");
        go.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(phone, R.id.et_password, "wrong1");
        go.performClick();
        assertTrue(await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()), 15000));
        assertFalse(phone.isFinishing());
        // A refused login writes no token.
        assertTrue(prefs.getString("token", "").isEmpty());
    }

    @Test
    public void agreementOpensRegistrationTerms() {
        openLogin().findViewById(R.id.tv_xeyi).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(PartnerFaqActivity.class.getName(), terms.getComponent().getClassName());
        // flag 2 selects the registration terms, titled 注册协议.
        assertEquals(2, terms.getIntExtra("flag", 0));
        PartnerFaqActivity page = open(PartnerFaqActivity.class, terms);
        assertEquals("注册协议", ((TextView) page.findViewById(R.id.tv_title_name)).getText().toString());
    }

    @Test
    public void forgotPasswordResetsWithSmsCode() throws Exception {
        openLogin().findViewById(R.id.tv_more).performClick();
        // tv_more opens a dialog whose password option leads to the reset screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_password).performClick();
        ForgetPasswordActivity reset = open(ForgetPasswordActivity.class, shadowOf(app).getNextStartedActivity());
        type(reset, R.id.et_phone, "13800000003");
        reset.findViewById(R.id.tv_send_code).performClick();
        assertTrue(await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        // Fetched after the send succeeded, so it is the code just issued for this phone.
        type(reset, R.id.et_code, smsCode("13800000003"));
        type(reset, R.id.et_password, "654321");
        reset.findViewById(R.id.tv_reset).performClick();
        assertTrue(await(reset::isFinishing, 15000));
        assertEquals("密码已重置", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingLoginDropsTheToken() {
        LoginActivity screen = openLogin();
        // Seeded after the screen opened, so the close click alone must remove it.
        prefs.edit().putString("token", "token-bob").apply();
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        // contains is false: the key is removed, not set to an empty string.
        assertFalse(prefs.contains("token"));
    }

    @Test
    public void bindInviteCodeOpensMainAndReportsBound() throws Exception {
        prefs.edit().putString("token", "token-bob").apply();
        BindInvitActivity bind = open(BindInvitActivity.class, new Intent(app, BindInvitActivity.class).putExtra("flag", 1));
        type(bind, R.id.et_invit, "CAR");
        bind.findViewById(R.id.tv_invit).performClick();
        // Three characters are refused with the six-character hint.
        assertEquals("请输入六位验证码", ShadowToast.getTextOfLatestToast());
        type(bind, R.id.et_invit, "CAROL8");
        bind.findViewById(R.id.tv_invit).performClick();
        assertTrue(await(bind::isFinishing, 15000));
        assertEquals(1, prefs.getInt("bind_inviter", 0));
        assertTrue(prefs.getBoolean("bindInvite", false));
        // With flag 1 the screen starts MainActivity on success and also returns state true.
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(shadowOf(bind).getResultIntent().getBooleanExtra("state", false));
    }

    @Test
    public void skipBindingOpensMain() {
        // No token is seeded here, and skipping still starts MainActivity and closes the screen.
        BindInvitActivity bind = open(BindInvitActivity.class, new Intent(app, BindInvitActivity.class).putExtra("flag", 1));
        bind.findViewById(R.id.tv_no_bind).performClick(); // S8
        assertEquals(MainActivity.class.getName(), nextStarted());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void enterShowsInviterPreview() throws Exception {
        prefs.edit().putString("token", "token-bob").apply();
        // Opened without the flag extra; pressing enter here shows the inviter's preview instead
        // of binding.
        BindInvitActivity bind = open(BindInvitActivity.class, new Intent(app, BindInvitActivity.class));
        EditText code = bind.findViewById(R.id.et_invit);
        code.setText("ALICE1");
        code.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)); // S9
        View preview = bind.findViewById(R.id.inviteLayout);
        assertTrue(await(() -> preview.getVisibility() == View.VISIBLE, 15000));
        assertEquals("爱丽丝", ((TextView) bind.findViewById(R.id.nickNameTv)).getText().toString());
        assertFalse(bind.isFinishing());
    }

    @Test
    public void wechatUserWithoutPhoneBindsPhoneThenInviter() throws Exception {
        wechatLogin("code-bob");
        // The bind_phone key appearing marks the point where the login reply has been handled.
        assertTrue(await(() -> prefs.contains("bind_phone"), 15000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("flag", 0));
        RegisterActivity register = open(RegisterActivity.class, next);
        type(register, R.id.et_phone, "13900000002");
        register.findViewById(R.id.tv_send_code).performClick();
        assertTrue(await(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()), 15000));
        type(register, R.id.et_code, smsCode("13900000002"));
        register.findViewById(R.id.tv_bind).performClick();
        // The latest toast is the failure message, so a failed bind reports why.
        assertTrue(ShadowToast.getTextOfLatestToast(), await(register::isFinishing, 15000));
        // After binding, bind_phone is 1, the new phone is stored and the inviter step is queued
        // next.
        assertEquals(1, prefs.getInt("bind_phone", 0));
        assertEquals("13900000002", prefs.getString("phone", null));
        assertEquals(BindInvitActivity.class.getName(), nextStarted());
    }
}
