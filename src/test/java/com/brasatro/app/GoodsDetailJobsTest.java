/*
 * Exercises the product page under Robolectric: loading the TB, JD and PDD products and the member
 * earnings line, then favourites, saving a poster, and the share and buy buttons. Share and buy
 * are checked with their gates for signed-out, unbound and unauthorised users, and the
 * authorisation web flow is played through to its result screen. Further tests cover the shop and
 * member entries and the failure path of the HTTP helper. Static helpers open a page and wait
 * until its sales line is filled, register fake installed packages so buy can choose an app, and
 * take started intents from the application's queue. An image decoder shadow is registered for the
 * whole class.
 */
package com.brasatro.app;

import static com.brasatro.app.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.brasatro.app.dialogs.DialogRelationAuth;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.ui.AuthResultActivity;
import com.brasatro.app.ui.AuthStartActivity;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.brasatro.app.network.IReceivedListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageDecoder;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.function.Predicate;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** J17-J26, J57: the product page, its actions and the Taobao authorisation. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = GoodsDetailJobsTest.FileImageDecoder.class) // MediaStore.insertImage decodes a file
public class GoodsDetailJobsTest {
    /** Robolectric's image decoder lacks the file entry that Android 15 calls: read the file as a stream. */
    @Implements(android.graphics.ImageDecoder.class)
    public static class FileImageDecoder extends ShadowImageDecoder {
        @Implementation
        protected static android.graphics.ImageDecoder nCreate(java.io.FileDescriptor fd, long length, boolean animated,
                android.graphics.ImageDecoder.Source src) throws java.io.IOException {
            // Wraps the descriptor in a FileInputStream and hands it to the shadow's stream entry;
            // length and animated are not passed on.
            return ImageDecoder_nCreateInputStream(new java.io.FileInputStream(fd), null, src);
        }
    }

    /**
     * Product ids opened below as type 1 (TB), type 2 (JD) and type 3 (PDD).
     */
    static final String TB = "580000007919", JD = "100020197975", PDD = "200080269246";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Sets the page up fully, then waits until the sales count ends with its fixed suffix, which
     * marks that the product data has been shown.
     */
    static ActivityController<GoodsDetailActivity> controller(Intent intent) throws Exception {
        ActivityController<GoodsDetailActivity> c = Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup();
        TextView sale = c.get().findViewById(R.id.tv_sale_num);
        assertTrue(await(() -> sale.getText().toString().endsWith("人购买"), 8000));
        return c;
    }

    static GoodsDetailActivity open(String id, int type) throws Exception {
        // The last DetailBean argument is true for every type other than 1.
        return controller(GoodsDetailActivity.newIntent(RuntimeEnvironment.getApplication(), new DetailBean(id, "", type, type != 1))).get();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next started activity the predicate accepts (others before it are dropped). */
    static Intent started(Predicate<Intent> want) throws Exception {
        Intent[] hit = new Intent[1];
        await(() -> {
            // Each poll drains the application's started-activity queue and drops intents that do
            // not match for good, so a later started() call cannot see them.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // The assignment inside the comparison stores the match and makes the lambda
                // return true.
                if (want.test(i)) return (hit[0] = i) != null;
            }
            return false;
        }, 5000);
        // The result of await is not checked; this null check supplies the failure message
        // instead.
        assertNotNull("no matching activity started", hit[0]);
        return hit[0];
    }

