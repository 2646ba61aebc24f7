/*
 * Builds a shopping home page inside one scroll view. The page has a banner, an entrance grid,
 * promotion sections defined by the server, a row of time slots with their goods, a horizontal row
 * of video goods and a "热销商品" list. It also keeps a coupon goods list that pull-to-refresh reloads
 * and load-more extends. onGetInstance binds views, listeners and adapters for each new view, and
 * onInit sends the first requests. The coupon requests go straight through HttpRequestModel and
 * are parsed here. The other data comes through the IChildHomeView callbacks, whose model is built
 * with this fragment as its view. page, total_page and hour_type are shared by the refresh,
 * load-more and slot-tap paths, and every scroll position is rebroadcast on EventBus.
 */
package com.brasatro.app.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.brasatro.app.R;
import com.brasatro.app.adapter.DiyGoodsAdapter;
import com.brasatro.app.adapter.GoodsItemAdapter;
import com.brasatro.app.adapter.GrabItTabAdapter;
import com.brasatro.app.adapter.ImageListAdapter;
import com.brasatro.app.adapter.ImageListAdapter2;
import com.brasatro.app.adapter.PickBabyAdapter;
import com.brasatro.app.adapter.RecyclerHorizGrabAdapter;
import com.brasatro.app.adapter.ShakeCouponAdapter;
import com.brasatro.app.base.BaseTabFragment;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.DiyBannerBean;
import com.brasatro.app.bean.DiyBannerDataBean;
import com.brasatro.app.bean.DiyEntranceBean;
import com.brasatro.app.bean.DiyEntranceDataBean;
import com.brasatro.app.bean.DiyGoodsItem;
import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.models.ChildHomeModel;
import com.brasatro.app.models.interfaces.IChildHomeModel;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.ui.interfaces.IChildHomeView;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.MyScrollView;
import com.brasatro.app.utils.RouterController;
import com.brasatro.app.utils.TimeUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.SkeletonView;
import com.brasatro.app.views.VideoPlayView;
import com.valravel.soft.gridviewpager.GridViewPager;
import com.valravel.soft.gridviewpager.Model;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.youth.banner.Banner;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements MyScrollView.OnScrollListener so the page's scroll view can report to onScroll.
 * Implements IChildHomeView so ChildHomeModel can reach this fragment's Context and Activity and
 * hand over parsed results.
 */
public class FragmentChildHome extends BaseTabFragment implements MyScrollView.OnScrollListener, IChildHomeView {
    /**
     * Shared instance handed out by oldInstance. It is created lazily and never cleared in this
     * class, so every caller gets the same fragment object along with its adapters and field
     * state.
     */
    private static FragmentChildHome sHome;
    private RefreshLayout refreshLayout;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Upper bound for load-more. onGetInstance sets it to 1 for each view, and only getCouponTab
     * replaces it, with the pagination total rounded up to pages of 5.
     */
    private int total_page = 0;
    /**
     * Current page of the coupon and hot-sales lists. It is 1 after a refresh or a slot tap, goes
     * up by one for each accepted load-more, and is sent in moreCouponTab's URL.
     */
    private int page;
    private MyScrollView myScrollView;
    private RecyclerView mShakeList;
    private GoodsItemAdapter goodsItemAdapter;
    private Banner banner;
    RecyclerView mPickBabyListView;
    RecyclerView mPickBabyListView1;
    private PickBabyAdapter pickBabyAdapter1;
    private PickBabyAdapter pickBabyAdapter;
    private DecimalFormat decimalFormat;
    private ShakeCouponAdapter mShakeAdapter;
    /**
     * Built when the field is initialised, with this fragment as its view. It therefore lives as
     * long as the fragment instance that sHome holds.
     */
    IChildHomeModel mChildHomeModel = new ChildHomeModel(this);
    EasyRecyclerView mHotSalesRecycler;
    GrabItTabAdapter mLtAdapter;
    /**
     * Set by getTime to the list position of today's running slot, from 5 (today 00:00) to 9
     * (today 20:00).
     */
    int flag_time;
    /**
     * Fifteen slot entries built by inData. Each is a map with text_time, text_content and a
     * string index from "1" to "15", and position p holds index p+1. This same list object is
     * passed to mGrabAdapter's constructor.
     */
    LinkedList<Map<String, Object>> linkedList_time = new LinkedList<>();
    RecyclerHorizGrabAdapter mGrabAdapter;
    /**
     * Slot index sent with every hot-sales request. onGetInstance sets it to 1, and a tap on a
     * slot sets it to that slot's index.
     */
    int hour_type;
    XBanner mBanner;
    /**
     * Latest banner data. The XBanner click and image lambdas read it by position when they run,
     * so a later onInitBanner changes what lambdas set earlier see.
     */
    DiyBannerBean mDiyBannerData;
    GridViewPager<String> mGridView;
    /**
     * Reused list of entrance-grid models. onInitGridNine clears it before each rebuild so entries
     * from an earlier call don't pile up.
     */
    List<Model<String>> models = new ArrayList<>();
    LinearLayout mDiyContainer;
    /**
     * Replaced for each theme-1 "special" section, so only the newest instance stays in this
     * field. Earlier instances stay attached to their own RecyclerViews.
     */
    private DiyGoodsAdapter adapter;
    private ImageListAdapter imageListAdapter;
    private ImageListAdapter2 imageListAdapter2;
    /**
     * Replaced for each theme-2 or theme-3 "special" section, so it holds whichever of those
     * sections was built last.
     */
    private DiyGoodsAdapter diyGoodsAdapter3;
    SkeletonView mSkeletonView;

