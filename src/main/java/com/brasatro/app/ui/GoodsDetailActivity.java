/*
 * Loads one item's detail from the shop API, using the id and type taken from the launching
 * intent. It fills the price, coupon, commission-estimate and banner views from that response. For
 * items where getNonTb() is false it also loads the seller card, a description web page,
 * recommendations and the share data. Scrolling fades the status bar in and shows the compact top
 * bar, and favourites are added and removed through the API and tracked by the favourites id. The
 * share and coupon buttons check login, inviter, phone and authorisation flags from the latest
 * detail response before fetching a coupon link and handing it to the matching app or a web view.
 * onInit must run first, because it sets strId, type, mBean and arrayList, which later requests
 * and callbacks read.
 */
package com.brasatro.app.ui;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ali.auth.third.core.model.Session;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin;
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.model.TradeResult;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.githang.statusbar.StatusBarCompat;
import com.brasatro.app.R;
import com.brasatro.app.adapter.RecommendGoodAdapter;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.bean.ShareBean;
import com.brasatro.app.dialogs.DialogRelationAuth;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.GlideImageLoader;
import com.brasatro.app.utils.GlideUtil;
import com.brasatro.app.utils.MyScrollView;
import com.brasatro.app.utils.Router;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.CommonDialog;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.kepler.jd.sdk.exception.KeplerBufferOverflowException;
import com.lzy.okgo.OkGo;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.soft.valravel.toastplus.ToastPlus;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ExecutionException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener, MyScrollView.OnScrollListener {
    HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    Banner banner_top;
    TextView tv_tb_title, tv_sale_num, tv_coupon_price_up, tv_share_small_money, tv_share_btn, tv_open_vip;
    TextView tv_guess, jump_into_shop, tv_tb_comment1_num, tv_tb_comment1, tv_detail;
    TextView tv_tb_comment2_num, tv_tb_comment2, shop_name;
    TextView tv_pay_price, tv_sourcePrice, tv_baby, tv_price, tv_tuijian, tv_guess_tab, tv_income, tv_time;
    TextView tv_tb_comment3, tv_tb_comment3_num;
    TextView tv_remain_coupon, tv_discount, tv_coupon_btn, tv_goods_title, tv_pay_money;
    String mOpenVipPattern;
    ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    MyScrollView myScrollView;
    RecyclerView mRecyclerView;
    RecommendGoodAdapter mRecommendAdapter;
    /**
     * columnWidth is one twelfth of the screen width and sizes the square seller icon. For
     * example, a 1080 px screen gives 90 px. It is computed in onInit before inView reads it.
     */
    int columnWidth, columnWidth1;
    RelativeLayout rl_top, rl_share, rl_tb, rl_main_top;
    ImageView iv_tb_icon, iv_tb_level, iv_collection, shopHead, TianMaoShopLogo_iv;
    /**
     * strId and type come from the intent in onInit and are sent with the detail request. item_id
     * starts empty and is replaced by the response's item_id. The favourite, coupon, share-image
     * and recommendation requests use item_id.
     */
    String pic_url, title, strId, costPrice, type, item_id = "";
    /**
     * final_price has its commas stripped, while price keeps the raw response string for display.
     * commission first holds the server's finalCommission and is replaced by the two-decimal
     * estimate when that calculation succeeds. taokeurl is set by the coupon request before openTb
     * reads it.
     */
    String commission, final_price, taokeurl, volume, price, seller_id, mFirstPic;
    Drawable drawable;
    /**
     * Holds the banner image URLs and is rebuilt on every detail load. tv_save_banner indexes it
     * with banner_index.
     */
    ArrayList<String> arrayList;
    LinearLayout ll_fenge, ll_tuijian, ll_image_show, ll_image, ll_coupon;
    DetailBean mBean;
    /**
     * Zero means the item is not in favourites. Any other value is the id returned by the
     * favourite endpoint, and deleteCollection puts that id into its request path.
     */
    int favourites;
    WebView mWebView;
    RelativeLayout rl_pay;
    ProgressDialog mProgressDialog;
    /**
     * Set from the detail response. Zero hides the coupon strip.
     */
    int coupon_price = 0;
    /**
     * Updated by pageChangeListener each time the banner selects a page, and read by the save
     * button.
     */
    int banner_index;
    /**
     * These flags stay false until a detail response arrives. Until then, share and coupon taps
     * from a logged-in user go to the bind-inviter screen first.
     */
    Boolean mIsBindPhone = false;
    Boolean mIsBindInviter = false;
    Boolean mIsOauth = false;
    /**
     * Taken from the response's oauthUrl and passed to Router.goAuth when authorisation is still
     * missing.
     */
    String mAuthUrl;
    /**
     * shopType and itemType are taken from the detail response in the branch where getNonTb() is
     * false, and they pick the title icon there. The field named type is separate: it is the
     * string sent with every request.
     */
    int shopType,itemType;
    /**
     * 消息处理器，处理图片保存成功失败等信息
     */
    private Handler mHandler = new Handler((msg) -> {
        // The handler is built during activity construction on the main thread. Messages posted by
        // downImage's worker thread are therefore handled here on the main thread, where dialogs
        // and toasts may be touched. 1001 marks a saved image, -1 marks a failure, and any other
        // code is ignored.
        switch (msg.what) {
            case 1001:
                dismissDialog();
                ToastUtils.showShortToast(GoodsDetailActivity.this, "图片已保存到相册");
                break;
            case -1:
                dismissDialog();
                ToastUtils.showShortToast(GoodsDetailActivity.this, "保存图片失败");
                break;
        }
        // Returning false leaves the message unconsumed, so Handler's own handleMessage also runs
        // afterwards.
        return false;
    });

    /**
     * Reloads the detail when a main-thread EventBus event arrives whose obj is "state_auth" and
     * whose what is 1. The subscription is registered in onInit and removed in onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceived(EventBusModel msg) {
        if (msg.getObj() == "state_auth" && msg.getWhat() == 1) {
            getTbDetail();
        }
    }

    /**
     * Every return to the foreground closes an auth dialog that is still showing and reloads the
     * detail. This means the inviter, phone and oauth flags reflect whatever was done on screens
     * opened from here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        hideBottomUIMenu();
        if(authDialog!=null && authDialog.isShowing()){
            authDialog.dismiss();
        }
        getTbDetail();
    }

    /**
     * Binds the views and click handlers. It must run after onInit has computed columnWidth,
     * because iv_tb_icon is given a columnWidth by columnWidth layout.
     */
    public void inView() {
        tv_sale_num = findViewById(R.id.tv_sale_num);
        findViewById(R.id.iv_main_back).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_collection).setOnClickListener(this);
        findViewById(R.id.tv_save_banner).setOnClickListener(this);
        rl_tb = findViewById(R.id.rl_tb);
        iv_tb_icon = findViewById(R.id.iv_tb_icon);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
        iv_tb_icon.setLayoutParams(params);
        tv_sourcePrice = findViewById(R.id.tv_sourcePrice);
        tv_tb_title = findViewById(R.id.tv_tb_title);
        tv_guess_tab = findViewById(R.id.tv_guess_tab);
        tv_baby = findViewById(R.id.tv_baby);
        tv_guess = findViewById(R.id.tv_guess);
        tv_detail = findViewById(R.id.tv_detail);
        iv_tb_level = findViewById(R.id.iv_tb_level);
        tv_tb_comment1 = findViewById(R.id.tv_tb_comment1);
        tv_tb_comment2 = findViewById(R.id.tv_tb_comment2);
        tv_tb_comment3 = findViewById(R.id.tv_tb_comment3);
        tv_tb_comment1_num = findViewById(R.id.tv_tb_comment1_num);
        tv_tb_comment2_num = findViewById(R.id.tv_tb_comment2_num);
        tv_tb_comment3_num = findViewById(R.id.tv_tb_comment3_num);
        tv_pay_price = findViewById(R.id.tv_pay_price);
        tv_price = findViewById(R.id.tv_price);
        ll_coupon = findViewById(R.id.ll_coupon);
        ll_coupon.setOnClickListener(this);
        mWebView = findViewById(R.id.mWebView);
        banner_top = findViewById(R.id.banner_top);
        tv_goods_title = findViewById(R.id.tv_goods_title);
        tv_discount = findViewById(R.id.tv_coupon_price);
        tv_time = findViewById(R.id.tv_time);
        tv_tuijian = findViewById(R.id.tv_tuijian);
        tv_income = findViewById(R.id.tv_income);
        tv_share_btn = findViewById(R.id.tv_share_btn);
        tv_open_vip = findViewById(R.id.tv_open_vip);
        mOpenVipPattern = tv_open_vip.getText().toString();
        // Closes this screen and posts an EventBusModel with arg1 1003 to the default bus, for
        // whichever subscriber handles that value.
        findViewById(R.id.vip_ll_parent).setOnClickListener(view->{
           GoodsDetailActivity.this.finish();
            EventBusModel ebm=new EventBusModel();
            ebm.setArg1(1003);
            EventBus.getDefault().post(ebm);
        });
        tv_share_btn.setOnClickListener(this);
        tv_coupon_btn = findViewById(R.id.tv_coupon_btn);
        tv_coupon_btn.setOnClickListener(this);
        rl_main_top = findViewById(R.id.rl_main_top);
        rl_top = findViewById(R.id.rl_top);
        myScrollView = findViewById(R.id.scr_home);
        myScrollView.setOnScrollListener(this);
        ll_tuijian = findViewById(R.id.ll_tuijian);
        rl_pay = findViewById(R.id.rl_pay);
        jump_into_shop = findViewById(R.id.jump_into_shop);
        tv_share_small_money = findViewById(R.id.tv_share_small_money);
        tv_pay_money = findViewById(R.id.tv_pay_money);
        tv_coupon_price_up = findViewById(R.id.tv_coupon_price_up);
        ll_fenge = findViewById(R.id.ll_fenge);
        shop_name = findViewById(R.id.shop_name);
        shopHead = findViewById(R.id.shopHead);
        TianMaoShopLogo_iv = findViewById(R.id.TianMaoShopLogo_iv);
        // Builds the shop page address from seller_id and titles the page with shop_name's current
        // text. seller_id is only set once a detail response arrives; before that the
        // concatenation inserts "null".
        jump_into_shop.setOnClickListener(view -> {
            String url = "https://shop.m.taobao.com/shop/shop_index.htm?user_id=" + seller_id;
            startActivity(WebViewActivity.newIntent(getBaseContext(),url,shop_name.getText().toString()));
        });
        // This is a separate, non-cancelable progress dialog. Only getShareImg shows it.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍等...");
        mProgressDialog.setCancelable(false);
        // The top collect icon adds the item at once when favourites is 0. Otherwise it asks for
        // confirmation in a CommonDialog before deleting. iv_collection in onClick deletes without
        // asking.
        findViewById(R.id.iv_collection_up).setOnClickListener(view -> {
            if (favourites == 0) {
                try {
                    goodsCollection();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new CommonDialog(this, R.style.ShowDialog, "确定取消收藏?", (dialog, z) -> {
                    if (z) {
                        dialog.dismiss();
                        deleteCollection();
                    }
                }).setTitle("提示").show();
            }
        });
    }

    /*
     * 获取网页版淘宝商品详情信息
     * */
    DialogRelationAuth authDialog;
    /**
     * Sends a GET with strId, type and the saved token, which falls back to CacheData.getToken
     * when none is saved. On the OK code it reads the data object and fills the views in one of
     * two branches chosen by mBean.getNonTb(). Any other code toasts the server message. A JSON
     * error at any step is caught by the outer catch and printed, which leaves the views filled up
     * to that point.
     */
    private void getTbDetail() {
        httpRequestModel.onGetHttpOkGo(this, "https://shopapi.example/v4/taoke/coupon/detail?itemid=" + strId + "&type=" + type + "&token=" + CacheData.getLoadCache(this).getString("token", CacheData.getToken(getApplicationContext())), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The base class dialog is dismissed on both success and error, before any
                // parsing.
                dismissDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");

                    String message = obj.optString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject mobj = new JSONObject(obj.getString("data"));
                        pic_url = mobj.optString("pic_url");
                        title = mobj.optString("title");
                        // These flags are refreshed on every load. They decide, in order, which
                        // screen the share and coupon buttons open.
                        mIsBindInviter = mobj.optBoolean("isBindInviter");
                        mIsBindPhone = mobj.optBoolean("isBindPhone");
                        mIsOauth = mobj.optBoolean("isOauth");
                        mAuthUrl = mobj.optString("oauthUrl");
                        // In this branch the icon comes from mBean.getType(): 1 gives tb, 2 gives
                        // jd, 3 gives pd, and anything else gives tm. The response is not
                        // consulted for the icon. This branch loads no seller card, description
                        // page, recommendations or share data, and hides those sections at its
                        // end.
                        if (GoodsDetailActivity.this.mBean.getNonTb()) {
                            Drawable drawable;
                            if (GoodsDetailActivity.this.mBean.getType() == 1) {
                                drawable = getResources().getDrawable(R.drawable.tb_small_icon);
                            } else if (GoodsDetailActivity.this.mBean.getType() == 2) {
                                drawable = getResources().getDrawable(R.drawable.jd_small_icon);
                            } else if (GoodsDetailActivity.this.mBean.getType() == 3) {
                                drawable = getResources().getDrawable(R.drawable.pd_small_icon);
                            } else {
                                drawable = getResources().getDrawable(R.drawable.tm_small_icon);
                            }
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            // "[smile]" is exactly seven characters, so the span over 0 to 7
                            // replaces it with the icon and the two spaces separate the icon from
                            // the title. For example, the title "Cup" becomes the text "[smile]
                            // Cup", shown as icon, spaces, Cup.
                            SpannableString repSpanned = new SpannableString("[smile]  " + title);
                            repSpanned.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_goods_title.setText(repSpanned);
                            // Commas are removed for the pay price, so "1,299.00" becomes
                            // "1299.00". tv_price shows the unaltered string.
                            final_price = mobj.optString("final_price").replace(",", "");
                            tv_pay_price.setText(final_price);
                            price = mobj.optString("final_price");
                            seller_id = mobj.optString("seller_id");
                            tv_price.setText("￥" + price);
                            // getInt throws when coupon_price is missing or not numeric. That ends
                            // the branch through the outer catch before any later view is filled.
                            coupon_price = mobj.getInt("coupon_price");
                            tv_discount.setText(coupon_price + "元优惠券");
                            tv_coupon_price_up.setText(coupon_price + "元券");
                            // A zero coupon hides the coupon strip, and with it the ll_coupon
                            // click path in onClick.
                            if (coupon_price == 0) {
                                ll_coupon.setVisibility(View.GONE);
                            } else {
                                ll_coupon.setVisibility(View.VISIBLE);
                            }
                            volume = mobj.optString("volume");
                            item_id = mobj.getString("item_id");
                            costPrice = mobj.getString("price");
                            tv_sale_num.setText(volume + "人购买");
                            tv_sourcePrice.setText("￥" + costPrice);
                            // setFlags replaces the paint's flag set so that the original price is
                            // drawn struck through.
                            tv_sourcePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            // These two labels show the server's finalCommission. The estimate
                            // below replaces the commission field but does not touch these labels.
                            commission = mobj.optString("finalCommission");
                            tv_pay_money.setText("¥" + commission);
                            tv_share_small_money.setText("¥" + commission);

                            //计算赚金预估
                            try {
                                // t_fee = (1 - systemDeduct/100) × final_price ×
                                // commission_rate/100. The user's share is commissionRate percent
                                // of t_fee, and the next level's share is nextCommissionRate
                                // percent of it. Example: systemDeduct 10, final_price 50 and
                                // commission_rate 20 give t_fee = 0.9 × 10 = 9. commissionRate 50
                                // then gives "4.50", and nextCommissionRate 30 feeds 2.7 to the
                                // vip pattern. Missing preferences default to "0.00".
                                SharedPreferences sPreferences = CacheData.getLoadCache(GoodsDetailActivity.this.getBaseContext());
                                float systemDeduct = Float.parseFloat(sPreferences.getString("systemDeduct", "0.00"));
                                float commissionRate = Float.parseFloat(sPreferences.getString("commissionRate", "0.00"));
                                float nextCommissionRate = Float.parseFloat(sPreferences.getString("nextCommissionRate", "0.00"));
                                float t_fee = (1 - (systemDeduct / 100))
                                        * (Float.parseFloat(mobj.optString("final_price").replace(",", "")) * Float.parseFloat(mobj.optString("commission_rate")) / 100);
                                // tv_open_vip's layout text, read once in inView, is the format
                                // pattern, so every reload shows the current amount.
                                tv_open_vip.setText(String.format(mOpenVipPattern, (t_fee * nextCommissionRate / 100)));
                                commission = String.format("%.2f", commissionRate * t_fee / 100);
                                tv_income.setText(String.format("预估佣金￥%s", commission));//赚钱
                                tv_share_btn.setText(String.format("￥%s\n分享赚", commission));//赚钱按钮
                                tv_coupon_btn.setText(String.format("￥%s\n领劵购买", commission));//赚钱按钮
                            } catch (Exception e) {
                                e.printStackTrace();
                                // An empty or unparsable commission_rate or final_price lands
                                // here. tv_income is hidden, commission keeps the server value,
                                // and the share and coupon buttons keep whatever text they had
                                // before.
                                tv_income.setVisibility(View.GONE);
                            }


                            // An empty start_time or end_time falls back, each on its own, to
                            // coupon_start_time or coupon_end_time.
                            String start_time = mobj.optString("start_time");
                            String end_time = mobj.optString("end_time");
                            if (start_time.isEmpty()) {
                                start_time = mobj.optString("coupon_start_time");
                            }
                            if (end_time.isEmpty()) {
                                end_time = mobj.optString("coupon_end_time");
                            }
                            tv_time.setText(String.format("使用期限:%s--%s", start_time, end_time));

                            // small_images is read as a JSON array string. If the key is missing,
                            // optString gives "", whose parse throws. That skips the banner and
                            // the hiding of sections below.
                            JSONArray smallImagesArray = new JSONArray(mobj.optString("small_images"));
                            // Clearing first keeps reloads from onResume or the auth event from
                            // adding duplicates. The intent's image, when present, takes the first
                            // slot, followed by the response images in order.
                            arrayList.clear();
                            if (mFirstPic != null && (!TextUtils.isEmpty(mFirstPic))) {
                                arrayList.add(mFirstPic);
                            }
                            for (int i = 0; i < smallImagesArray.length(); i++) {
                                arrayList.add(smallImagesArray.optString(i));
                            }
                            // The banner shows no indicator and auto-plays every 5000 ms.
                            // pageChangeListener keeps banner_index current for the save button. A
                            // failure while configuring the banner is caught so the method
                            // continues.
                            if (arrayList.size() > 0) {
                                try {
                                    banner_top.setBannerStyle(BannerConfig.NOT_INDICATOR);
                                    banner_top.setImageLoader(new GlideImageLoader());
                                    banner_top.setImages(arrayList);
                                    banner_top.isAutoPlay(true);
                                    banner_top.setOnPageChangeListener(pageChangeListener);
                                    banner_top.setDelayTime(5000);
                                    banner_top.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // These sections are only filled by the other branch's requests, so
                            // they are hidden for these items.
                            findViewById(R.id.rl01).setVisibility(View.GONE);
                            findViewById(R.id.ll01).setVisibility(View.GONE);
                            findViewById(R.id.tv_guess_tab).setVisibility(View.GONE);
                            findViewById(R.id.ll_fenge).setVisibility(View.GONE);
                        } else {
                            // Here the icon depends on the response's type and shop_type. Type 1
                            // with shop_type 2 picks the tm icon and any other shop_type the tb
                            // icon; type 2 or 3 pick the jd or pd icon, and any other type falls
                            // back to the tm icon, as in the other branch.
                            shopType = mobj.optInt("shop_type");
                            itemType = mobj.optInt("type");
                            Drawable drawable;
                            if (itemType == 1) {
                                if(shopType==1){
                                    drawable = getResources().getDrawable(R.drawable.tb_small_icon);
                                }else if(shopType==2){
                                    drawable = getResources().getDrawable(R.drawable.tm_small_icon);
                                    // The logo is shown only for shop_type 2 and is not hidden
                                    // again anywhere in this class.
                                    TianMaoShopLogo_iv.setVisibility(View.VISIBLE);
                                }else {
                                    drawable = getResources().getDrawable(R.drawable.tb_small_icon);
                                }
                            }  else if (itemType == 2) {
                                drawable = getResources().getDrawable(R.drawable.jd_small_icon);
                            }  else if (itemType == 3) {
                                drawable = getResources().getDrawable(R.drawable.pd_small_icon);
                            }  else {
                                drawable = getResources().getDrawable(R.drawable.tm_small_icon);
                            }
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            SpannableString repSpanned = new SpannableString("[smile]  " + title);
                            repSpanned.setSpan(new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE), 0, 7, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            tv_goods_title.setText(repSpanned);
                            final_price = mobj.optString("final_price").replace(",", "");
                            tv_pay_price.setText(final_price);
                            price = mobj.optString("final_price");
                            seller_id = mobj.optString("seller_id");
                            tv_price.setText("￥" + price);
                            coupon_price = mobj.getInt("coupon_price");
                            tv_discount.setText(coupon_price + "元优惠券");
                            tv_coupon_price_up.setText(coupon_price + "元券");
                            if (coupon_price == 0) {
                                ll_coupon.setVisibility(View.GONE);
                            } else {
                                ll_coupon.setVisibility(View.VISIBLE);
                            }
                            volume = mobj.optString("volume");
                            item_id = mobj.getString("item_id");
                            costPrice = mobj.getString("price");
                            tv_sale_num.setText(volume + "人购买");
                            tv_sourcePrice.setText("￥" + costPrice);
                            tv_sourcePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            commission = mobj.optString("finalCommission");
                            tv_pay_money.setText("¥" + commission);
                            tv_share_small_money.setText("¥" + commission);

                            // Loads the item's description page into mWebView, keyed by the
                            // item_id just read from the response.
                            getTbImage(item_id);


                            //计算赚金预估
                            try {
                                SharedPreferences sPreferences = CacheData.getLoadCache(GoodsDetailActivity.this.getBaseContext());
                                float systemDeduct = Float.parseFloat(sPreferences.getString("systemDeduct", "0.00"));
                                float commissionRate = Float.parseFloat(sPreferences.getString("commissionRate", "0.00"));
                                float nextCommissionRate = Float.parseFloat(sPreferences.getString("nextCommissionRate", "0.00"));
                                float t_fee = (1 - (systemDeduct / 100))
                                        * (Float.parseFloat(mobj.optString("final_price").replace(",", "")) * Float.parseFloat(mobj.optString("commission_rate")) / 100);
                                tv_open_vip.setText(String.format(mOpenVipPattern, (t_fee * nextCommissionRate / 100)));
                                commission = String.format("%.2f", commissionRate * t_fee / 100);
                                tv_income.setText(String.format("预估佣金￥%s", commission));//赚钱
                                tv_share_btn.setText(String.format("￥%s\n分享赚", commission));//赚钱按钮
                                tv_coupon_btn.setText(String.format("￥%s\n领劵购买", commission));//赚钱按钮
                            } catch (Exception e) {
                                e.printStackTrace();
                                tv_income.setVisibility(View.GONE);
                            }

                            // Unlike the other branch, these use getString with no fallback. A
                            // missing start_time or end_time throws and skips the banner,
                            // recommendations, seller card and share data that follow.
                            String start_time = mobj.getString("start_time");
                            String end_time = mobj.getString("end_time");
                            tv_time.setText(String.format("使用期限:%s--%s", start_time, end_time));

                            // This branch reads the images key rather than small_images.
                            JSONArray smallImagesArray = new JSONArray(mobj.optString("images"));
                            arrayList.clear();
                            if (mFirstPic != null && (!TextUtils.isEmpty(mFirstPic))) {
                                arrayList.add(mFirstPic);
                            }
                            for (int i = 0; i < smallImagesArray.length(); i++) {
                                arrayList.add(smallImagesArray.optString(i));
                            }
                            if (arrayList.size() > 0) {
                                try {
                                    banner_top.setBannerStyle(BannerConfig.NOT_INDICATOR);
                                    banner_top.setImageLoader(new GlideImageLoader());
                                    banner_top.setImages(arrayList);
                                    banner_top.isAutoPlay(true);
                                    banner_top.setOnPageChangeListener(pageChangeListener);
                                    banner_top.setDelayTime(5000);
                                    banner_top.start();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // getGoodsTab sends the item_id set above, while getTbSelling sends
                            // strId from the intent. getTbSelling was also already requested by
                            // onInit for these items.
                            getGoodsTab();
                            getTbSelling();
                            // Share data is filled only in this branch. Its commission is the
                            // estimate when the calculation succeeded, and finalCommission
                            // otherwise. A missing share object makes optJSONObject return null,
                            // so the following call throws into the outer catch and the remaining
                            // setters are skipped.
                            mShareBean.setImages(arrayList);
                            mShareBean.setTitle(title);
                            mShareBean.setPrice(mobj.optString("price"));
                            mShareBean.setComment(mobj.optJSONObject("share").optString("content"));
                            mShareBean.setFinalPrice(mobj.optString("final_price"));
                            mShareBean.setCouponAmount(mobj.optString("coupon_price"));
                            mShareBean.setItemId(mobj.optString("item_id"));
                            mShareBean.setType(mobj.optString("type"));
                            mShareBean.setUrl(mobj.optJSONObject("share").optString("url"));
                            mShareBean.setTToken(mobj.optJSONObject("share").optString("kouling"));
                            mShareBean.setCommission(commission);
                        }

                    } else {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
            }
        });
    }

    /**
     * Created once with the activity. The share button passes it to ActivityShare even when no
     * detail branch has filled it.
     */
    ShareBean mShareBean = new ShareBean();

    /*
     *授权
     * */
    public void login(String authUrl) {
        // Shows the auth library's login. On success it opens AuthStartActivity with the given
        // auth URL; on failure it toasts the error code and message.
        AlibcLogin.getInstance().showLogin(this, new AlibcLoginCallback() {
            @Override
            public void onSuccess() {
                startActivity(AuthStartActivity.newIntent(GoodsDetailActivity.this,authUrl));
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtils.showShortToast(getBaseContext(), "登录失败" + ",错误码:" + code + "," + msg);
            }
        });
    }

    /**
     * Posts the item's current title, image, id, volume, prices, coupon and type, so it depends on
     * a loaded detail; before one arrives, those fields are sent as null or empty. On the OK code
     * both collect icons switch to the pressed image and favourites takes the returned data id.
     * Other codes toast the message and code.
     */
    private void goodsCollection() {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("title", title);
        map.put("pic_url", pic_url);
        map.put("item_id", item_id);
        map.put("volume", volume);
        map.put("price", price);
        map.put("coupon_price", coupon_price);
        map.put("final_price", final_price);
        map.put("type", type);
        map.put("token", CacheData.getLoadCache(this).getString("token", CacheData.getToken(getApplicationContext())));
        showDialog();
        HttpRequest.INSTANCE.BeginPost("https://shopapi.example/v4/taoke/favourite", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String str) {
                dismissDialog();
                try {
                    JSONObject json = new JSONObject(str);
                    int code = json.getInt("code");
                    String msg = json.getString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        ImageView iv = findViewById(R.id.iv_collection_up);
                        ImageView iv1 = findViewById(R.id.iv_collection);
                        iv.setImageResource(R.mipmap.detail_collect_pressed);
                        iv1.setImageResource(R.mipmap.detail_collect_pressed);
                        JSONObject mobj = new JSONObject(json.getString("data"));
                        favourites = mobj.getInt("id");
                    } else {
                        ToastUtils.showShortToast(getBaseContext(), String.format("%s错误码:%s", msg, code));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(GoodsDetailActivity.this, "数据异常");
                }
            }

            @Override
            public void onFailed() {
                dismissDialog();
                ToastUtils.showShortToast(GoodsDetailActivity.this, "网络异常");
            }
        }, false);
    }

    /**
     * Sends a DELETE whose path ends with the stored favourites id. Here the token defaults to an
     * empty string. On the OK code, favourites goes back to 0 and both icons return to the normal
     * image.
     */
    private void deleteCollection() {
        showDialog();
        httpRequestModel.onDeleteHttpOkGo(this, "https://shopapi.example/v4/taoke/favourite/"
                + favourites + "?token=" + CacheData.getLoadCache(this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                dismissDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        favourites = 0;
                        ImageView iv = findViewById(R.id.iv_collection_up);
                        ImageView iv1 = findViewById(R.id.iv_collection);
                        iv.setImageResource(R.mipmap.detail_collect_normal);
                        iv1.setImageResource(R.mipmap.detail_collect_normal);
                    } else {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(GoodsDetailActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                ToastUtils.showShortToast(GoodsDetailActivity.this, "网络异常");
            }
        });
    }

    /*
     * 加载网页数据
     * */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(String url) {
        // Turns on JavaScript, a wide viewport and overview mode, and turns off zoom. The
        // mixed-content mode is set only from API 21, where setMixedContentMode exists.
        mWebView.setWebViewClient(new MyWebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);//排版适应屏幕
        webSettings.setLoadWithOverviewMode(true);
        mWebView.loadUrl(url);
    }

    /*
     * 获取商品详情图片
     * */
    private void getTbImage(String strId) {
        // Builds the item's description page address from the id and loads it through initWebView.
        initWebView(String.format("https://mdetail.tmall.com/templates/pages/desc?id=%s", strId));
    }


    /*
     * 获取淘宝卖家信息
     * */
    private void getTbSelling() {
        // Requests the item detail from an external endpoint. strId is passed as the item number
        // inside an encoded JSON data parameter. Only the seller object of the response is used.
        // Nothing clears the views first, so a failed or partial reply leaves earlier values in
        // place.
        httpRequestModel.onWechatGetHttpOkGo(this, "https://acs.m.taobao.com/h5/mtop.taobao.detail.getdetail/6.0/?data=%7B%22itemNumId%22%3A%22" + strId + "%22%7D", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject data = new JSONObject(obj.getString("data"));
                    JSONObject seller = new JSONObject(data.getString("seller"));
                    // shopIcon is used without a scheme here. It gets "http:" prepended
                    // unconditionally for the rounded iv_tb_icon (corner 6, columnWidth square).
                    // For shopHead it is prefixed only when it lacks "http".
                    GlideUtil.setRoundJiaoGlide(GoodsDetailActivity.this, ("http:" + seller.getString("shopIcon")), iv_tb_icon, 6, columnWidth, columnWidth);
                    //店铺头像
                    String shopIcon = seller.getString("shopIcon");
                    if (!shopIcon.contains("http")) {
                        shopIcon = "http:" + shopIcon;
                    }
                    GlideUtil.setGlide(GoodsDetailActivity.this, shopIcon, shopHead);
                    Glide.with(GoodsDetailActivity.this).asBitmap().
                            load(("http:" + seller.getString("creditLevelIcon")))
                            .fitCenter()
                            .placeholder(R.drawable.image_loading)
                            .error(R.drawable.image_loading)
                            .into(iv_tb_level);
                    tv_tb_title.setText((seller.getString("shopName")));
                    shop_name.setText((seller.getString("shopName")));
                    // Exactly three evaluation entries are read, by index. With fewer entries,
                    // optJSONObject returns null and the exception is caught, after the shop name,
                    // icons and earlier entries have been set.
                    JSONArray evaluates = new JSONArray(seller.getString("evaluates"));
                    tv_tb_comment1.setText(evaluates.optJSONObject(0).getString("title") + "\t");
                    tv_tb_comment1_num.setText(evaluates.optJSONObject(0).getString("score") + "\t" + evaluates.optJSONObject(0).getString("levelText"));
                    tv_tb_comment2.setText(evaluates.optJSONObject(1).getString("title") + "\t");
                    tv_tb_comment2_num.setText(evaluates.optJSONObject(1).getString("score") + "\t" + evaluates.optJSONObject(1).getString("levelText"));

                    tv_tb_comment3.setText(evaluates.optJSONObject(2).getString("title") + "\t");
                    tv_tb_comment3_num.setText(evaluates.optJSONObject(2).getString("score") + "\t" + evaluates.optJSONObject(2).getString("levelText"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Errors are ignored, so the seller card keeps whatever it showed before.
            @Override
            public void onError(String error) {
            }
        });
    }


    /**
     * After each page finishes loading, the WebView is re-measured with UNSPECIFIED specs for both
     * width and height.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
    }

    /**
     * Forwards each activity result to the auth library's CallbackContext.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        com.ali.auth.third.ui.context.CallbackContext.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Cancels OkGo requests tagged with this activity, tears down the trade SDK, and unregisters
     * from the EventBus registered in onInit. It also drops pending handler messages so a save
     * result posted by downImage is not handled after destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        AlibcTradeSDK.destory();
        EventBus.getDefault().unregister(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The NEW_TASK flag lets this intent be started from a non-activity context, such as the
     * application context used by the recommendation click.
     */
    public static Intent newIntent(Context context, DetailBean bean) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bean", bean);
        return intent;
    }

    /**
     * Starts the detail screen for the given bean from any context, using newIntent's flags.
     */
    public static void launch(Context context, DetailBean bean) {
        context.startActivity(newIntent(context, bean));
    }

    /**
     * The order matters here. mBean, strId and type are resolved first; arrayList and the
     * recommendation list are set up next; the widths are computed before inView sizes the icon;
     * and the first detail request comes last, once every view it fills is bound.
     */
    @Override
    protected void onInit() {
        EventBus.getDefault().register(this);
        StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        // The activity can also be started with plain "id" and "type" extras; the bean is then
        // built from them.
        mBean = (DetailBean) this.getIntent().getSerializableExtra("bean");
        if (mBean != null) {
            strId = mBean.getItemId();
            type = mBean.getType() + "";
            mFirstPic = mBean.getImg();
        } else {
            strId = this.getIntent().getStringExtra("id");
            type = this.getIntent().getStringExtra("type");
            // Integer.parseInt throws when the type extra is missing or not numeric. getNonTb is
            // true for every type except "1".
            mBean = new DetailBean(strId, "", Integer.parseInt(type), !"1".equals(type));
        }

        // The detail callback clears and refills this list, so it must exist before getTbDetail
        // runs.
        arrayList = new ArrayList<>();
        mRecommendAdapter = new RecommendGoodAdapter(this);
        mRecyclerView = this.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mRecommendAdapter);
        // Replaces this screen with a new detail screen for the clicked item. Its type is always
        // set to 1, and its image fills the new banner's first slot.
        mRecommendAdapter.setOnClickListener(bean -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
            detailBean.setImg(bean.getImg());
            detailBean.setType(1);
            this.finish();
            launch(getApplicationContext(), detailBean);
        });
        // For example, a 1080 px wide screen gives columnWidth 90. columnWidth1 is half of the
        // width left after two padding6 margins.
        int columnWidthSize = getResources().getDisplayMetrics().widthPixels;
        columnWidth = columnWidthSize / 12;
        columnWidth1 = (columnWidthSize - getResources().getDimensionPixelOffset(R.dimen.padding6) * 2) / 2;



        createDialog();
        NumTwo();
        inView();
        getTbDetail();
        rl_tb.setVisibility(View.VISIBLE);
        // mBean is non-null at this point on both intent paths. Only items where getNonTb is false
        // request the seller card here, and the detail callback requests it again.
        if (mBean != null && !mBean.getNonTb()) {
            getTbSelling();
        }
    }

    /**
     * The share, coupon and ll_coupon cases each check, in order, login, inviter binding and phone
     * binding. Each check that fails opens its screen and returns at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each back button finishes only while its own bar is visible. onScroll makes rl_top
            // visible only when the scroll ratio reaches 1.
            case R.id.iv_back:
                if (rl_top.getVisibility() == View.VISIBLE) {
                    finish();
                }

                break;
            case R.id.iv_main_back:
                if (rl_main_top.getVisibility() == View.VISIBLE) {
                    finish();
                }

                break;
            case R.id.tv_share_btn:
                if(!CacheData.isLogin(this)){
                    Router.INSTANCE.goLogin(this);
                    return;
                }
                if(!mIsBindInviter){
                    Router.INSTANCE.goBindInvite(getApplication());
                    return;
                }
                if(!mIsBindPhone){
                    Router.INSTANCE.goBindPhone(getApplication());
                    return;
                }
                // Missing authorisation opens the auth flow with the URL from the last detail
                // response. Only a fully authorised user reaches ActivityShare.
                if(!mIsOauth){
                    Router.INSTANCE.goAuth(this,mAuthUrl);
                    return;
                }
                if (mShareBean != null) {
                    ActivityShare.Companion.start(getBaseContext(), mShareBean);
                }
                break;
            // Unlike the top collect icon, this one deletes without a confirmation dialog.
            case R.id.iv_collection:
                if (favourites == 0) {
                    try {
                        goodsCollection();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    deleteCollection();
                }

                break;
            case R.id.tv_coupon_btn:
                // The check passes when the cached AUTH_KEY contains "1" or the detail reported
                // isOauth; otherwise goAuth opens with mAuthUrl. An empty saved token opens
                // LoginActivity even though isLogin passed.
                final String mAuthKey = CacheData.getValue(getApplicationContext(),"AUTH_KEY",String.class);
                if(!CacheData.isLogin(this)){
                    Router.INSTANCE.goLogin(this);
                    return;
                }
                if(!mIsBindInviter){
                    Router.INSTANCE.goBindInvite(getApplication());
                    return;
                }
                if(!mIsBindPhone){
                    Router.INSTANCE.goBindPhone(getApplication());
                    return;
                }
                if((mAuthKey!=null && mAuthKey.contains("1")) || mIsOauth) {
                    if (TextUtils.isEmpty(CacheData.getLoadCache(getBaseContext()).getString("token", ""))) {
                        startActivity(LoginActivity.newIntent(getBaseContext()));
                        return;
                    }
                    Map<String, String> map = new LinkedHashMap<>();
                    map.put("item_id", item_id);
                    map.put("type", type);
                    map.put("token", CacheData.getLoadCache(getBaseContext()).getString("token", ""));

                    // Asks the shop API for the coupon link of item_id and type. Response codes
                    // 4002 to 4005 each send the user to a different setup screen, and any other
                    // code is shown as a long toast.
                    HttpRequest.INSTANCE.BeginGet("https://shopapi.example/v4/taoke/qrcode/share", map, new IReceivedListener<String>() {

                        @Override
                        public void onSucceed(String json) {
                            try {
                                JSONObject obj = new JSONObject(json);
                                int code = obj.optInt("code");
                                String message = obj.optString("message");
                                if (code == Code.CODE_OK.getValue()) {
                                    JSONObject mobj = obj.optJSONObject("data");
                                    taokeurl = mobj.optString("coupon_url");
                                    // When coupon_url is empty, coupon_link.url is used instead.
                                    // taokeurl is a field because openTb reads it directly.
                                    taokeurl = taokeurl.isEmpty() ? mobj.optJSONObject("coupon_link").optString("url") : taokeurl;
                                    // Dispatch uses the type string from the intent. Types other
                                    // than "1", "2" and "3" get the link but open nothing.
                                    if (type.equals("1")) {
                                        openTb();
                                    } else if (type.equals("2")) {
                                        openJd(taokeurl);
                                    } else if (type.equals("3")) {
                                        openPdd(taokeurl);
                                    }
                                } else if (code == 4002) {
                                    // The refused token is dropped, so the login screen stays open.
                                    AccountUtil.INSTANCE.removeToken(getBaseContext());
                                    startActivity(LoginActivity.newIntent(getBaseContext()));
                                } else if (code == 4003) {
                                    // 4003 opens registration and 4004 opens inviter binding. Both
                                    // add NEW_TASK because they start from the base context.
                                    Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                }else if (code == 4004) {
                                    Intent intent = new Intent(getBaseContext(), BindInvitActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    startActivity(intent);
                                } else if(code==4005){
                                         // 4005 shows a non-cancelable auth dialog at 90% of the
                                         // screen width, for example 972 px on a 1080 px screen.
                                         // Confirm takes the response's data string as the auth
                                         // URL. If the auth session already has a non-empty
                                         // openId, it goes straight to AuthStartActivity;
                                         // otherwise it calls login first. Cancel here only closes
                                         // the dialog.
                                         authDialog=new DialogRelationAuth(GoodsDetailActivity.this);
                                         authDialog.setCancelable(false);
                                         authDialog.setOnCancelClickListener(view-> authDialog.dismiss());
                                         authDialog.setOnConfirmClickListener(view->{
                                             String authUrl = obj.optString("data");
                                             Session session = AlibcLogin.getInstance().getSession();
                                             if(session.openId != null && session.openId.length() >= 1){
                                                 try {
                                                         startActivity(AuthStartActivity.newIntent(getBaseContext(),authUrl));
                                                 } catch (Exception e) {
                                                         e.printStackTrace();
                                                     }
                                             }else{
                                                 login(authUrl);
                                             }
                                         });
                                         Window mWindow = authDialog.getWindow();
                                         WindowManager.LayoutParams attributes = mWindow.getAttributes();
                                         attributes.alpha = 1f;
                                         attributes.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
                                         mWindow.setGravity(Gravity.CENTER);
                                         mWindow.setAttributes(attributes);
                                         authDialog.show();
                                     }else {
                                    ToastUtils.showLongToast(getBaseContext(), message);
                                }
                            } catch (Exception e) {
                                ToastUtils.showLongToast(getBaseContext(), e.getMessage());
                            }
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showLongToast(getBaseContext(), R.string.net_request_failed);
                        }
                    });
                }else{
                    Router.INSTANCE.goAuth(this, mAuthUrl);
                }
                break;
            // This case follows the same flow as the coupon button, with two differences.
            // Cancelling the 4005 dialog stores AUTH_KEY "1", so later taps pass the authorisation
            // check. Code 4001 offers to leave the screen instead of toasting.
            case R.id.ll_coupon:
                final String mAuthKey1 = CacheData.getValue(getApplicationContext(),"AUTH_KEY",String.class);
                if(!CacheData.isLogin(this)){
                    Router.INSTANCE.goLogin(this);
                    return;
                }
                if(!mIsBindInviter){
                    Router.INSTANCE.goBindInvite(getApplication());
                    return;
                }
                if(!mIsBindPhone){
                    Router.INSTANCE.goBindPhone(getApplication());
                    return;
                }
                if((mAuthKey1!=null && mAuthKey1.contains("1")) || mIsOauth) {
                    if (ll_coupon.getVisibility() == View.VISIBLE) {
                        if (TextUtils.isEmpty(CacheData.getLoadCache(getBaseContext()).getString("token", ""))) {
                            startActivity(LoginActivity.newIntent(getBaseContext()));
                            return;
                        }
                        Map<String, String> map = new LinkedHashMap<>();
                        map.put("item_id", item_id);
                        map.put("type", type);
                        map.put("token", Objects.requireNonNull(CacheData.getLoadCache(getBaseContext()).getString("token", "")));

                        HttpRequest.INSTANCE.BeginGet("https://shopapi.example/v4/taoke/qrcode/share", map, new IReceivedListener<String>() {

                            @Override
                            public void onSucceed(String json) {
                                try {
                                    JSONObject obj = new JSONObject(json);
                                    int code = obj.optInt("code");
                                    String message = obj.optString("message");
                                    if (code == Code.CODE_OK.getValue()) {
                                        JSONObject mobj = obj.optJSONObject("data");
                                        taokeurl = mobj.optString("coupon_url");
                                        taokeurl = taokeurl.isEmpty() ? mobj.optJSONObject("coupon_link").optString("url") : taokeurl;
                                        if (type.equals("1")) {
                                            openTb();
                                        } else if (type.equals("2")) {
                                            openJd(taokeurl);
                                        } else if (type.equals("3")) {
                                            openPdd(taokeurl);
                                        }
                                    } else if (code == 4002) {
                                        AccountUtil.INSTANCE.removeToken(getBaseContext());
                                        startActivity(LoginActivity.newIntent(getBaseContext()));
                                    } else if (code == 4003) {
                                        Intent intent = new Intent(getBaseContext(), RegisterActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else if (code == 4004) {
                                        Intent intent = new Intent(getBaseContext(), BindInvitActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                    } else if (code == 4005) {
                                        authDialog = new DialogRelationAuth(GoodsDetailActivity.this);
                                        authDialog.setCancelable(false);
                                        authDialog.setOnCancelClickListener(view -> {
                                            CacheData.putValue(getBaseContext(), "AUTH_KEY", "1");
                                            authDialog.dismiss();
                                        });
                                        authDialog.setOnConfirmClickListener(view -> {
                                            String authUrl = obj.optString("data");
                                            Session session = AlibcLogin.getInstance().getSession();
                                            if (session.openId != null && session.openId.length() >= 1) {
                                                try {
                                                    startActivity(AuthStartActivity.newIntent(getBaseContext(), authUrl));
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                login(authUrl);
                                            }
                                        });
                                        Window mWindow = authDialog.getWindow();
                                        WindowManager.LayoutParams attributes = mWindow.getAttributes();
                                        attributes.alpha = 1f;
                                        attributes.width = getResources().getDisplayMetrics().widthPixels * 9 / 10;
                                        mWindow.setGravity(Gravity.CENTER);
                                        mWindow.setAttributes(attributes);
                                        authDialog.show();
                                    } else if (code == 4001) {
                                        // Cancel closes only the dialog. Confirm also finishes
                                        // this screen.
                                        new AlertDialog.Builder(GoodsDetailActivity.this).setTitle("提示").setMessage("该商品无优惠信息，是否查看同类商品?")
                                                .setNegativeButton("取消", (d, i) -> {
                                                    d.dismiss();
                                                }).setPositiveButton("确定", (d, i) -> {
                                                    finish();
                                                    d.dismiss();
                                                }).create().show();
                                    } else {
                                        ToastUtils.showLongToast(getBaseContext(), message);
                                    }
                                } catch (Exception e) {
                                    ToastUtils.showLongToast(getBaseContext(), e.getMessage());
                                }
                            }

                            @Override
                            public void onFailed() {
                                ToastUtils.showLongToast(getBaseContext(), R.string.net_request_failed);
                            }
                        });
                    }
                }else{
                    Router.INSTANCE.goAuth(this, mAuthUrl);
                }
                break;
            case R.id.tv_save_banner:
                // banner_index tracks the page the banner last reported; before the images load,
                // or for an item without any, there is nothing to save.
                if (banner_index < arrayList.size()) {
                    getShareImg(arrayList.get(banner_index));
                }
                break;
        }
    }

    /**
     * 打开手机淘宝
     */
    final void openTb() {
        // Runs only when the shopping app's package is installed; otherwise it shows a centred
        // toast. It opens taokeurl natively through AlibcTrade with an isv_code extra. Successful
        // trades are not handled, and failures toast the code and message.
        if (CacheData.checkHasInstalledApp(getApplicationContext(), "com.taobao.taobao")) {
            Map<String, String> map = new HashMap<>();
            map.put("isv_code", "appisvcode");
            AlibcTrade.show(this, new AlibcPage(taokeurl), new AlibcShowParams(OpenType.Native, false), null, map, new AlibcTradeCallback() {
                @Override
                public void onTradeSuccess(TradeResult tradeResult) {
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.showShortToast(getApplicationContext(), String.format("打开手淘失败 错误码：%s,%s", code, msg));
                }
            });
        } else {
            ToastPlus.Companion.show(getApplicationContext(), "检测到您的手机没有安装淘宝,请先安装!", Gravity.CENTER, false);
        }
    }

    /**
     * 打开手机京东
     */
    final void openJd(String link) {
        // Runs only when the package is installed, and opens the link through Kepler's web view
        // service. A KeplerBufferOverflowException is printed and nothing else is shown.
        if (CacheData.checkHasInstalledApp(getApplicationContext(), "com.jingdong.app.mall")) {
            try {
                KeplerApiManager.getWebViewService()
                        .openJDUrlWebViewPage(link, new KeplerAttachParameter());
            } catch (KeplerBufferOverflowException e) {
                e.printStackTrace();
            }
        } else {
            ToastPlus.Companion.show(getApplicationContext(), "检测到您的手机没有安装京东,请先安装!", Gravity.CENTER, false);
        }
    }

    /**
     * 打开拼多多
     */
    final void openPdd(String link) {
        // When the app is installed, the text after the last "/" of the link goes into its custom
        // scheme. For example, "a/b/goods.html?id=7" becomes ".../goods.html?id=7" under that
        // scheme. A link without "/" is used whole, because lastIndexOf returns -1. When the app
        // is missing, the link opens in WebViewActivity instead.
        if (CacheData.checkHasInstalledApp(this, "com.xunmeng.pinduoduo")) {
            String open_url = link.substring(link.lastIndexOf("/") + 1);
            String url = String.format("pinduoduo://com.xunmeng.pinduoduo/%s", open_url);
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
        } else {
            Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
            intent.putExtra("name", "拼多多");
            intent.putExtra("url", link);
            startActivity(intent);
        }
    }

    /**
     * The offset is divided by 200 and clamped to 0..1. For example, top 100 gives 0.5: rl_top
     * stays gone and the status bar takes the colour halfway between transparent and white. Below
     * 0.1 (top < 20) the bar stays transparent, and from top 200 onward rl_top is shown.
     */
    @Override
    public void onScroll(int top) {
        Log.d("scroll", top + "");
        float scrollY = (float) top / 200f;
        if (scrollY > 1) scrollY = 1;
        if (scrollY < 0) scrollY = 0;
        if (scrollY == 1) rl_top.setVisibility(View.VISIBLE);
        else rl_top.setVisibility(View.GONE);
        int currentColor = (int) argbEvaluator.evaluate(scrollY, ContextCompat.getColor(this, R.color.transparent), ContextCompat.getColor(this, R.color.color_white));
        if (scrollY < 0.1f) StatusBarCompat.setStatusBarColor(this, ContextCompat.getColor(this, R.color.transparent));
        else StatusBarCompat.setStatusBarColor(this, currentColor);
    }

    /**
     * 保存图片
     */
    private void downImage(String url) {
        // Glide's get() blocks until the download ends, so the work runs on a new thread. Only the
        // image bounds are decoded, which is enough to read its MIME type. The file is then
        // inserted into MediaStore under a name built from the current time and a suffix. The
        // outcome is reported through mHandler.
        new Thread(() -> {
            try {

                File file = Glide.with(GoodsDetailActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                if (file != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                    String mimeType = options.outMimeType;
                    // substring(6) strips the "image/" prefix, so "image/jpeg" gives "jpeg". An
                    // empty MIME type uses a fixed label as the suffix instead.
                    String suffix = TextUtils.isEmpty(mimeType) ? "未能识别的图片" : mimeType.substring(6, mimeType.length());
                    MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), System.currentTimeMillis() + "." + suffix, null);
                    Uri uri = Uri.fromFile(file);
                    // Broadcasts a media-scan request for the downloaded file's location.
                    GoodsDetailActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    Message msg = new Message();
                    msg.what = 1001;
                    mHandler.sendMessage(msg);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            } catch (ExecutionException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 获取分享图片
     */
    private void getShareImg(String img) {
        // Asks the shop API for a share picture built from the selected banner image, then hands
        // the returned pic_url to downImage. The progress dialog closes in finally as soon as the
        // reply has been handled. The download goes on in the background, and its result closes
        // the base dialog through mHandler.
        mProgressDialog.show();
        httpRequestModel.onGetHttpOkGo(this, "https://shopapi.example/v4/taoke/qrcode/share?pic_url=" + img +"&item_id=" + item_id + "&type=" + type + "&token=" + CacheData.getLoadCache(this).getString("token", ""), new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("ShareImage", result);
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject mobj = obj.optJSONObject("data");
                        downImage(mobj.optString("pic_url"));
                    } else {
                        dismissDialog();
                        ToastUtils.showShortToast(GoodsDetailActivity.this, obj.getString("message"));
                    }
                } catch (Exception e) {
                    dismissDialog();
                    e.printStackTrace();
                } finally {
                    mProgressDialog.dismiss();
                }
            }

            @Override
            public void onError(String error) {
                dismissDialog();
                mProgressDialog.dismiss();
            }
        });
    }

    private void getGoodsTab() {
        // Loads the recommendation list for item_id into mRecommendAdapter. A non-OK code toasts
        // the server message, and a network error toasts a network failure.
        httpRequestModel.onGetHttpOkGo(this, "https://shopapi.example/v4/taoke/guess?token=" + CacheData.getLoadCache(this).getString("token", "") + "&itemid=" + item_id, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject obj = new JSONObject(result);
                    int code = obj.getInt("code");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONArray jsonArray = new JSONArray(obj.getString("data"));
                        // The adapter is cleared before parsing, so a malformed entry leaves the
                        // list empty and shows the data-error toast.
                        mRecommendAdapter.clear();
                        List<GoodsBean> list = new LinkedList<>();
                        for (int a = 0; a < jsonArray.length(); a++) {
                            JSONObject mobj = jsonArray.optJSONObject(a);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(mobj.getString("title"));
                            goodsBean.setImg(mobj.getString("pic_url"));
                            goodsBean.setItem_id(mobj.getString("item_id"));
                            goodsBean.setCoupon("¥" + mobj.optInt("coupon_price"));
                            goodsBean.setPerson_num("月销" + mobj.getString("volume"));
                            // An empty final_price is shown as "0". An empty finalCommission gives
                            // other_price "0.0"; otherwise it goes through getDecimalFormat.
                            goodsBean.setSelling_price(EmptyUtils.isEmpty(mobj.optString("final_price")) ? "0" : CacheData.deleteZero(mobj.getString("final_price")));
                            goodsBean.setType(mobj.optInt("type"));
                            goodsBean.setPrice(CacheData.deleteZero(mobj.getString("price")));
                            goodsBean.setShop_type(mobj.optInt("shop_type"));
                            goodsBean.setOther_price(EmptyUtils.isEmpty(mobj.optString("finalCommission"))
                                    ? "0.0" : getDecimalFormat().format(mobj.optDouble("finalCommission")));
                            goodsBean.setFinalCommission(mobj.optString("finalCommission"));
                            goodsBean.setCommission_rate(mobj.optString("commission_rate"));
                            list.add(goodsBean);
                        }
                        mRecommendAdapter.addAll(list);
                    } else {
                        ToastUtils.showShortToast(GoodsDetailActivity.this, obj.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(GoodsDetailActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String error) {
                ToastUtils.showShortToast(GoodsDetailActivity.this, "网络异常");
            }
        });
    }

    /**
     * Only onPageSelected is used; it records the selected position as banner_index for the save
     * button.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            banner_index = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    };

    /**
     * Returns the layout resource for this screen.
     */
    @Override
    protected int onGetResId() {
        return R.layout.activity_goods_detail;
    }
}