    static Intent started(Class<?> cls) throws Exception {
        return started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName()));
    }

    static Intent view(String uriPrefix) throws Exception {
        // Matches view intents by URI prefix; the buy buttons open links and app URIs this way.
        return started(i -> Intent.ACTION_VIEW.equals(i.getAction()) && i.getDataString().startsWith(uriPrefix));
    }

    static void install(String pkg) {
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = pkg;
        // Registers a fake installed package so code that checks for an app finds it present.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    private static int iconOf(Activity a, int id) {
        // Returns the resource id the icon's drawable was created from, so it can be compared with
        // R.mipmap ids.
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void taobaoProductShowsPriceSellerDescriptionAndRecommendations() throws Exception {
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity a = open(TB, 1);
        assertTrue(text(a, R.id.tv_goods_title).contains("爆款连衣裙"));
        assertEquals("3元优惠券", text(a, R.id.tv_coupon_price));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_coupon).getVisibility());
        assertTrue(await(() -> !text(a, R.id.shop_name).isEmpty(), 5000));
        assertTrue(text(a, R.id.tv_tb_comment1).startsWith("宝贝描述"));
        WebView web = a.findViewById(R.id.mWebView);
        // The description must load in the web view from a URL built from the product id.
        assertEquals("https://mdetail.tmall.com/templates/pages/desc?id=" + TB, shadowOf(web).getLastLoadedUrl());
        RecyclerView row = a.findViewById(R.id.recyclerView);
        assertTrue(await(() -> row.getChildCount() > 0, 5000));
        row.getChildAt(0).performClick();
        // Tapping a recommendation finishes this page and starts a new one for a different type-1
        // product.
        assertTrue(a.isFinishing());
        DetailBean next = (DetailBean) started(GoodsDetailActivity.class).getSerializableExtra("bean");
        assertEquals(1, next.getType());
        assertNotEquals(TB, next.getItemId());
    }

    @Test
    public void plainIdTypeExtrasOpenTheJdProduct() throws Exception {
        // Opens with plain id and type extras, the type given as the string "2", in place of
        // newIntent's DetailBean.
        GoodsDetailActivity a = controller(new Intent(app, GoodsDetailActivity.class).putExtra("id", JD).putExtra("type", "2")).get();
        assertTrue(text(a, R.id.tv_goods_title).contains("爆款电饭煲"));
        assertEquals(View.GONE, a.findViewById(R.id.rl01).getVisibility());
    }

    @Test
    public void vipEstimateFollowsEveryReload() throws Exception {
        TestSupport.signIn(app, "token-alice");
        // Both cached rates are set before the page opens, and only nextCommissionRate changes
        // afterwards, so any change in the label comes from the reload on resume.
        CacheData.getLoadCache(app).edit().putString("commissionRate", "50").putString("nextCommissionRate", "10").apply();
        ActivityController<GoodsDetailActivity> c = controller(GoodsDetailActivity.newIntent(app, new DetailBean(TB, "", 1, false)));
        String first = text(c.get(), R.id.tv_open_vip);
        CacheData.getLoadCache(app).edit().putString("nextCommissionRate", "30").apply();
        // Pausing and resuming triggers the reload; the label must change without the page being
        // reopened.
        c.pause().resume();
        assertTrue(await(() -> !text(c.get(), R.id.tv_open_vip).equals(first), 5000));
        assertTrue(text(c.get(), R.id.tv_open_vip).startsWith("升级会员再赚￥"));
    }

    @Test
    public void favouriteAddThenRemoveAfterQuestion() throws Exception {
        TestSupport.server("reset");
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity a = open("580000015838", 1);
        a.findViewById(R.id.iv_collection).performClick();
        // The first click marks the product as a favourite, shown by the pressed icon on the other
        // collection view.
        assertTrue(await(() -> iconOf(a, R.id.iv_collection_up) == R.mipmap.detail_collect_pressed, 5000));
        a.findViewById(R.id.iv_collection_up).performClick();
        // Removing a favourite asks first; the latest dialog is taken to be that question.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tv_confirm).performClick();
        assertTrue(await(() -> iconOf(a, R.id.iv_collection) == R.mipmap.detail_collect_normal, 5000));
    }

    @Test
    public void saveBannerPictureAsPoster() throws Exception {
        TestSupport.signIn(app, "token-alice");
        Robolectric.buildActivity(GoodsDetailActivity.class, GoodsDetailActivity.newIntent(app, new DetailBean("404", "", 1, false)))
                .setup().get().findViewById(R.id.tv_save_banner).performClick(); // a product with no pictures: nothing to save
        GoodsDetailActivity a = open(TB, 1);
        // After the server is told to fail the share QR path, the first save must end by closing
        // its progress dialog, and the second save must succeed.
        TestSupport.server("fail?path=/v4/taoke/qrcode/share");
        a.findViewById(R.id.tv_save_banner).performClick();
        assertTrue(await(() -> TestSupport.dialog(android.app.ProgressDialog.class) == null, 5000)); // a failed request frees the screen
        a.findViewById(R.id.tv_save_banner).performClick();
        assertTrue(await(() -> "图片已保存到相册".equals(ShadowToast.getTextOfLatestToast()), 8000));
    }

    @Test
    public void shareGatesThenShareScreen() throws Exception {
        // Share is gated in order: signed out leads to login, token-bob to the invite binding
        // screen, and token-alice to the share screen with a token starting with ￥.
        GoodsDetailActivity out = open(TB, 1);
        out.findViewById(R.id.tv_share_btn).performClick();
        started(com.brasatro.app.ui.LoginActivity.class);
        TestSupport.signIn(app, "token-bob");
        GoodsDetailActivity bob = open(TB, 1);
        bob.findViewById(R.id.tv_share_btn).performClick();
        started(com.brasatro.app.ui.BindInvitActivity.class);
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity a = open(TB, 1);
        a.findViewById(R.id.tv_share_btn).performClick();
        com.brasatro.app.bean.ShareBean bean = (com.brasatro.app.bean.ShareBean)
                started(com.brasatro.app.ui.ActivityShare.class).getSerializableExtra("bean");
        assertEquals(TB, bean.getItemId());
        assertTrue(bean.getTToken().startsWith("￥"));
    }

    @Test
    public void buyOpensTaobaoOrAsksToInstallIt() throws Exception {
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity a = open(TB, 1);
        a.findViewById(R.id.tv_coupon_btn).performClick();
        // The install prompt is a toast with a custom view, so its text is read from that
        // TextView.
        assertTrue(await(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
                && "检测到您的手机没有安装淘宝,请先安装!".equals(((TextView) ShadowToast.getLatestToast().getView()).getText().toString()), 5000));
        // After the fake install the purchase opens a view intent for the buy link; here it is
        // started from the coupon area instead of the button.
        install("com.taobao.taobao");
        a.findViewById(R.id.ll_coupon).performClick();
        view("https://h5.shop.example/buy/1/" + TB);
    }

    @Test
    public void buyHandsJdToKeplerAndPddToItsAppOrTheWeb() throws Exception {
        TestSupport.signIn(app, "token-alice");
        install("com.jingdong.app.mall");
        open(JD, 2).findViewById(R.id.tv_coupon_btn).performClick();
        view("https://h5.shop.example/buy/2/" + JD);
        GoodsDetailActivity pdd = open(PDD, 3);
        pdd.findViewById(R.id.tv_coupon_btn).performClick();
        // Without the PDD app installed, buying opens the in-app web screen; once the app is
        // installed, it opens an app URI.
        Intent web = started(com.brasatro.app.ui.WebViewActivity.class);
        assertEquals("拼多多", web.getStringExtra("name"));
        install("com.xunmeng.pinduoduo");
        pdd.findViewById(R.id.tv_coupon_btn).performClick();
        view("pinduoduo://com.xunmeng.pinduoduo/" + PDD);
    }

    @Test
    public void buyServerCodesRouteToLoginBindingsAndAuthorisation() throws Exception {
        TestSupport.server("reset");
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity a = open(TB, 1);
        String[][] cases = {{"token-gone", com.brasatro.app.ui.LoginActivity.class.getName()},
                {"token-bob", com.brasatro.app.ui.RegisterActivity.class.getName()},
                {"token-carol", com.brasatro.app.ui.BindInvitActivity.class.getName()}};
        for (String[] c : cases) { // the session changed after the page loaded
            // Each case swaps the cached token and expects the buy button to route to the screen
            // paired with that token.
            CacheData.getLoadCache(app).edit().putString("token", c[0]).apply();
            a.findViewById(R.id.tv_coupon_btn).performClick();
            Intent next = started(i -> i.getComponent() != null && i.getComponent().getClassName().equals(c[1]));
            if (c[0].equals("token-gone")) { // the refused token is dropped, so the login screen stays for a new login
                ActivityController<com.brasatro.app.ui.LoginActivity> login = Robolectric.buildActivity(com.brasatro.app.ui.LoginActivity.class, next).setup();
                boolean stays = !login.get().isFinishing();
                // The login screen is torn down before the assert, so a failure here leaves no
                // activity behind.
                login.pause().stop().destroy();
                assertTrue(stays);
            }
        }
        // token-heidi reaches the authorisation dialog; with a session set on AlibcLogin, confirm
        // starts the authorisation screen with an oauth URL carrying that token.
        CacheData.getLoadCache(app).edit().putString("token", "token-heidi").apply();
        a.findViewById(R.id.ll_coupon).performClick();
        assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof DialogRelationAuth, 5000));
        Session s = new Session();
        s.openId = "tb-8";
        AlibcLogin.getInstance().setSessionForTest(s);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        assertEquals("https://api.shop.example/v4/taoke/oauth?token=token-heidi",
                started(AuthStartActivity.class).getStringExtra("auth_url"));
    }

    @Test
    public void taobaoAuthorisationEndsOnResultAndReloadsTheProduct() throws Exception {
        TestSupport.server("reset");
        TestSupport.signIn(app, "token-heidi");
        GoodsDetailActivity a = open(TB, 1);
        a.findViewById(R.id.tv_share_btn).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogRelationAuth && ask.isShowing());
        Session s = new Session();
        s.openId = "tb-8";
        AlibcLogin.getInstance().setSessionForTest(s);
        ask.findViewById(R.id.tv_confirm).performClick();
        AuthStartActivity auth = Robolectric.buildActivity(AuthStartActivity.class, started(AuthStartActivity.class)).setup().get();
        WebView web = auth.findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals("https://api.shop.example/v4/taoke/oauth?token=token-heidi", url);
        // Fetches the authorisation page over OkHttp, then plays back the web view's page-finished
        // call and the result of the JavaScript it evaluated, quoted as a JSON string, because the
        // shadow web view loads nothing itself.
        String page = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(page));
        Intent result = started(AuthResultActivity.class);
        // Code 1001 must reach the result screen, which shows success, and the authorisation
        // screen finishes.
        assertEquals(1001, result.getIntExtra("code", 0));
        assertTrue(auth.isFinishing());
        AuthResultActivity done = Robolectric.buildActivity(AuthResultActivity.class, result).setup().get();
        assertEquals("授权成功", text(done, R.id.tv_result));
        await(() -> false, 3000); // the posted "state_auth" reloads the product with the new state
        // With the new state, share now goes straight to the share screen with no dialog.
        a.findViewById(R.id.tv_share_btn).performClick();
        started(com.brasatro.app.ui.ActivityShare.class);
    }

    /**
     * Set by onEvent while this test object is registered on EventBus.
     */
    private EventBusModel posted;

    @Subscribe
    public void onEvent(EventBusModel m) {
        posted = m;
    }

    @Test
    public void shopAndVipEntries() throws Exception {
        TestSupport.signIn(app, "token-alice");
        GoodsDetailActivity a = open(TB, 1);
        assertTrue(await(() -> !text(a, R.id.shop_name).isEmpty(), 5000));
        a.findViewById(R.id.jump_into_shop).performClick();
        Intent shop = started(com.brasatro.app.ui.WebViewActivity.class);
        // The shop URL is built from the seller's user id, and the shop name shown on the page is
        // passed on as the "name" extra.
        assertEquals("https://shop.m.taobao.com/shop/shop_index.htm?user_id=1101", shop.getStringExtra("url"));
        assertEquals(text(a, R.id.shop_name), shop.getStringExtra("name"));
        EventBus.getDefault().register(this);
        // Registered only around the click, so only the event posted by that click is kept; the
        // member entry must post arg1 1003 and finish the page.
        a.findViewById(R.id.vip_ll_parent).performClick();
        EventBus.getDefault().unregister(this);
        assertTrue(a.isFinishing());
        assertEquals(1003, posted.getArg1());
    }

    @Test
    public void failedRequestsReachOnFailed() throws Exception {
        boolean[] failed = new boolean[2];
        // Both the GET and the POST helper are aimed at an unreachable local URL, and each
        // listener sets its own slot when onFailed runs.
        HttpRequest.INSTANCE.BeginGet("http://127.0.0.1:9/none", new LinkedHashMap<>(), listener(failed, 0));
        HttpRequest.INSTANCE.BeginPost("http://127.0.0.1:9/none", new HashMap<>(java.util.Map.of("token", "t")), listener(failed, 1), false);
        assertTrue(await(() -> failed[0] && failed[1], 8000));
    }

    private static IReceivedListener<String> listener(boolean[] failed, int i) {
        return new IReceivedListener<String>() {
            @Override
            public void onSucceed(String s) {
            }

            @Override
            public void onFailed() {
                failed[i] = true;
            }
        };
    }
}