    /**
     * Creates the instance on the first call with a check, lock, check pattern. The second null
     * test inside the synchronized block stops two threads that both saw null from each creating
     * one.
     */
    public static FragmentChildHome oldInstance() {
        if (sHome == null) {
            synchronized (FragmentChildHome.class) {
                if (sHome == null) {
                    sHome = new FragmentChildHome();
                }
            }
        }
        return sHome;
    }


    /**
     * Runs for each newly inflated view. It rebinds every view field, resets paging to page 1 of 1
     * and sets every listener again. Most adapters are created only while their field is still
     * null, so they and their items carry over to the new view.
     */
    @Override
    protected void onGetInstance(View view) {
        page = 1;
        total_page = 1;
        mSkeletonView = (SkeletonView) view.findViewById(R.id.skeletonView);
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
        mDiyContainer = (LinearLayout) view.findViewById(R.id.home_diy_first_container);
        // A new view has a new container: the "热销商品" section is built into it again.
        mPickBabyListView1 = null;
        // Unlike the other adapters, this one is replaced on every call, so coupon items loaded
        // for an earlier view are dropped here.
        goodsItemAdapter = new GoodsItemAdapter(getContext());
        // A tap opens the goods detail as type 1. requireNonNull throws NullPointerException when
        // the item has no item_id or the fragment has no Activity.
        goodsItemAdapter.setOnClickListener(bean -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
            detailBean.setImg(bean.getImg());
            Objects.requireNonNull(getActivity()).startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });
        banner = (Banner) view.findViewById(R.id.viewPager);
        mGridView = (GridViewPager<String>) view.findViewById(R.id.gridNine);
        mHotSalesRecycler = (EasyRecyclerView) view.findViewById(R.id.hotSaleRecyclerView);
        mBanner = (XBanner) view.findViewById(R.id.home_banner);
        // Pull-to-refresh goes back to page 1 and reloads the whole coupon list through
        // updateCouponTab, which is the call that stops the spinner. It also asks the model for
        // the current slot's hot sales with false as the first argument.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            updateCouponTab();
            mChildHomeModel.requestMoreHotSales(false, hour_type);
        });
        // Load-more goes ahead only while total_page exceeds page. With total_page 5 and page 4,
        // page becomes 5 and both lists fetch more. At page 5 the toast shows instead, and the
        // footer is closed here because no request will close it.
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            if (total_page > page) {
                page += 1;
                moreCouponTab();
                mChildHomeModel.requestMoreHotSales(true, hour_type);
            } else {
                ToastUtils.showShortToast(getActivity(), "没有更多数据");
                refreshLayout.finishLoadMore();
            }
        });
        myScrollView = (MyScrollView) view.findViewById(R.id.scr_home);
        myScrollView.setOnScrollListener(this);

        // The null checks keep the slot list's adapters across views; only their click listeners
        // are set again on each call.
        if (mLtAdapter == null) {
            mLtAdapter = new GrabItTabAdapter(Objects.requireNonNull(getContext()));
        }
        // A tapped slot goods item opens its detail as type 1, started from the fragment with the
        // fragment's Context.
        mLtAdapter.setOnClickListener(bean -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
            detailBean.setType(1);
            detailBean.setImg(bean.getImg());
            startActivity(GoodsDetailActivity.newIntent(getContext(), detailBean));
        });
        if (mGrabAdapter == null) {
            mGrabAdapter = new RecyclerHorizGrabAdapter(getContext(), linkedList_time, 0);
        }
        // A tap highlights the slot through setNotify and reads its string index. Position 3 holds
        // "4", so hour_type becomes 4. page is then reset to 1 and that slot's goods are requested
        // with false. inData stores only numeric strings, so parseInt succeeds for every slot it
        // builds.
        mGrabAdapter.setOnItemClickListener(new RecyclerHorizGrabAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                mGrabAdapter.setNotify(position);
                hour_type = Integer.parseInt(Objects.requireNonNull(Objects.requireNonNull(linkedList_time.get(position).get("index")).toString()));
                page = 1;
                mChildHomeModel.requestHotSales(false, hour_type);
            }

            @Override
            public void onLongClick(int position) {

            }
        });
        // Sets view_no_more as the footer of the slot goods list. Both callbacks are empty, so
        // showing or tapping the footer does nothing more.
        mLtAdapter.setMore(R.layout.view_no_more, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
            }

            @Override
            public void onMoreClick() {
            }
        });
        RecyclerView timeList = view.findViewById(R.id.rv_time);
        timeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        timeList.setAdapter(mGrabAdapter);
        mHotSalesRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mHotSalesRecycler.setAdapter(mLtAdapter);
        mHotSalesRecycler.getRecyclerView().setHasFixedSize(true);
        // The list sits inside the page's scroll view, so nested scrolling is turned off and the
        // outer scroll view moves the whole page.
        mHotSalesRecycler.getRecyclerView().setNestedScrollingEnabled(false);
        // inData has to run before getTime. getTime rewrites the labels at positions 5 to 9 and
        // would throw IndexOutOfBoundsException on a list shorter than ten.
        inData();
        getTime();
        // Each new view starts on the slot with index "1". This runs after getTime, so the running
        // slot found there does not become the selection.
        hour_type = 1;
        if (mShakeAdapter == null) {
            mShakeAdapter = new ShakeCouponAdapter(getContext());
        }
        // A tap on a shake item opens VideoPlayView with that goods bean; requireNonNull throws
        // while the fragment has no Context.
        mShakeAdapter.setOnClickListener(bean -> VideoPlayView.Companion.start(Objects.requireNonNull(getContext()), bean));
        mShakeList = view.findViewById(R.id.rv_shake);
        mShakeList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mShakeList.setAdapter(mShakeAdapter);
        //DIY
        if (imageListAdapter == null) {
            // The grid adapters for theme-1 and theme-2 sections and both pick-list adapters are
            // created once per fragment and reused by every section built later.
            imageListAdapter = new ImageListAdapter(getContext());
        }
        if (imageListAdapter2 == null) {
            imageListAdapter2 = new ImageListAdapter2(getContext());
        }
        if (pickBabyAdapter == null) {
            pickBabyAdapter = new PickBabyAdapter(Objects.requireNonNull(getContext()));
        }
        if (pickBabyAdapter1 == null) {
            pickBabyAdapter1 = new PickBabyAdapter(Objects.requireNonNull(getContext()));
        }
    }

    @Override
    protected int onGetViewResId() {
        return R.layout.fragment_child_home;
    }

    /**
     * Sends the first loads: page 1 of coupons, the DIY request, the goods of slot hour_type and
     * the shake row. The promotion sections and the "热销商品" section both add views to
     * mDiyContainer; indexed inserts keep the sections ahead of the list whichever arrives first.
     */
    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onInit(View view) {
        //保留两位小数
        decimalFormat = new DecimalFormat("0.00");
        // With the "0.00" pattern, HALF_UP turns 1.125 into "1.13", whereas DecimalFormat's
        // default HALF_EVEN would give "1.12".
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        getCouponTab();
        mChildHomeModel.requestHomeDiy();
        mChildHomeModel.requestHotSales(false, hour_type);
        mChildHomeModel.executeGetShake();
    }

    /**
     * Re-attaches adapters to the current RecyclerViews on every resume. The null checks cover
     * resumes before those views exist; mPickBabyListView is set only once a theme-4 "special"
     * section has been built.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mPickBabyListView != null) {
            if (pickBabyAdapter != null) {
                mPickBabyListView.setAdapter(pickBabyAdapter);
            }
        }
        if (mHotSalesRecycler != null && mLtAdapter != null)
            mHotSalesRecycler.setAdapter(mLtAdapter);
    }

    /**
     * First page of the coupon list, 10 items. Only this request stores the page count, which
     * updates the load-more limit.
     */
    private void getCouponTab() {
        // Asks for type 1 with tag 2, newest id first, page 1 with 10 items, and appends the token
        // from the load cache.
        String url = "https://api.coupon-host.example/v4/taoke/coupon?search=" +
                "type:1;tag:2&searchJoin=and&orderBy=id&sortedBy=desc" + "&page=1" + "&limit=10" +
                "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");

        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d("CouponTab", s);
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    // The body needs code and, on success, data.data as an array and
                    // data.meta.pagination. Each is read as a string and parsed again, and any
                    // missing key throws JSONException into the catch that shows "数据异常".
                    int ret = jsonObject.getInt("code");
                    if (ret == Code.CODE_OK.getValue()) {
                        JSONObject datasObject = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(datasObject.getString("data"));
                        JSONObject meta = new JSONObject(datasObject.getString("meta"));
                        JSONObject pagination = new JSONObject(meta.getString("pagination"));
                        // Load-more follows the hot-sales list, which pages the same goods by 5.
                        total_page = (pagination.getInt("total") + 4) / 5;
                        ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
                        // The list is cleared before the items are parsed, so an item that throws
                        // leaves the list empty rather than holding the old contents.
                        goodsItemAdapter.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            // optString and optInt fields fall back to "" or 0 when absent. title,
                            // pic_url, item_id, price and final_price use getString, which throws
                            // when the key is missing and discards the whole page.
                            bean.setId(itemObject.optString("id"));
                            bean.setTitle(itemObject.getString("title"));
                            bean.setImg(itemObject.getString("pic_url"));
                            bean.setItem_id(itemObject.getString("item_id"));
                            // optInt drops any fraction: a coupon_price of 5.5 is shown as "¥5".
                            bean.setCoupon("¥" + itemObject.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZero(itemObject.getString("price")));
                            bean.setPerson_num("");
                            bean.setSelling_price(CacheData.deleteZero(itemObject.getString("final_price")));
                            bean.setType(itemObject.optInt("type"));
                            bean.setShop_type(itemObject.optInt("shop_type"));
                            bean.setCommission_rate(itemObject.optString("commission_rate"));
                            goodsBeans.add(bean);
                        }
                        // Items are added only after the loop finishes, so a page is shown whole
                        // or not at all.
                        goodsItemAdapter.addAll(goodsBeans);
                    } else {
                        // For a code other than CODE_OK, the server's message is shown. If the
                        // message key is missing, getString throws and the catch shows "数据异常"
                        // instead.
                        String message = jsonObject.getString("message");
                        ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), "数据异常");
                }
            }

            @Override
            public void onError(String s) {
                // Only a toast: no refresh or load-more indicator belongs to this first load, so
                // none is closed.
                ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), "网络异常");
            }
        };
        httpRequestModel.onGetHttpOkGo(getActivity(), url, callBack);
    }

    /**
     * Reload for pull-to-refresh. It uses the same query as getCouponTab but sends no page or
     * limit, and it leaves total_page unchanged.
     */
    private void updateCouponTab() {
        String url = "https://api.coupon-host.example/v4/taoke/coupon?search=" +
                "type:1;tag:2&searchJoin=and&orderBy=id&sortedBy=desc" +
                "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");

        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d("CouponTab", s);
                // Stopping the spinner before parsing means it stops even when the body is
                // malformed.
                refreshLayout.finishRefresh();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int ret = jsonObject.getInt("code");
                    if (ret == Code.CODE_OK.getValue()) {
                        JSONObject datasObject = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(datasObject.getString("data"));
                        // Replaces everything loaded so far, including pages added by load-more,
                        // while page has already been reset to 1 by the refresh listener.
                        goodsItemAdapter.clear();
                        ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setId(itemObject.optString("id"));
                            bean.setTitle(itemObject.getString("title"));
                            bean.setImg(itemObject.getString("pic_url"));
                            bean.setItem_id(itemObject.getString("item_id"));
                            bean.setCoupon("¥" + itemObject.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZero(itemObject.getString("price")));
                            bean.setPerson_num("");
                            bean.setSelling_price(CacheData.deleteZero(itemObject.getString("final_price")));
                            bean.setType(itemObject.optInt("type"));
                            bean.setShop_type(itemObject.optInt("shop_type"));
                            bean.setCommission_rate(itemObject.optString("commission_rate"));
                            goodsBeans.add(bean);
                        }
                        goodsItemAdapter.addAll(goodsBeans);
                    } else {
                        String message = jsonObject.getString("message");
                        ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), "数据异常");
                }
            }

            @Override
            public void onError(String s) {
                // A failed refresh only stops the spinner; the list and the paging state stay as
                // they were.
                refreshLayout.finishRefresh();
            }
        };

        httpRequestModel.onGetHttpOkGo(getActivity(), url, callBack);
    }

    /**
     * Load-more request for the value page already holds, since the listener raised it before
     * calling. Results are appended to the coupon list.
     */
    private void moreCouponTab() {
        String url = "https://api.coupon-host.example/v4/taoke/coupon?search=" +
                "type:1;tag:2&searchJoin=and&orderBy=id&sortedBy=desc" +
                "&page=" + page +
                "&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");

        RequestCallBack callBack = new RequestCallBack() {
            @Override
            public void onSuccess(String s) {
                Log.d("CouponTab", s);
                // The footer is closed before parsing so it closes even when the body cannot be
                // read.
                refreshLayout.finishLoadMore();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(s);
                    int ret = jsonObject.getInt("code");
                    if (ret == Code.CODE_OK.getValue()) {
                        JSONObject datasObject = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(datasObject.getString("data"));
                        ArrayList<GoodsBean> goodsBeans = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject itemObject = jsonArray.optJSONObject(i);
                            GoodsBean bean = new GoodsBean();
                            bean.setId(itemObject.optString("id"));
                            bean.setTitle(itemObject.getString("title"));
                            bean.setImg(itemObject.getString("pic_url"));
                            bean.setItem_id(itemObject.getString("item_id"));
                            bean.setCoupon("¥" + itemObject.optInt("coupon_price"));
                            bean.setPrice(CacheData.deleteZero(itemObject.getString("price")));
                            // Only this request fills the monthly-sales text. volume is read with
                            // getString, so an item without it throws and nothing from this page
                            // is appended.
                            bean.setPerson_num("月销" + itemObject.getString("volume"));
                            bean.setSelling_price(CacheData.deleteZero(itemObject.getString("final_price")));
                            bean.setType(itemObject.optInt("type"));
                            bean.setShop_type(itemObject.optInt("shop_type"));
                            bean.setCommission_rate(itemObject.optString("commission_rate"));
                            goodsBeans.add(bean);
                        }
                        goodsItemAdapter.addAll(goodsBeans);
                    } else {
                        String message = jsonObject.getString("message");
                        ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(FragmentChildHome.this.getActivity(), "数据异常");
                }
            }

            @Override
            public void onError(String s) {
                // After a failure the footer closes but page stays raised, so the next load-more
                // asks for the page after the one that failed.
                refreshLayout.finishLoadMore();
            }
        };

        httpRequestModel.onGetHttpOkGo(getActivity(), url, callBack);
    }

    /**
     * Fills the fixed slot table with three days of five start times (00:00, 10:00, 12:00, 15:00,
     * 20:00). Clearing first keeps a second call, made for a new view, from doubling the list.
     */
    private void inData() {
        linkedList_time.clear();
        Map<String, Object> map1 = new HashMap<>();
        map1.put("text_time", "00:00");
        map1.put("text_content", "昨日开抢");
        map1.put("index", "1");
        // Positions 0 to 4 are yesterday's slots, all labelled as yesterday's sale.
        linkedList_time.add(map1);
        Map<String, Object> map2 = new HashMap<>();
        map2.put("text_time", "10:00");
        map2.put("text_content", "昨日开抢");
        map2.put("index", "2");
        linkedList_time.add(map2);
        Map<String, Object> map3 = new HashMap<>();
        map3.put("text_time", "12:00");
        map3.put("text_content", "昨日开抢");
        map3.put("index", "3");
        linkedList_time.add(map3);

        Map<String, Object> map4 = new HashMap<>();
        map4.put("text_time", "15:00");
        map4.put("text_content", "昨日开抢");
        map4.put("index", "4");
        linkedList_time.add(map4);

        Map<String, Object> map5 = new HashMap<>();
        map5.put("text_time", "20:00");
        map5.put("text_content", "昨日开抢");
        map5.put("index", "5");
        linkedList_time.add(map5);

        // Positions 5 to 9 are today's slots. The "已开抢" label set here is only a starting value,
        // since getTime rewrites these five.
        Map<String, Object> map6 = new HashMap<>();
        map6.put("text_time", "00:00");
        map6.put("text_content", "已开抢");
        map6.put("index", "6");
        linkedList_time.add(map6);

        Map<String, Object> map7 = new HashMap<>();
        map7.put("text_time", "10:00");
        map7.put("text_content", "已开抢");
        map7.put("index", "7");
        linkedList_time.add(map7);
        Map<String, Object> map8 = new HashMap<>();
        map8.put("text_time", "12:00");
        map8.put("text_content", "已开抢");
        map8.put("index", "8");
        linkedList_time.add(map8);

        Map<String, Object> map9 = new HashMap<>();
        map9.put("text_time", "15:00");
        map9.put("text_content", "已开抢");
        map9.put("index", "9");
        linkedList_time.add(map9);

        Map<String, Object> map10 = new HashMap<>();
        map10.put("text_time", "20:00");
        map10.put("text_content", "已开抢");
        map10.put("index", "10");
        linkedList_time.add(map10);

        // Positions 10 to 14 are tomorrow's slots, all labelled as tomorrow's sale.
        Map<String, Object> map11 = new HashMap<>();
        map11.put("text_time", "00:00");
        map11.put("text_content", "明日开抢");
        map11.put("index", "11");
        linkedList_time.add(map11);
        Map<String, Object> map12 = new HashMap<>();
        map12.put("text_time", "10:00");
        map12.put("text_content", "明日开抢");
        map12.put("index", "12");
        linkedList_time.add(map12);

        Map<String, Object> map13 = new HashMap<>();
        map13.put("text_time", "12:00");
        map13.put("text_content", "明日开抢");
        map13.put("index", "13");
        linkedList_time.add(map13);

        Map<String, Object> map14 = new HashMap<>();
        map14.put("text_time", "15:00");
        map14.put("text_content", "明日开抢");
        map14.put("index", "14");
        linkedList_time.add(map14);

        Map<String, Object> map15 = new HashMap<>();
        map15.put("text_time", "20:00");
        map15.put("text_content", "明日开抢");
        map15.put("index", "15");
        linkedList_time.add(map15);

    }

    /**
     * Finds today's running slot by comparing now with today's 10:00, 12:00, 15:00 and 20:00.
     * Every string is parsed with the same pattern, which has a tab between date and time. Strict
     * less-than means that at exactly 10:00 the 10:00 slot is already running.
     */
    private void getTime() {
        String nowTime = TimeUtils.getYmdhm();
        long forTime_now = TimeUtils.string2Milliseconds(nowTime, new SimpleDateFormat("yyyy-MM-dd\tHH:mm", Locale.getDefault()));
        // Before 10:00 the 00:00 slot runs and the four later slots are upcoming. Each get uses
        // index minus one: index 6, today's 00:00 slot, is at position 5.
        if (forTime_now < TimeUtils.string2Milliseconds(TimeUtils.getYmd() + "\t10:00", new SimpleDateFormat("yyyy-MM-dd\tHH:mm", Locale.getDefault()))) {
            flag_time = 5;
            linkedList_time.get(6 - 1).put("text_content", "正在快抢中");
            linkedList_time.get(7 - 1).put("text_content", "即将开抢");
            linkedList_time.get(8 - 1).put("text_content", "即将开抢");
            linkedList_time.get(9 - 1).put("text_content", "即将开抢");
            linkedList_time.get(10 - 1).put("text_content", "即将开抢");
        } else if (forTime_now < TimeUtils.string2Milliseconds(TimeUtils.getYmd() + "\t12:00", new SimpleDateFormat("yyyy-MM-dd\tHH:mm", Locale.getDefault()))) {
            flag_time = 6;
            linkedList_time.get(6 - 1).put("text_content", "已开抢");
            linkedList_time.get(7 - 1).put("text_content", "正在快抢中");
            linkedList_time.get(8 - 1).put("text_content", "即将开抢");
            linkedList_time.get(9 - 1).put("text_content", "即将开抢");
            linkedList_time.get(10 - 1).put("text_content", "即将开抢");
        } else if (forTime_now < TimeUtils.string2Milliseconds(TimeUtils.getYmd() + "\t15:00", new SimpleDateFormat("yyyy-MM-dd\tHH:mm", Locale.getDefault()))) {
            // For example, at 13:30 the first two tests fail and this one holds. flag_time becomes
            // 7, positions 5 and 6 read as started, position 7 (12:00) as running, and positions 8
            // and 9 as upcoming.
            flag_time = 7;
            linkedList_time.get(6 - 1).put("text_content", "已开抢");
            linkedList_time.get(7 - 1).put("text_content", "已开抢");
            linkedList_time.get(8 - 1).put("text_content", "正在快抢中");
            linkedList_time.get(9 - 1).put("text_content", "即将开抢");
            linkedList_time.get(10 - 1).put("text_content", "即将开抢");
        } else if (forTime_now < TimeUtils.string2Milliseconds(TimeUtils.getYmd() + "\t20:00", new SimpleDateFormat("yyyy-MM-dd\tHH:mm", Locale.getDefault()))) {
            flag_time = 8;
            linkedList_time.get(6 - 1).put("text_content", "已开抢");
            linkedList_time.get(7 - 1).put("text_content", "已开抢");
            linkedList_time.get(8 - 1).put("text_content", "已开抢");
            linkedList_time.get(9 - 1).put("text_content", "正在快抢中");
            linkedList_time.get(10 - 1).put("text_content", "即将开抢");
        } else {
            // From 20:00 to midnight the 20:00 slot runs and all of today's earlier slots read as
            // started.
            flag_time = 9;
            linkedList_time.get(6 - 1).put("text_content", "已开抢");
            linkedList_time.get(7 - 1).put("text_content", "已开抢");
            linkedList_time.get(8 - 1).put("text_content", "已开抢");
            linkedList_time.get(9 - 1).put("text_content", "已开抢");
            linkedList_time.get(10 - 1).put("text_content", "正在快抢中");
        }
    }


    @Override
    public void onGetShakeCompleted(List<GoodsBean> mShakeBeans) {
        mShakeAdapter.clear();
        mShakeAdapter.addAll(mShakeBeans);
    }

    @Override
    public void onScroll(int scrollY) {
        EventBusBean bean = new EventBusBean();
        float index = (float) scrollY / 300;
        bean.setIndex(index);
        bean.setView_name("HomeScroll");
        EventBus.getDefault().post(bean);
    }

    @Override
    public Context onGetContext() {
        return getContext();
    }

    @Override
    public Activity onGetActivity() {
        return getActivity();
    }

    @Override
    public void onInitBanner(DiyBannerBean bannerDataBeans) {
        mDiyBannerData = bannerDataBeans;
        Log.d("loading_state", "onInitBanner");
        mBanner.setPageTransformer(Transformer.Default);
        // A tapped page routes to its url with the title "无标题". A missing url, a missing Activity
        // or a bad position only prints the exception.
        mBanner.setOnItemClickListener((banner, model, view, position) -> {
            try {
                DiyBannerDataBean bean = Objects.requireNonNull(mDiyBannerData.getData()).get(position);
                RouterController.INSTANCE.go(Objects.requireNonNull(getActivity()), Objects.requireNonNull(bean.getUrl()), "无标题");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // Each page view is the root of layout_fresco_imageview, cast to SimpleDraweeView and
        // given the entry's image URL.
        mBanner.loadImage((banner, model, view, position) -> {
            try {
                DiyBannerDataBean bean = Objects.requireNonNull(mDiyBannerData.getData()).get(position);
                ((SimpleDraweeView) view).setImageURI(Uri.parse(bean.getImageUrl()));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        // Autoplay runs only with two or more entries. A null bean or null data throws
        // NullPointerException here, before any data is set, and this method does not catch it.
        mBanner.setAutoPlayAble(Objects.requireNonNull(Objects.requireNonNull(bannerDataBeans).getData()).size() > 1);
        mBanner.setIsClipChildrenMode(true);
        mBanner.setBannerData(R.layout.layout_fresco_imageview, bannerDataBeans.getData());
    }

    @Override
    public void onInitGridNine(DiyEntranceBean diyEntranceData) {
        if (diyEntranceData != null && diyEntranceData.getData() != null) {
            // Icons are circle-cropped and skip both the memory and the disk cache, so each bind
            // loads the image again. Loading is tied to the application context rather than the
            // fragment.
            mGridView.setImageLoader((context, url, imageView) -> {
                RequestOptions requestOptions = RequestOptions.circleCropTransform()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(TKApplication.getContext()).load(url).apply(requestOptions).into(imageView);
            });
            // A tap opens the url kept in model.obj in the goods web view, with the entry's name
            // as title.
            mGridView.setGridItemClickListener((position, model) -> {
                RouterController.INSTANCE.goGoodsWebView(Objects.requireNonNull(getContext()), model.obj.toString(), model.name);
            });
            models.clear();
            for (DiyEntranceDataBean liBean : diyEntranceData.getData()) {
                // Model takes name, description and image URL, and the entry's url is kept in obj
                // for the click listener.
                Model<String> model = new Model<>(liBean.getName(), liBean.getDesc(), liBean.getImageUrl());
                model.setObj(liBean.getUrl());
                models.add(model);
            }
            mGridView.init(models);
        }
        Log.d("loading_state", "onInitGridNine");
    }

    @Override
    public void onInitPromotionTopic(List<DiyGoodsItem> diyGoodsItems) {
        try {
            if (diyGoodsItems != null && diyGoodsItems.size() > 0) {
                for (int i = 0; i < diyGoodsItems.size(); i++) {
                    DiyGoodsItem item = diyGoodsItems.get(i);
                    View view = null;
                    if (item.getTheme() == 1) {
                        // contains matches any type with "special" inside it, not only the exact
                        // word; requireNonNull throws for a null type.
                        if (Objects.requireNonNull(item.getType()).contains("special")) {
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_common);
                            TextView textView = view.findViewById(R.id.title_tv);
                            RecyclerView recyclerView = view.findViewById(R.id.rv_diy);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            textView.setText(item.getTitle());
                            // Each section gets its own adapter, so it lists only its own goods.
                            adapter = new DiyGoodsAdapter(getContext(), "flag");
                            adapter.setOnClickListener(bean -> {
                                DetailBean detailBean = new DetailBean();
                                detailBean.setItemId(bean.getItem_id());
                                detailBean.setImg(bean.getImg());
                                detailBean.setType(bean.getType());
                                // nonTb is false only for goods type 1: type 1 gives false, and
                                // any other type gives true.
                                detailBean.setNonTb(bean.getType() != 1);
                                startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
                            });
                            ConstraintLayout constraintLayout = view.findViewById(R.id.cl_more);
                            // The "more" button routes to the first data entry's url with the
                            // section title. Without data it gets no listener, so tapping it does
                            // nothing.
                            if (item.getData() != null && item.getData().size() > 0) {
                                constraintLayout.setTag(item.getData().get(0));
                                constraintLayout.setOnClickListener(v -> {
                                    DiyBannerDataBean bean = (DiyBannerDataBean) v.getTag();
                                    RouterController.INSTANCE.go(TKApplication.getContext(), Objects.requireNonNull(bean.getUrl()), Objects.requireNonNull(item.getTitle()));
                                });
                            }
                            adapter.addAll(item.getList());
                            recyclerView.setAdapter(adapter);
                            recyclerView.setNestedScrollingEnabled(false);
                        } else {
                            final int spanCount = 2;
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_two);
                            RecyclerView recyclerView = view.findViewById(R.id.rv_diy);
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
                            // imageListAdapter is a single instance for the fragment. Every
                            // theme-1 non-special section is bound to it, and each clear and
                            // addAll replaces what all of them show.
                            imageListAdapter.setOnClickListener(this::jump);
                            recyclerView.setAdapter(imageListAdapter);
                            recyclerView.setNestedScrollingEnabled(false);
                            imageListAdapter.clear();
                            imageListAdapter.addAll(item.getData());
                        }
                    } else if (item.getTheme() == 2) {
                        if (Objects.requireNonNull(item.getType()).contains("special")) {
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_common);
                            TextView textView = view.findViewById(R.id.title_tv);
                            RecyclerView recyclerView = view.findViewById(R.id.rv_diy);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            textView.setText(item.getTitle());
                            diyGoodsAdapter3 = new DiyGoodsAdapter(getContext(), "volume");
                            diyGoodsAdapter3.setOnClickListener(bean -> {
                                DetailBean detailBean = new DetailBean();
                                detailBean.setItemId(bean.getItem_id());
                                detailBean.setImg(bean.getImg());
                                detailBean.setType(bean.getType());
                                detailBean.setNonTb(bean.getType() != 1);
                                startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
                            });
                            ConstraintLayout constraintLayout = view.findViewById(R.id.cl_more);
                            // The "more" button is hidden for theme 2; its listener is still set,
                            // but a hidden view takes no taps.
                            constraintLayout.setVisibility(View.GONE);
                            if (item.getData() != null && item.getData().size() > 0) {
                                constraintLayout.setTag(item.getData().get(0));
                                constraintLayout.setOnClickListener(v -> {
                                    DiyBannerDataBean bean = (DiyBannerDataBean) v.getTag();
                                    RouterController.INSTANCE.go(TKApplication.getContext(), Objects.requireNonNull(bean.getUrl()), Objects.requireNonNull(item.getTitle()));
                                });
                            }
                            diyGoodsAdapter3.addAll(item.getList());
                            recyclerView.setAdapter(diyGoodsAdapter3);
                            recyclerView.setNestedScrollingEnabled(false);
                        } else {
                            // Theme-2 non-special sections use a four-column grid bound to the
                            // single imageListAdapter2, so the same sharing rule as theme 1
                            // applies.
                            final int spanCount = 4;
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_two);
                            RecyclerView recyclerView = view.findViewById(R.id.rv_diy);
                            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), spanCount, RecyclerView.VERTICAL, false));
                            imageListAdapter2.setOnClickListener(this::jump);
                            recyclerView.setAdapter(imageListAdapter2);
                            recyclerView.setNestedScrollingEnabled(false);
                            imageListAdapter2.clear();
                            imageListAdapter2.addAll(item.getData());
                        }
                    } else if (item.getTheme() == 3) {
                        if (Objects.requireNonNull(item.getType()).contains("special")) {
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_common);
                            TextView textView = view.findViewById(R.id.title_tv);
                            RecyclerView recyclerView = view.findViewById(R.id.rv_diy);
                            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
                            textView.setText(item.getTitle());
                            diyGoodsAdapter3 = new DiyGoodsAdapter(getContext(), "volume");
                            diyGoodsAdapter3.setOnClickListener(bean -> {
                                DetailBean detailBean = new DetailBean();
                                detailBean.setItemId(bean.getItem_id());
                                detailBean.setImg(bean.getImg());
                                detailBean.setType(bean.getType());
                                detailBean.setNonTb(bean.getType() != 1);
                                startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
                            });
                            ConstraintLayout constraintLayout = view.findViewById(R.id.cl_more);
                            if (item.getData() != null && item.getData().size() > 0) {
                                constraintLayout.setTag(item.getData().get(0));
                                constraintLayout.setOnClickListener(v -> {
                                    DiyBannerDataBean bean = (DiyBannerDataBean) v.getTag();
                                    RouterController.INSTANCE.go(TKApplication.getContext(), Objects.requireNonNull(bean.getUrl()), Objects.requireNonNull(item.getTitle()));
                                });
                            }
                            diyGoodsAdapter3.addAll(item.getList());
                            recyclerView.setAdapter(diyGoodsAdapter3);
                            recyclerView.setNestedScrollingEnabled(false);
                        } else {
                            // Single-image section. It needs at least one data entry, because
                            // get(0) on empty data throws and stops the loop through the outer
                            // catch.
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_three);
                            ImageView imageView = view.findViewById(R.id.imageView);
                            Glide.with(getContext()).load(item.getData().get(0).getImageUrl()).into(imageView);
                            view.setOnClickListener(v -> {
                                String url = item.getData().get(0).getUrl();
                                RouterController.INSTANCE.go(getContext(), url);
                            });
                        }
                    } else if (item.getTheme() == 4) {
                        if (Objects.requireNonNull(item.getType()).contains("special")) {
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_common);
                            TextView textView = view.findViewById(R.id.title_tv);
                            ConstraintLayout constraintLayout = view.findViewById(R.id.cl_more);
                            if (item.getData() != null && item.getData().size() > 0) {
                                constraintLayout.setTag(item.getData().get(0));
                                constraintLayout.setOnClickListener(v -> {
                                    DiyBannerDataBean bean = (DiyBannerDataBean) v.getTag();
                                    RouterController.INSTANCE.go(TKApplication.getContext(), Objects.requireNonNull(bean.getUrl()), Objects.requireNonNull(item.getTitle()));
                                });
                            }
                            // Stored in a field so onResume can re-attach pickBabyAdapter.
                            // pickBabyAdapter is cleared and refilled here, so a later theme-4
                            // section replaces what this one shows.
                            mPickBabyListView = view.findViewById(R.id.rv_diy);
                            mPickBabyListView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                            textView.setText(item.getTitle());
                            pickBabyAdapter.setOnClickListener(bean -> {
                                DetailBean detailBean = new DetailBean();
                                detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
                                detailBean.setImg(bean.getImg());
                                detailBean.setType(bean.getType());
                                detailBean.setNonTb(bean.getType() != 1);
                                startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
                            });
                            pickBabyAdapter.clear();
                            pickBabyAdapter.addAll(item.getList());
                            mPickBabyListView.setAdapter(pickBabyAdapter);
                            mPickBabyListView.setNestedScrollingEnabled(false);
                        } else {
                            view = inflateView(getContext(), R.layout.home_diy_class_first_part_four);
                            ImageView imageView1 = view.findViewById(R.id.imageView1);
                            ImageView imageView2 = view.findViewById(R.id.imageView2);
                            ImageView imageView3 = view.findViewById(R.id.imageView3);
                            ImageView imageView4 = view.findViewById(R.id.imageView4);

                            // The four-image section needs at least four data entries. With fewer,
                            // get throws, and the outer catch ends the loop before this view is
                            // added.
                            String url1 = item.getData().get(0).getImageUrl();
                            String url2 = item.getData().get(1).getImageUrl();
                            String url3 = item.getData().get(2).getImageUrl();
                            String url4 = item.getData().get(3).getImageUrl();
                            RequestOptions requestOptions = new RequestOptions()
                                    .skipMemoryCache(true)
                                    .diskCacheStrategy(DiskCacheStrategy.NONE);
                            // Each image gets 20 px rounded corners and shows bg_hui_edittext
                            // until it loads.
                            RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(20)).placeholder(R.drawable.bg_hui_edittext);
                            Glide.with(TKApplication.getContext()).load(url1).apply(options).into(imageView1);
                            Glide.with(TKApplication.getContext()).load(url2).apply(options).into(imageView2);
                            Glide.with(TKApplication.getContext()).load(url3).apply(options).into(imageView3);
                            Glide.with(TKApplication.getContext()).load(url4).apply(options).into(imageView4);
                            // Each image routes to the url of its own data entry, read when it is
                            // tapped.
                            imageView1.setOnClickListener(v -> {
                                String url = item.getData().get(0).getUrl();
                                RouterController.INSTANCE.go(getContext(), url);
                            });
                            imageView2.setOnClickListener(v -> {
                                String url = item.getData().get(1).getUrl();
                                RouterController.INSTANCE.go(getContext(), url);
                            });
                            imageView3.setOnClickListener(v -> {
                                String url = item.getData().get(2).getUrl();
                                RouterController.INSTANCE.go(getContext(), url);
                            });
                            imageView4.setOnClickListener(v -> {
                                String url = item.getData().get(3).getUrl();
                                RouterController.INSTANCE.go(getContext(), url);
                            });
                        }
                    }
                    // view is assigned only for themes 1 to 4. Inserting at i keeps sections in
                    // server order and ahead of the "热销商品" section, which is appended at the end
                    // whenever it arrives.
                    mDiyContainer.addView(view, i);
                    // Sent once per section, so a layout with four sections sends four hot-sales
                    // requests for the current slot.
                    mChildHomeModel.requestMoreHotSales(false, hour_type);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        Log.d("loading_state", "onInitGridNine");
    }

    @Override
    public void onInitHotSalesCollections(List<GoodsBean> goodsBeans, boolean append) {
        // A time slot's goods (requestHotSales) are mapped by hand with img set, and only that
        // request reports an empty list: they fill the slot's list, not the "热销商品" section.
        if (goodsBeans != null && (goodsBeans.isEmpty() || goodsBeans.get(0).getImg() != null)) {
            mLtAdapter.clear();
            mLtAdapter.addAll(goodsBeans);
            return;
        }
        // Without append, the first result for this view builds the "热销商品" section; later results
        // refill its adapter. The section is built only once per view because mPickBabyListView1
        // stays set until onGetInstance resets it.
        if (!append) {
            if (mPickBabyListView1 == null) {
                View view = inflateView(getContext(), R.layout.home_diy_class_first_part_common);
                TextView textView = view.findViewById(R.id.title_tv);
                ConstraintLayout constraintLayout = view.findViewById(R.id.cl_more);
                // The section's "more" button is hidden, since this list has no data entry to
                // route to.
                constraintLayout.setVisibility(View.GONE);
                mPickBabyListView1 = view.findViewById(R.id.rv_diy);
                mPickBabyListView1.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
                textView.setText("热销商品");
                pickBabyAdapter1.setOnClickListener(bean -> {
                    DetailBean detailBean = new DetailBean();
                    detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
                    detailBean.setImg(bean.getImg());
                    detailBean.setType(bean.getType());
                    detailBean.setNonTb(bean.getType() != 1);
                    startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
                });
                pickBabyAdapter1.addAll(goodsBeans);
                mPickBabyListView1.setAdapter(pickBabyAdapter1);
                mPickBabyListView1.setNestedScrollingEnabled(false);
                // Added without an index, so it goes to the end of the container, after the DIY
                // sections.
                mDiyContainer.addView(view);
            } else {
                pickBabyAdapter1.clear();
                pickBabyAdapter1.addAll(goodsBeans);
            }
        } else {
            // append results add to the end of the existing list, which is how load-more grows it.
            pickBabyAdapter1.addAll(goodsBeans);
        }
    }

    /**
     * Inflating with a null root leaves the layout's root layout_ attributes unused. The container
     * supplies default layout params when the view is added.
     */
    View inflateView(Context context, @LayoutRes int resId) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return layoutInflater.inflate(resId, null);
    }

    /**
     * Routes a grid entry to its url. requireNonNull throws when the fragment has no Activity or
     * the entry has no url.
     */
    void jump(DiyBannerDataBean bean) {
        String url = bean.getUrl();
        RouterController.INSTANCE.go(Objects.requireNonNull(getActivity()), Objects.requireNonNull(url));
    }

    /**
     * Only sets the base class's init flag to true; it sends no request of its own.
     */
    @Override
    public void refresh() {
        setHasInit(true);
    }
}
