/*
 * Runs the app's main screen: a bottom tab bar swaps a set of singleton fragments in one
 * container, and a member-center web fragment is reached through a separate button. On start it
 * registers push alias and tags, requests permissions, starts a service, fetches one random
 * promotional image dialog, and two seconds later reads the clipboard to see if it holds a
 * delimited product code to look up. The product lookup fills a group of item fields that the
 * resulting dialog's buttons later read. Each resume re-checks login state for the mine tab,
 * refreshes a visible member page, and checks the server for a newer app version.
 */
package com.brasatro.app.ui;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.google.gson.Gson;
import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.ShareBean;
import com.brasatro.app.bean.UpdateBean;
import com.brasatro.app.dialogs.DialogUpdate;
import com.brasatro.app.fragment.FragmentCircle;
import com.brasatro.app.fragment.FragmentMainHome;
import com.brasatro.app.fragment.FragmentMine;
import com.brasatro.app.fragment.FragmentNoLogin;
import com.brasatro.app.fragment.FragmentSuperIn;
import com.brasatro.app.fragment.FragmentWebView;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.network.Posterman;
import com.brasatro.app.network.PostermanDownloadListener;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.runtimepermissions.PermissionsManager;
import com.brasatro.app.runtimepermissions.PermissionsResultAction;
import com.brasatro.app.service.MyService;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.AppManager;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.NotificationUtils;
import com.brasatro.app.utils.SysUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.utils.UrlUtil;
import com.brasatro.app.view.HomeImageDialog;
import com.brasatro.app.view.JqbDialog;
import com.brasatro.app.view.TTokenDialog;
import com.brasatro.app.view.TTokenSwapErrorDialog;
import com.lzy.okgo.OkGo;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.soft.valravel.toastplus.ToastPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    private static final int MSG_SET_ALIAS = 1001;

    /**
     * Static handle assigned in onInit so other code can reach the live instance; it holds
     * whichever MainActivity ran onInit last.
     */
    public static MainActivity mainActivity;

    /**
     * Set to true in onInit; nothing in this class sets it back.
     */
    public static boolean isRunning;

    /**
     * Tab position chosen by the latest click or event, 0 to 3; currentTabIndex keeps the
     * previously selected one so onTabClicked can deselect it.
     */
    private int index;

    private int currentTabIndex;

    /**
     * Sized for five buttons, but only slots 0 to 3 are filled in onInit and only those indexes
     * are ever used.
     */
    private Button[] mTabs;

    private DisplayMetrics dm;

    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    /**
     * Filled by getImage with one map per ad holding "img" and "url"; it must be created before
     * getImage runs, which onInit ensures.
     */
    private LinkedList<Map<String, Object>> linkedList; //首页弹窗集合

    private HomeImageDialog homeImageDialog;

    /**
     * Link of the randomly chosen ad, read when the ad image is tapped.
     */
    private String strUrl = "";

    JqbDialog jqbDialog;

    String content;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with an application or service context, not only
     * an activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, MainActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    /**
     * The soft input mode is set here because the base class asks for the layout id during setup,
     * so the window is configured before the content view exists.
     */
    @Override
    protected int onGetResId() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        return R.layout.activity_main;
    }

    /**
     * Reads the cached "tag" and "group_tag" and registers them with JPush as alias and a
     * one-element tag set; missing values fall back to "", so the set then holds one empty string.
     */
    public void setBasicSetup() {
        SharedPreferences sharedPreferences = CacheData.getLoadCache(TKApplication.getContext());
        String tag = sharedPreferences.getString("tag", "");
        String groupTag = sharedPreferences.getString("group_tag", "");
        Set<String> groupTags = new HashSet<>();
        groupTags.add(groupTag);
        JPushInterface.setAlias(this, 0, tag);
        JPushInterface.setTags(this, 0, groupTags);
    }

    /**
     * Loads the active ads, collects every entry's thumb and url, and shows one chosen at random;
     * a non-OK code, an empty list or any parse error shows nothing.
     */
    private void getImage() {
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/diy/ads?search=status:1&searchJoin=and", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The payload is nested: the outer "data" is an object whose own "data" field
                    // holds the array of ads.
                    if (jsonObject.getInt("code") != Code.CODE_OK.getValue()) {
                        return;
                    }
                    String data = jsonObject.getString("data");
                    JSONObject jsonObject1 = new JSONObject(data);
                    String string = jsonObject1.getString("data");
                    JSONArray jsonArray = new JSONArray(string);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                        Map<String, Object> map = new HashMap<>();
                        map.put("img", jsonObject2.getString("thumb"));
                        map.put("url", jsonObject2.getString("url"));
                        linkedList.add(map);
                    }

                    // Guards the random pick below, which needs at least one entry.
                    if (linkedList.size() <= 0) {
                        return;
                    }
                    // Math.random() is in [0, 1), so the index stays in range: with 3 ads, 0.7 * 3
                    // = 2.1 truncates to 2, and no value reaches 3.
                    int num = (int) (Math.random() * linkedList.size());
                    strUrl = linkedList.get(num).get("url").toString();
                    homeImageDialog(linkedList.get(num).get("img").toString());

                } catch (Exception e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onError(String msg) {

            }
        });
    }

    /**
     * The dialog cannot be dismissed by back or outside touches, only by its own close button or
     * by tapping the image, which also opens the stored strUrl in WebViewActivity.
     */
    private void homeImageDialog(String url) {
        homeImageDialog = new HomeImageDialog(this, url);
        homeImageDialog.setCancelable(false);
        homeImageDialog.setImageShow(v -> {
            homeImageDialog.dismiss();
            startActivity(new Intent(MainActivity.this, WebViewActivity.class).putExtra("name", "百度一下").putExtra("url", strUrl));
        });
        homeImageDialog.setCancel(v -> homeImageDialog.dismiss());
        Window window = homeImageDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = 1.0f;
        // Integer math multiplies before dividing, so a 1080 px wide screen gives 1080 * 9 / 10 =
        // 972 px.
        params.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        homeImageDialog.show();
    }

    /**
     * Runs the screen setup; linkedList and the tab buttons are created here before getImage and
     * the delayed clipboard check use them.
     */
    @Override
    protected void onInit() {
        isRunning = true;
        // 跳转系统设置权限设置页面
        boolean state = NotificationUtils.isNotificationEnabled(this);
        if (state) {
            Log.e("jpush", "onCreate: 通知权限 已开启");
            setBasicSetup();
        } else {
            Log.e("jpush", "onCreate: 通知权限 未开启");
            SysUtils.INSTANCE.gotoAppDetail(this);
        }

        setBasicSetup();

        // Registration lets onEvent receive EventBusModel posts; onDestroy unregisters.
        EventBus.getDefault().register(this);
        counter = 1;
        mainActivity = this;
        linkedList = new LinkedList<>();
        startService(new Intent(this, MyService.class));
        requestPermissions();

        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Alias registration is only retried while "set_tag" is still 0; the callback writes 1
        // after a successful call, so later launches skip this message.
        if (EmptyUtils.isNotEmpty(CacheData.getLoadCache(this).getString("tag", "")) && CacheData.getLoadCache(this).getInt("set_tag", 0) == 0) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, CacheData.getLoadCache(this).getString("tag", "")));
        }
        mTabs = new Button[5];
        mTabs[0] = findViewById(R.id.btn_home);
        mTabs[1] = findViewById(R.id.btn_forum);
        mTabs[2] = findViewById(R.id.btn_super);
        mTabs[3] = findViewById(R.id.btn_mine);
        mTabs[0].setSelected(true);
        getImage();

        //检测剪切板
        MainActivity activity = this;
        // The 2000 ms delay gives the window time to come up before the clipboard is read. Only
        // the first clip item is checked, and any exception while reading it is caught and
        // printed.
        new Handler().postDelayed(() -> {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(CLIPBOARD_SERVICE);
            // 返回数据
            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null) {
                try {
                    ClipData.Item item = clipData.getItemAt(0);
                    String libCode = item.getText().toString();
                    if (libCode == null || libCode.isEmpty()) {
                        return;
                    }
                    if (jqbDialog == null) {
                        jqbDialog(item.getText().toString());
                    } else {
                        if (!jqbDialog.isShowing()) {
                            jqbDialog(item.getText().toString());
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 2000);

        // Home is shown first, matching tab 0 being marked selected above.
        replaceFragment(FragmentMainHome.oldInstance());

        //开机动画
        new Thread(() -> {
            try {
                // The welcome image is hidden after 3500 ms; the view change is posted back with
                // runOnUiThread because views may only be touched on the main thread.
                Thread.sleep(3500);
                activity.runOnUiThread(() -> activity.findViewById(R.id.iv_welcome_img).setVisibility(View.GONE));
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
        // Logged-out users go to login; logged-in users without a bound super invite code go to
        // BindInvitActivity for a result; otherwise the member-center web fragment for the current
        // token is shown and refreshed.
        findViewById(R.id.navi_vip).setOnClickListener(v -> {
            if (AccountUtil.INSTANCE.hasToken(getBaseContext())) {
                if (!AccountUtil.INSTANCE.isBindSuperInviteCode(activity)) {
                    activity.startActivityForResult(new Intent(activity, BindInvitActivity.class).putExtra("flag", 1), 1001);
                } else {
                    // The URL embeds the cached token, so the page is built for whichever account
                    // is logged in.
                    activity.replaceFragment(FragmentWebView.Companion.oldInstance(String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                            CacheData.getToken(getBaseContext())), "会员中心"));
                    FragmentWebView.Companion.oldInstance(String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                            CacheData.getToken(getBaseContext())), "会员中心").refresh();
                    for (int i = 0; i <= 3; i++) {
                        mTabs[index].setSelected(false);
                    }
                }
            } else {
                startActivity(LoginActivity.newIntent(getBaseContext()));
            }
        });
    }

    /**
     * Hides every fragment the container can hold so that only the one shown afterwards stays
     * visible; the web fragment is looked up by the current token URL each time.
     */
    void hideFragment(FragmentTransaction transaction) {
        transaction.hide(FragmentMainHome.oldInstance());
        transaction.hide(FragmentSuperIn.oldInstance());
        transaction.hide(FragmentWebView.Companion.oldInstance(String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                CacheData.getToken(getBaseContext())), "会员中心"));
        transaction.hide(FragmentCircle.Companion.oldInstance());
        transaction.hide(FragmentMine.oldInstance());
        transaction.hide(FragmentNoLogin.Companion.oldInstance());
    }

    /**
     * A fragment is added on first use and afterwards only shown and hidden, so each fragment
     * keeps its state across tab switches. Show is queued after hideFragment in the same
     * transaction, so the target ends up visible even though hideFragment hides it too.
     */
    void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (!fragment.isAdded()) {
            try {
                transaction.add(R.id.fragment_container, fragment);
            } catch (Exception e) {
            }
        }
        hideFragment(transaction);
        // Commits synchronously and tolerates running after state has been saved, so a call from
        // onResume or an event does not throw.
        transaction.show(fragment).commitNowAllowingStateLoss();
    }

    /**
     * Counts non-overlapping occurrences by cutting the string just past each match: "a$b$c" with
     * "$" becomes "b$c" (1), then "c" (2). Each pass removes at least the needle's length, so
     * progress relies on a non-empty needle; every token passed from jqbDialog is non-empty.
     */
    int countStr(String str, String str1) {
        int count = 0;
        while (str.contains(str1)) {
            int start = str.indexOf(str1);
            str = str.substring(start + str1.length());
            count++;
        }
        return count;
    }

    /**
     * Looks up a product from clipboard text and shows its details in a dialog whose buttons open
     * the product, copy its code, or share it. Text with no delimiter found exactly twice is
     * ignored.
     */
    private void jqbDialog(String str) {

        if (str == null || str.isEmpty()) return;
        // The text counts as a code only if one of these delimiters occurs exactly twice, e.g.
        // "￥abc123￥". Delimiters are tried in order and the first match ends the search; one or
        // three occurrences do not count.
        String token[] = {"€", "《", "￥", "$", "₰", "¥", "₴", "¢", "()"};
        int i;
        boolean b = false;
        for (i = 0; i < token.length; i++) {
            String copy = str;
            int count = countStr(copy, token[i]);
            if (count == 2) {
                b = true;
                break;
            }
        }
        if (!b) {
            return;
        }
        try {
            Map<String, String> params = new LinkedHashMap<>();
            params.put("type", "1");
            // The whole clipboard text, URL-decoded, is sent as the item id together with the
            // cached login token.
            params.put("itemid", UrlUtil.INSTANCE.getURLDecoderString(str));
            params.put("token", CacheData.getLoadCache(getApplicationContext()).getString("token", ""));
            HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/coupon/detail", params, new IReceivedListener<String>() {
                @Override
                public void onSucceed(String body) {
                    try {
                        JSONObject jsonObject = new JSONObject(body);
                        int code = jsonObject.optInt("code");
                        String message = jsonObject.optString("message");

                        // A non-OK code opens the swap-error dialog instead; a request failure
                        // shows a toast.
                        if (code == Code.CODE_OK.getValue()) {
                            JSONObject jsonObject_data = jsonObject.optJSONObject("data");
                            // These fields are kept on the activity because the three dialog
                            // listeners read them after this callback returns.
                            itemDiscountPrice = jsonObject_data.optString("final_price");//折扣终价
                            itemCoupon = jsonObject_data.optString("coupon_price");//优惠券面额
                            commission_rate = jsonObject_data.optString("commission_rate");//佣金比例
                            itemPic = jsonObject_data.optString("pic_url");//商品主图
                            itemTitle = jsonObject_data.optString("title");//商品标题
                            itemPrice = jsonObject_data.optString("price");//商品原价
                            itemId = jsonObject_data.optString("item_id");//商品ID
                            // A missing "share" object makes optJSONObject return null; the
                            // resulting exception is caught below and no dialog is shown.
                            itemTToken = jsonObject_data.optJSONObject("share").optString("kouling");//商品TToken
                            itemComment = jsonObject_data.optJSONObject("share").optString("comment");//商品文案
                            itemContent = jsonObject_data.optJSONObject("share").optString("content");//商品内容
                            itemUrl = jsonObject_data.optJSONObject("share").optString("url");//商品链接
                            JSONArray jsonArray = jsonObject_data.optJSONArray("images");
                            // Cleared first so images from an earlier lookup do not carry over
                            // into the share data.
                            itemImages.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                itemImages.add(jsonArray.getString(i));
                            }//商品轮播图
                            // Built on the current foreground activity from AppManager, which may
                            // not be this one.
                            mTTokenDialog = new TTokenDialog(AppManager.getAppManager().currentActivity());
                            mTTokenDialog.setCancelable(true);
                            mTTokenDialog.initDialog();
                            // Opens the product detail by item id, then passes an empty string to
                            // CacheData.copyContent.
                            mTTokenDialog.setOnSesProdClickListener(v -> {
                                mTTokenDialog.dismiss();
                                DetailBean bean = new DetailBean();
                                bean.setItemId(itemId);
                                Intent intentProdDetail = GoodsDetailActivity.newIntent(getApplication(), bean);
                                startActivity(intentProdDetail);
                                CacheData.copyContent(getApplicationContext(), "", false);
                            });
                            // Copies the converted code returned by the server through
                            // CacheData.copyContent and confirms it with a centered toast.
                            mTTokenDialog.setOnSwapClickListener(v -> {
                                mTTokenDialog.dismiss();
                                Log.d("itemToken", itemTToken);
                                CacheData.copyContent(getApplicationContext(), itemTToken, false);
                                ToastPlus.Companion.show(getApplication(), "口令转换成功,已自动复制到粘贴板", Gravity.CENTER, false);
                            });
                            // Packs the fetched fields into a ShareBean with type "1" for the
                            // share screen, then passes an empty string to CacheData.copyContent.
                            mTTokenDialog.setOnShareClickListener(v -> {
                                mTTokenDialog.dismiss();
                                ShareBean bean = new ShareBean();
                                bean.setTToken(itemTToken);
                                bean.setComment(itemComment);
                                bean.setItemId(itemId);
                                bean.setImages(itemImages);
                                bean.setTitle(itemTitle);
                                bean.setPrice(itemPrice);
                                bean.setFinalPrice(itemDiscountPrice);
                                bean.setCouponAmount(itemCoupon);
                                bean.setCommission(commission_rate);
                                bean.setUrl(itemUrl);
                                bean.setType("1");
                                ActivityShare.Companion.start(getApplication(), bean);
                                CacheData.copyContent(getApplicationContext(), "", false);
                            });
                            // The dialog is fed the id, main image, title, final price, original
                            // price, commission rate and coupon amount, in that order.
                            mTTokenDialog.show(new TTokenDialog.TTokenBean(
                                    itemId,
                                    itemPic,
                                    itemTitle,
                                    itemDiscountPrice,
                                    itemPrice,
                                    commission_rate,
                                    itemCoupon
                            ));
                        } else {
                            TTokenSwapErrorDialog errorDialog = new TTokenSwapErrorDialog(AppManager.getAppManager().currentActivity());
                            errorDialog.setCancelable(true);
                            errorDialog.show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailed() {
                    ToastUtils.showLongToast(getApplicationContext(), getString(R.string.net_request_failed));
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setStatusBarColor(int color) {

    }

    /**
     * Maps each tab button to an index and fragment; the mine tab shows the login prompt fragment
     * when no token is cached. An unknown id leaves index unchanged, so the same tab is
     * reselected.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_home:
                index = 0;
                replaceFragment(FragmentMainHome.oldInstance());
                break;
            case R.id.btn_forum:
                index = 1;
                replaceFragment(FragmentCircle.Companion.oldInstance());
                break;
            case R.id.btn_super:
                index = 2;
                replaceFragment(FragmentSuperIn.oldInstance());
                break;
            case R.id.btn_mine:
                index = 3;
                if (!AccountUtil.INSTANCE.hasToken(getApplication())) {
                    replaceFragment(FragmentNoLogin.Companion.oldInstance());
                } else {
                    replaceFragment(FragmentMine.oldInstance());
                }
                break;
            default:
                break;
        }
        // Example: from home (0), tapping mine sets index 3, deselects mTabs[0], selects mTabs[3],
        // and currentTabIndex becomes 3.
        mTabs[currentTabIndex].setSelected(false);
        // 把当前tab设为选中状态
        mTabs[index].setSelected(true);
        currentTabIndex = index;
    }

    /**
     * Brings the visible mine-or-login fragment in line with login state after returning from
     * other screens, and refreshes the member page if it is visible.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // If the login prompt is visible but a token now exists, the mine fragment is swapped in.
        if (!FragmentNoLogin.Companion.oldInstance().isHidden()) {
            if (AccountUtil.INSTANCE.hasToken(getApplication())) {
                replaceFragment(FragmentMine.oldInstance());
            }
        }
        // A visible mine fragment is kept when logged in and replaced by the login prompt once the
        // token is gone.
        if (!FragmentMine.oldInstance().isHidden()) {
            if (!AccountUtil.INSTANCE.hasToken(getApplication())) {
                replaceFragment(FragmentNoLogin.Companion.oldInstance());
            } else {
                replaceFragment(FragmentMine.oldInstance());
            }
        }
        if (AccountUtil.INSTANCE.hasToken(getApplication())) {
            if (!FragmentWebView.Companion.oldInstance((String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                    CacheData.getToken(getBaseContext())))
                    , "会员中心").isHidden()) {
                FragmentWebView.Companion.oldInstance((String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                        CacheData.getToken(getBaseContext()))), "会员中心").refresh();
            }
        }
        // Runs on every resume, so each return to this screen queries the server version again.
        checkUpdate();
    }

    /**
     * Handles the result of the alias and tag call: 0 stores set_tag = 1 so onInit stops
     * re-sending, 6002 schedules a retry with the same alias, and any other code is ignored.
     */
    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    SharedPreferences settingsSP = CacheData.getLoadCache(MainActivity.this);
                    SharedPreferences.Editor editor = settingsSP.edit();
                    editor.putInt("set_tag", 1);
                    editor.apply();
                    break;

                case 6002:
                    // 超时，60秒后重试
                    mHandler.sendMessageDelayed(
                            mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                            1000 * 60);
                    break;

                default:
            }
        }

    };

    /**
     * Built when the instance is created, so it uses the main thread's looper. MSG_SET_ALIAS
     * carries the alias in obj and pairs it with the cached group_tag as a one-element set.
     */
    private final Handler mHandler = new Handler(msg -> {
        if (msg.what == MSG_SET_ALIAS) {
            Set<String> tags = new HashSet<>();
            SharedPreferences settingsSP = CacheData.getLoadCache(MainActivity.this);
            tags.add(settingsSP.getString("group_tag", ""));
            JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, tags, mAliasCallback);
        }
        // Returning false lets Handler continue to its own handleMessage, which does nothing by
        // default.
        return false;
    });

    /**
     * Delivered on the main thread, so fragments can be switched here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusModel event) {

        if (event.getObj() == "login_state" && event.getArg1() == 1) {
            Log.d("qer", CacheData.getToken(getBaseContext()));
        } else if (event.getArg1() == 1003) {
            try {
                if (AccountUtil.INSTANCE.hasToken(getBaseContext())) {
                    replaceFragment(FragmentWebView.Companion.oldInstance(String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                            CacheData.getToken(getBaseContext())), "会员中心"));
                    FragmentWebView.Companion.oldInstance(String.format("https://h5.shop.example/#/pages/libao/index?token=%s",
                            CacheData.getToken(getBaseContext())), "会员中心").refresh();
                } else {
                    startActivity(LoginActivity.newIntent(getBaseContext()));
                }
                for (int i = 0; i <= 3; i++) {
                    mTabs[index].setSelected(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests every permission declared in the manifest; both results are ignored.
     */
    @TargetApi(23)
    private void requestPermissions() {
        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this,
                new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(String permission) {
                    }

                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwards the system's answer so PermissionsManager can call the pending
        // PermissionsResultAction.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    /**
     * Undoes what onInit set up: the EventBus subscription, OkGo requests tagged with this
     * activity, and pending handler messages such as a queued alias retry; then it shuts down the
     * trade SDK and push.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        OkGo.getInstance().cancelTag(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        AlibcTradeSDK.destory();
        JPushInterface.stopPush(this);
    }

    int counter = 0;

    /**
     * Back moves the whole task to the background instead of finishing, so this activity and its
     * fragments stay alive.
     */
    @Override
    public void onBackPressed() {
        // application向后台切割
        super.moveTaskToBack(false);
    }

    /**
     * 隐藏虚拟按键
     */
    @Override
    protected void hideBottomUIMenu() {
        // API 12 to 18 only get the old visibility call; 19 and up use the immersive flags below.
        // Versions up to 11 are left unchanged.
        if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= 19) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            // Immersive mode hides the navigation bar and lays content under it until the user
            // swipes; LAYOUT_STABLE keeps insets from jumping when the bars come and go.
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
            decorView.setSystemUiVisibility(uiOptions);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> itemImages = new ArrayList<>();//商品图片轮播
    DialogUpdate mDlgUpdate;
    String itemDiscountPrice; //商品折扣价
    String itemCoupon; //优惠券面额
    String commission_rate; //佣金比例
    String itemPic; //商品主图
    String itemTitle; //商品标题
    String itemPrice; //商品原价
    String itemId; //商品ID
    String itemTToken; //商品淘口令
    String itemComment; //商品文案
    String itemContent; //商品内容
    String itemUrl; //商品链接
    TTokenDialog mTTokenDialog;

    /**
     * Reads the server version and, if the installed version code is lower, shows an update dialog
     * that can download and install the new package. A null android section throws in
     * requireNonNull and is caught, so no dialog appears.
     */
    synchronized void checkUpdate() {
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/system/version", null, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    Gson gson = new Gson();
                    String strBody = jsonObject.optString("data");
                    UpdateBean info = gson.fromJson(strBody, UpdateBean.class);
                    // Example: installed code 41 against server code 42 shows the dialog; equal or
                    // higher codes do nothing.
                    if (SysUtils.INSTANCE.getVersionCode(AppManager.getAppManager().currentActivity()) < Objects.requireNonNull(info.getAndroid()).getVersionCode()) {
                        // An existing dialog is reused, so repeated resumes update the same one
                        // instead of stacking new ones.
                        if (mDlgUpdate == null)
                            mDlgUpdate = new DialogUpdate(AppManager.getAppManager().currentActivity());
                        mDlgUpdate.setTitle(info.getAndroid().getTitle());
                        mDlgUpdate.setContent(info.getAndroid().getContent());
                        // Cancel does nothing here; confirm starts the download.
                        mDlgUpdate.setOnClickListener(btn -> {
                            if (btn == DialogUpdate.EBtnName.BTN_CANCEL) {

                            } else {
                                if (btn == DialogUpdate.EBtnName.BTN_CONFIRM) {
                                    String url = info.getAndroid().getUrl();
                                    // The package is saved as update.apk in the app's private
                                    // files directory, overwriting any earlier download of the
                                    // same name.
                                    File file = new File(getFilesDir(), "update.apk");
                                    Posterman.BeginDownload(url, file.getAbsolutePath(), new PostermanDownloadListener() {
                                        @Override
                                        public void onSucceed() {
                                            // The field is cleared after a finished download so
                                            // the next newer version gets a fresh dialog.
                                            mDlgUpdate.dismiss();
                                            mDlgUpdate = null;
                                            SysUtils.INSTANCE.executeInstall(AppManager.getAppManager().currentActivity(), file);
                                        }

                                        @Override
                                        public void onProgress(int totalRead) {
                                            // Passes each progress value from the download
                                            // listener straight to the dialog.
                                            mDlgUpdate.setProgress(totalRead);
                                        }

                                        @Override
                                        public void onFailed(String message) {
                                            // A failed download shows the listener's message and
                                            // leaves the dialog open.
                                            ToastPlus.Companion.show(getApplication(), message, Gravity.CENTER, false);
                                        }
                                    });
                                }
                            }
                        });

                        mDlgUpdate.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
