/*
 * Shows a paged product list that can switch between a linear list and a two-column grid, with a
 * category bar and a popup menu for sorting. onInit reads the type, shop_type, content and share
 * extras, builds the views in inView, loads the categories unless in keyword mode, and makes the
 * first request. Each load calls getUrl, which turns the shared fields page, sort, orderBy,
 * sortedBy and cat_id into strUrl. getGoodsTab, updateGoodsTab and moreGoodsTab then parse the
 * reply into list and refresh both adapters. A new sort or category resets page to 1 and reloads,
 * while load-more raises page and appends.
 */
package com.brasatro.app.ui;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.adapter.NewGoodsLvAdapter;
import com.brasatro.app.adapter.NewHomeGoodsAdapter;
import com.brasatro.app.adapter.RecyclerHorizAdapter;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.MyGridView;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品列表
 */
public class TbJdPdActivity extends BaseActivity implements View.OnClickListener {

    //标志UI变量
    private int ui_cat;
    private RecyclerView lv_list;
    private MyGridView gridView;
    private ImageView iv_more;
    private NewGoodsLvAdapter goodsLvAdapter;
    private NewHomeGoodsAdapter homeGoodsAdapter;
    /**
     * Holds the goods currently shown. Full loads and refreshes clear and refill it, load-more
     * appends to it, and the grid click handler indexes it by position, so it must stay in step
     * with what the grid shows.
     */
    private LinkedList<GoodsBean> list;
    private LinearLayout ll_nodata;
    private RefreshLayout refreshLayout;
    /**
     * Width in pixels handed to the grid adapter, computed once in onInit before inView builds
     * that adapter.
     */
    private int columnWidth;
    private TextView tv_search1, tv_search2, tv_search3, tv_search4, tv_search5, tv_search6;
    /**
     * Sent only in keyword mode (share 1). The category and coupon requests use orderBy and
     * sortedBy instead, so in that mode this value has no effect.
     */
    private int sort = 0;//商品排序
    private String orderBy = "";//排序字段 可选字段：volume(销量排序)/coupon_price(优惠券面额排序)/commission_rate（佣金比率排序）
    private String sortedBy = "desc";//排序顺序 升序：asc/降序：desc
    private PopupWindow popupWindow;
    private View mMenuView;
    private ImageView loading_img;
    private LinearLayout ll_loading;
    private String type;//商品类型
    private EditText et_search;
    private String content;//关键词
    private RecyclerView rv_cat;//分类
    private LinkedList<Map<String, Object>> linkedList_cat;//分类
    private LinearLayoutManager manager;
    private RecyclerHorizAdapter recyclerHorizAdapter;
    /**
     * Taken from the "share" extra. A value of 1 selects keyword-search mode: the search request,
     * no category bar, and a different place to read the page count.
     */
    private int is_share = 0;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private String shop_type = "1";//店铺类型
    /**
     * Starts at 1 and is reset to 1 by every new sort, category or refresh. Load-more raises it
     * before the request and lowers it again when that request fails.
     */
    private int page = 1;//页码
    /**
     * Read only by getGoodsTab, from the meta object of the reply. The load-more listener compares
     * page against it to decide whether another page exists.
     */
    private int totalPage = 1;//总页数
    /**
     * An empty value makes getUrl leave out the cat filter. The "全部" entry in the category bar
     * sets it back to empty.
     */
    private String cat_id = "";
    private DecimalFormat decimalFormat;
    /**
     * Rebuilt by getUrl right before each request, so it always reflects the page and sort values
     * at the moment of the call.
     */
    private String strUrl;
    /**
     * Filled in onInit from the default display. showPopWindow reads its width to place the menu
     * near the right edge.
     */
    private DisplayMetrics displayMetrics;

    @Override
    protected int onGetResId() {
        return R.layout.activity_tbjdpd;
    }

    /**
     * Binds the views, the popup menu and both adapters, and registers the refresh and load-more
     * listeners. It must run after list, linkedList_cat, columnWidth and content are set in
     * onInit, because it reads all four.
     */
    private void inView() {
        // Starts in list mode (2); 1 means grid. Both the toggle button and the load handlers
        // choose which view to show from this value.
        ui_cat = 2;
        findViewById(R.id.iv_back).setOnClickListener(this);
        et_search = findViewById(R.id.et_search);
        // Puts the keyword from the intent into the search box. It is null when the activity was
        // not opened from a search.
        et_search.setText(content);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        findViewById(R.id.iv_up_down_top).setOnClickListener(this);
        refreshLayout = findViewById(R.id.refreshLayout);
        ll_loading = findViewById(R.id.ll_loading);
        loading_img = findViewById(R.id.loading_img);
        ((AnimationDrawable) loading_img.getDrawable()).start();
        gridView = findViewById(R.id.gv_goods);
        lv_list = findViewById(R.id.lv_list);
        ll_nodata = findViewById(R.id.ll_nodata);
        // The popup content is inflated without a parent so it can serve as the PopupWindow's
        // view. Its six options are wired to this activity's onClick.
        mMenuView = getLayoutInflater().inflate(R.layout.pup_search, null);
        //搜索综合排序
        tv_search1 = mMenuView.findViewById(R.id.tv_search1);
        tv_search1.setOnClickListener(this);
        //搜索销量排序
        tv_search2 = mMenuView.findViewById(R.id.tv_search2);
        tv_search2.setOnClickListener(this);
        //搜索按优惠券面额排序
        tv_search3 = mMenuView.findViewById(R.id.tv_search3);
        tv_search3.setOnClickListener(this);
        //搜索按佣金排序
        tv_search4 = mMenuView.findViewById(R.id.tv_search4);
        tv_search4.setOnClickListener(this);
        //升序
        tv_search5 = mMenuView.findViewById(R.id.tv_search5);
        tv_search5.setOnClickListener(this);
        //降序
        tv_search6 = mMenuView.findViewById(R.id.tv_search6);
        tv_search6.setOnClickListener(this);
        //获得mMenuView的尺寸
        mMenuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // The popup is focusable and sized to its content. Its measured width, from the measure
        // call just above, is what showPopWindow uses for placement.
        popupWindow = new PopupWindow(mMenuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Closing the popup in any way restores full window opacity after the 0.5 dim that
        // showPopWindow sets.
        popupWindow.setOnDismissListener(() -> setBackgroundAlpha(1));
        //列表与平铺适配器
        goodsLvAdapter = new NewGoodsLvAdapter(this);
        lv_list.setAdapter(goodsLvAdapter);
        // The grid adapter is built around the same list instance that the loaders clear and
        // refill, so the loaders refresh it with notifyDataSetChanged. The list adapter is instead
        // refilled with clear and addAll.
        homeGoodsAdapter = new NewHomeGoodsAdapter(this, list, 1, columnWidth);
        gridView.setAdapter(homeGoodsAdapter);
        //设置第一个标签
        Map<String, Object> map = new HashMap<>();
        // This first "全部" entry has an empty text_id, so tapping it clears cat_id. getCat appends
        // the server categories after it.
        map.put("text_name", "全部");
        map.put("text_id", "");
        map.put("text_img", "");
        linkedList_cat.add(map);
        //下拉刷新
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh always goes back to the first page, keeping the current sort and
            // category, and skips the loading overlay.
            page = 1;
            updateGoodsTab();
        });
        //加载更多
        refreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Another page is fetched only while totalPage exceeds page. For example, with
            // totalPage 3, page 2 becomes 3 and loads, but at page 3 the user sees a toast and the
            // footer is closed.
            if (totalPage > page) {
                page++;
                moreGoodsTab();
            } else {
                ToastUtils.showShortToast(TbJdPdActivity.this, "没有更多数据");
                refreshLayout.finishLoadMore();
            }

        });
    }

    @Override
    protected void onInit() {
        // These collections and sizes must exist before inView runs, because inView adds to
        // linkedList_cat and passes list and columnWidth to the grid adapter.
        linkedList_cat = new LinkedList<>();
        displayMetrics = new DisplayMetrics();
        list = new LinkedList<>();
        // Half the screen width after subtracting padding6 on both sides, using integer division.
        // For example, 1080 px with a 12 px padding gives (1080 - 24) / 2 = 528.
        columnWidth = (getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelOffset(R.dimen.padding6) * 2) / 2;
        // Commission values are shown with exactly two decimals, rounded half up, so 3.456 becomes
        // "3.46" and 2 becomes "2.00".
        decimalFormat = new DecimalFormat("0.00");
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // type feeds every request and the detail screen. shop_type only enters the coupon request
        // when type is "1".
        type = getIntent().getStringExtra("type");
        shop_type = getIntent().getStringExtra("shop_type");
        content = getIntent().getStringExtra("content");
        is_share = getIntent().getIntExtra("share", 0);
        // The screen size is captured before inView so the popup placement can use it later.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        inView();
        // Keyword mode (share 1) searches without a category, so it has no category bar.
        if (is_share == 1) {
            findViewById(R.id.rv_cat).setVisibility(View.INVISIBLE);
        } else {
            getCat();
        }
        // The first load uses the defaults: sort 0, no orderBy, empty cat_id and page 1.
        getGoodsTab();

        //点击事件
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            // The grid reports clicks only while it is the visible view. The position indexes
            // list, which matches the grid's data.
            if (gridView.getVisibility() == View.VISIBLE)
                startActivity(new Intent(TbJdPdActivity.this, GoodsDetailActivity.class).putExtra("id", list.get(position).getItem_id()).putExtra("type", type));
        });
        watchSearch();
    }

    @Override
    public void onClick(View v) {
        // The sort options encode their choice as a sort code for keyword mode and as an
        // orderBy/sortedBy pair for the other modes. Each option dismisses the popup, highlights
        // itself in red, greys the other five, resets page to 1 and reloads.
        switch (v.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_more://列表/平铺
                // Flips between grid (1) and list (2) and swaps the icon. No reload happens,
                // because both adapters already hold the same goods.
                if (ui_cat == 1) {
                    ui_cat = 2;
                    iv_more.setImageResource(R.drawable.ui_grid);
                    gridView.setVisibility(View.GONE);
                    lv_list.setVisibility(View.VISIBLE);
                } else {
                    ui_cat = 1;
                    iv_more.setImageResource(R.drawable.ui_list);
                    gridView.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_up_down_top://筛选
                showPopWindow();
                break;
            case R.id.tv_search1://按综合排序
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, R.color.red));
                tv_search2.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                // Default order clears orderBy, so getUrl falls back to ordering by id descending.
                // sortedBy keeps its last value for later choices.
                orderBy = "";
                sort = 0;
                page = 1;
                getGoodsTab();
                break;
            case R.id.tv_search2://按销量排序
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, R.color.red));
                tv_search3.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                // The sales code depends on the current direction: 3 when ascending, 2 when
                // descending.
                orderBy = "volume";
                if (sortedBy.equals("asc")) {
                    sort = 3;
                } else {
                    sort = 2;
                }
                page = 1;
                getGoodsTab();
                break;
            case R.id.tv_search3://按优惠券面额排序
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, R.color.red));
                tv_search4.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                // The coupon code depends on the direction as well: 8 when ascending, 7 when
                // descending.
                orderBy = "coupon_price";
                if (sortedBy.equals("asc")) {
                    sort = 8;
                } else {
                    sort = 7;
                }
                page = 1;
                getGoodsTab();
                break;
            case R.id.tv_search4://按佣金排序
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, R.color.red));
                tv_search5.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                orderBy = "commission_rate";
                // The commission code is 6 in both directions, and sortedBy still travels with
                // orderBy in the coupon request.
                sort = 6;
                page = 1;
                getGoodsTab();
                break;
            case R.id.tv_search5://升序
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, R.color.red));
                tv_search6.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                // Ascending keeps the current orderBy and recomputes the code. With no orderBy it
                // is 4, volume gives 3, coupon_price gives 8, and anything else gives 6. For
                // example, choosing coupon while descending gives 7, and then tapping ascending
                // gives 8.
                sortedBy = "asc";
                if (EmptyUtils.isEmpty(orderBy)) {
                    sort = 4;
                } else {
                    if (orderBy.equals("volume")) {
                        sort = 3;
                    } else {
                        if (orderBy.equals("coupon_price")) {
                            sort = 8;
                        } else {
                            sort = 6;
                        }
                    }
                }
                page = 1;
                getGoodsTab();
                break;
            case R.id.tv_search6://降序
                dismissPopWindow();
                tv_search1.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search2.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search3.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search4.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search5.setTextColor(ContextCompat.getColor(this, R.color.text_color3));
                tv_search6.setTextColor(ContextCompat.getColor(this, R.color.red));
                // Descending mirrors the ascending branch: 5 with no orderBy, 2 for volume, 7 for
                // coupon_price, and 6 otherwise.
                sortedBy = "desc";
                if (EmptyUtils.isEmpty(orderBy)) {
                    sort = 5;
                } else {
                    if (orderBy.equals("volume")) {
                        sort = 2;
                    } else {
                        if (orderBy.equals("coupon_price")) {
                            sort = 7;
                        } else {
                            sort = 6;
                        }
                    }
                }
                page = 1;
                getGoodsTab();
                break;
            default:
                break;
        }
    }

    /**
     * 获取商品栏目
     */
    private void getCat() {
        // Requests the top-level categories for the current type, ordered by sort descending and
        // using the token from the cache. The results fill the horizontal category bar.
        httpRequestModel.onGetHttpOkGo(this, "https://api.shop.example/v4/taoke/category?token=" + CacheData.getLoadCache(this).getString("token", "") + "&search=parent_id:0;type:" + type + ";status:1&searchJoin=and&orderBy=sort&sortedBy=desc", new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CatTab", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a success code builds the bar. Any other code shows the server message,
                    // and the bar then has no adapter.
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject jsonObject1 = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(jsonObject1.getString("data"));
                        // Each category is appended after the "全部" placeholder as a name, id and
                        // logo map, which is the shape RecyclerHorizAdapter is given.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject2 = jsonArray.optJSONObject(i);
                            Map<String, Object> map = new HashMap<>();
                            map.put("text_name", jsonObject2.getString("name"));
                            map.put("text_id", jsonObject2.getString("id"));
                            map.put("text_img", jsonObject2.getString("logo"));
                            linkedList_cat.add(map);
                        }
                        // The layout manager is kept in a field because the click handler reads
                        // its visible positions.
                        rv_cat = findViewById(R.id.rv_cat);
                        manager = new LinearLayoutManager(TbJdPdActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rv_cat.setLayoutManager(manager);
                        recyclerHorizAdapter = new RecyclerHorizAdapter(TbJdPdActivity.this, linkedList_cat, 0);
                        recyclerHorizAdapter.setColorId(R.color.black);
                        rv_cat.setAdapter(recyclerHorizAdapter);
                        recyclerHorizAdapter.setOnItemClickListener(new RecyclerHorizAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int pos) {
                                //计算当前rv移动到pos到中心位置
                                int firstPos = manager.findFirstVisibleItemPosition();
                                int lastPos = manager.findLastVisibleItemPosition();
                                // Adapter positions are turned into child indexes relative to the
                                // visible range. The bar then scrolls by half the difference
                                // between the two children's left edges.
                                int firstMiddleLeft = rv_cat.getChildAt(pos - firstPos).getLeft();
                                int lastMiddleLeft = rv_cat.getChildAt(lastPos - pos).getLeft();
                                rv_cat.scrollBy((firstMiddleLeft - lastMiddleLeft) / 2, 0);
                                // After marking the chosen tab, the category id becomes the cat
                                // filter and the list reloads from page 1 with the current sort.
                                recyclerHorizAdapter.setNotify(pos);
                                cat_id = linkedList_cat.get(pos).get("text_id").toString();
                                page = 1;
                                getGoodsTab();
                            }

                            @Override
                            public void onLongClick(int pos) {

                            }
                        });
                    } else {
                        ToastUtils.showShortToast(TbJdPdActivity.this, jsonObject.getString("message"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String error) {

            }
        });
    }

    /**
     * 获取商品
     */
    private void getGoodsTab() {
        // Performs a full load with the loading overlay: it rebuilds the URL, replaces list with
        // the reply, updates totalPage, and picks the visible view. Any failure code, parse error
        // or network error leaves only the no-data view showing.
        getUrl();
        // The overlay is hidden as soon as a reply arrives, before parsing, so a parse error
        // cannot leave it stuck.
        ll_loading.setVisibility(View.VISIBLE);
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab", result);
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        JSONObject object1 = new JSONObject(object.getString("meta"));
                        // The two endpoints report the page count in different places:
                        // meta.last_page for keyword search, and meta.pagination.total_pages for
                        // the coupon list.
                        if (is_share == 1) {
                            totalPage = object1.getInt("last_page");
                        } else {
                            JSONObject object2 = new JSONObject(object1.getString("pagination"));
                            totalPage = object2.getInt("total_pages");
                        }
                        JSONArray jsonArray = new JSONArray(object.getString("data"));
                        // The old goods are dropped before the new page is added, so this load
                        // replaces the list rather than extending it.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(jsonObject1.getString("title"));
                            goodsBean.setImg(jsonObject1.getString("pic_url"));
                            goodsBean.setItem_id(jsonObject1.getString("item_id"));
                            // optInt gives 0 when the field is missing, so a good without a coupon
                            // shows "¥0".
                            goodsBean.setCoupon("¥" + jsonObject1.optInt("coupon_price"));
                            goodsBean.setPerson_num("月销" + jsonObject1.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZero(jsonObject1.getString("final_price")));
                            goodsBean.setPrice(CacheData.deleteZero(jsonObject1.getString("price")));
                            goodsBean.setType(jsonObject1.optInt("type"));
                            goodsBean.setShop_type(jsonObject1.optInt("shop_type"));
                            // A missing finalCommission gives an empty optString and shows "0.0".
                            // Otherwise the number goes through the two-decimal format.
                            goodsBean.setOther_price(EmptyUtils.isEmpty(jsonObject1.optString("finalCommission")) ? "0.0" : decimalFormat.format(jsonObject1.optDouble("finalCommission")));
                            list.add(goodsBean);
                        }
                        // An empty page shows the no-data view. Otherwise ui_cat chooses between
                        // the list and the grid.
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            if (ui_cat == 1) {
                                lv_list.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                            } else {
                                lv_list.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }
                        }
                        // The grid only needs a notify because it shares list. The linear adapter
                        // is cleared and given every item again.
                        homeGoodsAdapter.notifyDataSetChanged();
                        goodsLvAdapter.clear();
                        goodsLvAdapter.addAll(list);
                    } else {
                        ToastUtils.showShortToast(TbJdPdActivity.this, jsonObject.getString("message"));
                        // A non-success code still clears the screen to the no-data view. list
                        // itself is left as it was.
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(TbJdPdActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                // On network failure the overlay is removed and the no-data view replaces both
                // lists.
                ToastUtils.showShortToast(TbJdPdActivity.this, "网络异常");
                ll_loading.setVisibility(View.GONE);
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * 更新商品
     */
    private void updateGoodsTab() {
        // Same parsing as getGoodsTab but driven by pull-to-refresh. It closes the refresh header
        // and has no overlay. totalPage is not read here, so the value from the last full load
        // stays in force.
        getUrl();
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CouponTab", result);
                // The header is closed first, on both success and error, so the refresh spinner
                // always stops.
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(object.getString("data"));
                        // As in a full load, the refreshed first page replaces all goods.
                        list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(jsonObject1.getString("title"));
                            goodsBean.setImg(jsonObject1.getString("pic_url"));
                            goodsBean.setItem_id(jsonObject1.getString("item_id"));
                            goodsBean.setCoupon("¥" + jsonObject1.optInt("coupon_price"));
                            goodsBean.setPerson_num("月销" + jsonObject1.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZero(jsonObject1.getString("final_price")));
                            goodsBean.setPrice(CacheData.deleteZero(jsonObject1.getString("price")));
                            goodsBean.setType(jsonObject1.optInt("type"));
                            goodsBean.setShop_type(jsonObject1.optInt("shop_type"));
                            goodsBean.setOther_price(EmptyUtils.isEmpty(jsonObject1.optString("finalCommission")) ? "0.0" : decimalFormat.format(jsonObject1.optDouble("finalCommission")));
                            list.add(goodsBean);
                        }
                        if (list.size() == 0) {
                            ll_nodata.setVisibility(View.VISIBLE);
                            lv_list.setVisibility(View.GONE);
                            gridView.setVisibility(View.GONE);
                        } else {
                            ll_nodata.setVisibility(View.GONE);
                            if (ui_cat == 1) {
                                lv_list.setVisibility(View.GONE);
                                gridView.setVisibility(View.VISIBLE);
                            } else {
                                lv_list.setVisibility(View.VISIBLE);
                                gridView.setVisibility(View.GONE);
                            }

                        }

                        homeGoodsAdapter.notifyDataSetChanged();
                        goodsLvAdapter.clear();
                        goodsLvAdapter.addAll(list);
                    } else {
                        ToastUtils.showShortToast(TbJdPdActivity.this, jsonObject.getString("message"));
                        ll_nodata.setVisibility(View.VISIBLE);
                        lv_list.setVisibility(View.GONE);
                        gridView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(TbJdPdActivity.this, "数据异常");
                    ll_nodata.setVisibility(View.VISIBLE);
                    lv_list.setVisibility(View.GONE);
                    gridView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                ToastUtils.showShortToast(TbJdPdActivity.this, "网络异常");
                // A failed refresh hides both lists, even when goods from an earlier load are
                // still in list.
                ll_nodata.setVisibility(View.VISIBLE);
                lv_list.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 加载更多
     */
    private void moreGoodsTab() {
        // Fetches the page that the load-more listener just raised and appends it. On a network
        // error it steps page back down.
        getUrl();
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                refreshLayout.finishLoadMore();
                Log.d("CouponTab", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject object = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsonArray = new JSONArray(object.getString("data"));
                        // No clear here, so the new goods land after the ones already shown. For
                        // example, two pages of 20 give 40 items.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                            GoodsBean goodsBean = new GoodsBean();
                            goodsBean.setTitle(jsonObject1.getString("title"));
                            goodsBean.setImg(jsonObject1.getString("pic_url"));
                            goodsBean.setItem_id(jsonObject1.getString("item_id"));
                            goodsBean.setCoupon("¥" + jsonObject1.optInt("coupon_price"));
                            goodsBean.setPerson_num("月销" + jsonObject1.getString("volume"));
                            goodsBean.setSelling_price(CacheData.deleteZero(jsonObject1.getString("final_price")));
                            goodsBean.setPrice(CacheData.deleteZero(jsonObject1.getString("price")));
                            goodsBean.setType(jsonObject1.optInt("type"));
                            goodsBean.setShop_type(jsonObject1.optInt("shop_type"));
                            goodsBean.setOther_price(EmptyUtils.isEmpty(jsonObject1.optString("finalCommission")) ? "0.0" : decimalFormat.format(jsonObject1.optDouble("finalCommission")));
                            list.add(goodsBean);
                        }
                        // Both adapters are refreshed with the whole list, not just the new items.
                        homeGoodsAdapter.notifyDataSetChanged();
                        goodsLvAdapter.clear();
                        goodsLvAdapter.addAll(list);
                    } else {
                        // On a failure code the page is stepped back, so the next load-more asks
                        // for it again.
                        page--;
                        ToastUtils.showShortToast(TbJdPdActivity.this, jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(TbJdPdActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String error) {
                refreshLayout.finishLoadMore();
                // Lowering page undoes the increment from the listener, so a retry requests the
                // same page.
                page--;
                ToastUtils.showShortToast(TbJdPdActivity.this, "网络异常");
            }
        });
    }

    /**
     * PopupWindow展示框
     */
    public void showPopWindow() {
        //设置弹出窗体可点击
        popupWindow.setTouchable(true);
        // Touches outside the popup close it, which in turn fires the dismiss listener that
        // restores opacity.
        popupWindow.setOutsideTouchable(true);
        //设置弹出窗体的背景
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(this, R.color.transparent));
        //点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，设置其他控件变化等操作
        popupWindow.setBackgroundDrawable(dw);
        // Each tap toggles the popup. When showing it, the window is dimmed to half and the popup
        // is dropped below ll_cat_top, shifted right by screen width minus popup width minus 20.
        // For example, 1080 - 300 - 20 = 760 px.
        if (popupWindow.isShowing()) {
            //隐藏窗口
            popupWindow.dismiss();
        } else {
            //显示窗口
            setBackgroundAlpha(0.5f);
            //显示在顶部栏下方靠右位置
            popupWindow.showAsDropDown(findViewById(R.id.ll_cat_top), displayMetrics.widthPixels - popupWindow.getContentView().getMeasuredWidth() - 20, 0);
        }
    }

    //关闭PopupWindow
    public void dismissPopWindow() {
        // Called first by every sort option, so the popup closes before the reload starts.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * activity背景对透明度
     */
    private void setBackgroundAlpha(float bg) {
        // Sets the whole window's alpha: 0.5 while the popup is shown, and 1 from the dismiss
        // listener.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bg;
        // The dim-behind flag is added on every call, including the restore to 1.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    @Override
    protected void onDestroy() {
        // Cancels any OkGo requests tagged with this activity, so their callbacks do not act on
        // views that are being destroyed.
        super.onDestroy();
        //取消网络请求
        OkGo.getInstance().cancelTag(this);
    }

    //获取URL
    private void getUrl() {
        // Builds strUrl from the current mode and fields. Keyword mode sends content, sort and
        // page to the search endpoint. Otherwise the coupon endpoint is used with an optional cat
        // filter, orderBy/sortedBy or a default of id descending, and shop_type only when type is
        // "1".
        if (is_share == 1) {
            strUrl = "https://api.shop.example/v3/taoke/search?type=" + type + "&q=" + content + "&sort=" + sort + "&page=" + page;
        } else {
            // Example: type "2", cat_id "15", orderBy "volume", sortedBy "asc" and page 3 give the
            // filter parent_id:0;type:2;cat:15 with orderBy=volume&sortedBy=asc&page=3 and the
            // cached token.
            if (EmptyUtils.isEmpty(cat_id)) {
                if (EmptyUtils.isEmpty(orderBy)) {
                    // Only type "1" adds the shop_type term to the search filter. Every other type
                    // omits it.
                    if (type.equals("1")) {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    } else {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    }
                } else {
                    if (type.equals("1")) {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    } else {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    }
                }
            } else {
                if (EmptyUtils.isEmpty(orderBy)) {
                    if (type.equals("1")) {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    } else {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + "&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    }
                } else {
                    if (type.equals("1")) {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + ";shop_type:" + shop_type + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    } else {
                        strUrl = "https://api.shop.example/v4/taoke/coupon?search=parent_id:0;type:" + type + ";cat:" + cat_id + "&searchJoin=and&orderBy=" + orderBy + "&sortedBy=" + sortedBy + "&page=" + page + "&token=" + CacheData.getLoadCache(TbJdPdActivity.this).getString("token", "");
                    }
                }
            }
        }
    }

    //输入框点击搜索时跳转到搜索结果页
    public void watchSearch() {
        // A search key press opens a new instance of this same activity in keyword mode (share 1),
        // carrying the typed text and the current type.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                // Returning false for blank input lets the keyboard handle the action normally and
                // starts nothing.
                if (EmptyUtils.isEmpty(et_search.getText().toString())) {
                    return false;
                }
                startActivity(new Intent(TbJdPdActivity.this, TbJdPdActivity.class).putExtra("content", et_search.getText().toString()).putExtra("type", type).putExtra("share", 1));
                return true;
            }
            return false;
        });
    }
}
