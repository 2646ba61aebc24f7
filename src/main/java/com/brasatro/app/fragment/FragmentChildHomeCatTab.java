/*
 * Shows one product category as a grid of its sub-categories and a paged goods list from the
 * coupon endpoint, filtered by the category's Taobao id. newInstance stores the sub-categories and
 * the id as arguments, and onCreate reads them. onGetInstance wires the views, adapters and
 * refresh listeners. onInit then loads page 1 and fills the sub-category grid. The four sort tabs
 * reload page 1 through getGoodsTab, which records the sort in cat_by; pull-to-refresh and
 * load-more reuse that sort and the shared page counter. Every response goes into both adapters,
 * so the layout toggle only swaps which RecyclerView is visible.
 */
package com.brasatro.app.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasatro.app.R;
import com.brasatro.app.adapter.GoodsItemAdapter;
import com.brasatro.app.adapter.PickBabyAdapter;
import com.brasatro.app.adapter.SuperCatGvAdapter;
import com.brasatro.app.base.BaseTabFragment;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.FirstClassBean;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.bean.SecondClassBean;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ListViewForScrollView;
import com.brasatro.app.utils.MyGridView;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.views.SearchAfterView;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.soft.valravel.toastplus.ToastPlus;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentChildHomeCatTab extends BaseTabFragment implements View.OnClickListener {
    /**
     * Last URL built by updateGoodsTab or moreGoodsTab; each call rebuilds it.
     */
    String strUrl = "";
    /**
     * Sort query of the last getGoodsTab call, pasted unchanged into the refresh and load-more
     * URLs; for example getGoodsTab("volume","desc") gives "orderBy=volume&sortedBy=desc".
     */
    String cat_by;
    /**
     * Set in onInit from the screen width less padding on both sides: half of it here, seven
     * twenty-fourths of it in columnWidth_lv.
     */
    int columnWidth;
    int columnWidth_lv;
    TextView tv_tab1,tv_tab2,tv_tab3,tv_tab4,tv_jiange;
    MyGridView gridView,gv_home;
    LinearLayout ll_nodata,ll_loading;
    ImageView loading_img;
    ListViewForScrollView lv_all;
    LinkedList<GoodsBean> list;
    DecimalFormat decimalFormat;
    ImageView iv_tab1,iv_tab2,iv_tab3,iv_tab4,iv_tab6;
    RecyclerView lv_list,hr_list;
    GoodsItemAdapter goodsItemAdapter;
    PickBabyAdapter goodsHorAdapter;
    int ui_cat = 0;
    /**
     * Page count from the last getGoodsTab response; load-more goes on only while it is greater
     * than page.
     */
    int totalPage = 1;
    /**
     * Arguments are required, since onCreate reads them without a null check, so create the
     * fragment through a newInstance method.
     */
    public static FragmentChildHomeCatTab newInstance(ArrayList<SecondClassBean> second_class,int _taobao){
        FragmentChildHomeCatTab fragment = new FragmentChildHomeCatTab();
        Bundle bundle=new Bundle ();
        bundle.putSerializable("second_class", second_class);
        bundle.putInt("taobao",_taobao);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * A page for one first-level category: its sub-category grid and its goods by the Taobao
     * category id.
     */
    public static FragmentChildHomeCatTab newInstance(FirstClassBean item){
        // A null children list becomes an empty list and a null taobao id becomes 0, so onCreate
        // and getCatTab never get null here.
        return newInstance(item.getChildren() == null ? new ArrayList<>() : new ArrayList<>(item.getChildren()),
                item.getTaobao() == null ? 0 : item.getTaobao());
    }
    /**
     * Current 1-based page. getGoodsTab and pull-to-refresh reset it to 1, and load-more
     * increments it before moreGoodsTab builds its URL from it.
     */
    int page;
    HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    RefreshLayout refreshLayout;
    List<SecondClassBean> mSecondClassBean;
    private int mTaobao;
    int searchType = 1;
    List<GoodsBean> list_cat;
    /**
     * True shows the two-column lv_list and false shows the single-column hr_list; both hold the
     * same items, so switching needs no reload.
     */
    Boolean mLayoutIsGrid = true;
    /**
     * Direction for the next price-tab tap, flipped after each tap.
     */
    Boolean price_asc = false;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments ();
        // Missing means 0; this value becomes the cat: filter in every goods request.
        mTaobao = args.getInt("taobao",0);
        mSecondClassBean = (ArrayList) args.getSerializable("second_class");
    }

    @Override
    protected void onGetInstance(View view) {
        ui_cat = 1;
        page = 1;
        totalPage = 1;
        view.findViewById(R.id.lin_tab1).setOnClickListener(this);
        view.findViewById(R.id.lin_tab2).setOnClickListener(this);
        view.findViewById(R.id.lin_tab3).setOnClickListener(this);
        view.findViewById(R.id.lin_tab4).setOnClickListener(this);
        iv_tab6 = (ImageView)view.findViewById(R.id.iv_tab6);
        // The icon always shows the mode a tap would switch to: ui_list while the grid is visible,
        // ui_grid while the list is.
        iv_tab6.setOnClickListener(view1 -> {
            mLayoutIsGrid = !mLayoutIsGrid;
            if(mLayoutIsGrid){
                iv_tab6.setImageResource(R.drawable.ui_list);
                lv_list.setVisibility(View.VISIBLE);
                hr_list.setVisibility(View.GONE);
            }else{
                iv_tab6.setImageResource (R.mipmap.ui_grid);
                lv_list.setVisibility(View.GONE);
                hr_list.setVisibility(View.VISIBLE);
            }
        });
        tv_tab1 = (TextView)view.findViewById(R.id.tv_tab1);
        tv_tab2 = (TextView)view.findViewById(R.id.tv_tab2);
        tv_tab3 = (TextView)view.findViewById(R.id.tv_tab3);
        tv_tab4 = (TextView)view.findViewById(R.id.tv_tab4);
        iv_tab1 = (ImageView)view.findViewById(R.id.iv_tab1);
        iv_tab2 = (ImageView)view.findViewById(R.id.iv_tab2);
        iv_tab3 = (ImageView)view.findViewById(R.id.iv_tab3);
        iv_tab4 = (ImageView)view.findViewById(R.id.iv_tab4);
        iv_tab6 = (ImageView)view.findViewById(R.id.iv_tab6);
        lv_all = (ListViewForScrollView)view.findViewById(R.id.lv_all);
        gv_home = (MyGridView)view.findViewById(R.id.gv_home);
        tv_jiange = (TextView)view.findViewById(R.id.tv_jiange);
        refreshLayout = (RefreshLayout)view.findViewById(R.id.refreshLayout);
        ll_loading = (LinearLayout)view.findViewById(R.id.ll_loading);
        loading_img = (ImageView)view.findViewById(R.id.loading_img);
        // The cast requires the image's drawable to be an AnimationDrawable. It runs all the time
        // and is shown or hidden only through ll_loading.
        AnimationDrawable anim = (AnimationDrawable)loading_img .getDrawable();
        anim.start();
        gridView = (MyGridView)view.findViewById(R.id.gv_goods);
        lv_list = (RecyclerView)view.findViewById(R.id.lv_list);
        hr_list = view.findViewById(R.id.hr_list);
        ll_nodata = (LinearLayout)view.findViewById(R.id.ll_nodata);
        // Resets to page 1 and refetches with the current sort; totalPage keeps the value from the
        // last getGoodsTab.
        refreshLayout.setOnRefreshListener(refreshLayout -> {
            page = 1;
            updateGoodsTab();
        });
        refreshLayout.setOnLoadMoreListener(refreshLayout1 -> {
            // With total_pages 3 and page 1, two load-mores fetch pages 2 and 3; a third shows the
            // no-more-data toast and stops the footer at once.
            if(totalPage > page){
                page ++;
                moreGoodsTab();
            }else{
                ToastUtils.showShortToast(getActivity(),"没有更多数据");
                refreshLayout1.finishLoadMore();
            }
        });

        goodsItemAdapter = new GoodsItemAdapter( getActivity());
        // Opens the detail screen with type 1, the image and the item id; requireNonNull throws if
        // a goods item has no id. The list adapter below does the same.
        goodsItemAdapter.setOnClickListener(bean -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setImg(bean.getImg());
            detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
            startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });
        // Lets the enclosing scrolling parent drive scrolling instead of this RecyclerView.
        lv_list.setNestedScrollingEnabled(false);
        // Grid mode shows two goods per row.
        lv_list.setLayoutManager(new GridLayoutManager(getContext(), 2, LinearLayoutManager.VERTICAL, false));
        lv_list.setAdapter(goodsItemAdapter);
        goodsHorAdapter = new PickBabyAdapter(Objects.requireNonNull(getContext()));
        goodsHorAdapter.setOnClickListener(bean -> {
            DetailBean detailBean = new DetailBean();
            detailBean.setType(1);
            detailBean.setImg(bean.getImg());
            detailBean.setItemId(Objects.requireNonNull(bean.getItem_id()));
            startActivity(GoodsDetailActivity.newIntent(getActivity(), detailBean));
        });
        hr_list.setNestedScrollingEnabled(false);
        // List mode shows one goods item per row.
        hr_list.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        hr_list.setAdapter(goodsHorAdapter);

        }

    @Override
    protected void onInit(View view) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int screenWidthPx = dm.widthPixels;
        // For example, a 1080 px screen with 12 px padding leaves 1056, which gives columnWidth
        // 528 and columnWidth_lv 1056*7/24 = 308.
        screenWidthPx = screenWidthPx - getResources().getDimensionPixelOffset(R.dimen.padding6)*2;
        columnWidth = screenWidthPx/2;
        columnWidth_lv = screenWidthPx*7/24;
        list=new LinkedList<>();
        decimalFormat = new DecimalFormat("0.00");
        // HALF_UP rounds ties upward: 0.125 formats as "0.13", where HALF_EVEN would give "0.12".
        decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
        // inData must run before getCatTab, because it creates list_cat, which getCatTab fills.
        inData();
        getCatTab();
    }

    void inData(){
        // The initial load uses id descending, the same sort as the first tab, which starts out
        // highlighted.
        getGoodsTab("id","desc");
        list_cat = new ArrayList<>();
        gv_home.setOnItemClickListener((adapterView, view, i, l) -> {
            // Position i maps straight into mSecondClassBean because getCatTab builds the grid
            // items in the same order.
            startActivity(SearchAfterView.Companion.newIntent(getActivity(), mSecondClassBean.get(i).getName()));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Setting the adapter again makes the RecyclerView rebind its rows. The null checks skip
        // this before onGetInstance has created the views and adapters.
        if(lv_list != null && goodsItemAdapter != null) {
            lv_list.setAdapter(goodsItemAdapter);
        }
        if(hr_list != null && goodsHorAdapter != null) {
            hr_list.setAdapter(goodsHorAdapter);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Each tab highlights its own label, resets the other three and reloads page 1 with
            // its sort: id, commission_rate and volume, all descending.
            case R.id.lin_tab1:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                getGoodsTab("id","desc");
                break;
            case R.id.lin_tab2:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                getGoodsTab("commission_rate","desc");
                break;
            case R.id.lin_tab3:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                getGoodsTab("volume","desc");
                break;
            case R.id.lin_tab4:
                tv_tab1.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab2.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab3.setTextColor(ContextCompat.getColor(getActivity(), R.color.text_color1));
                tv_tab4.setTextColor(ContextCompat.getColor(getActivity(), R.color.tab_selected_color));
                // The sort is chosen before the flip: the first tap sorts by price descending, the
                // second ascending, the third descending again.
                getGoodsTab("final_price",price_asc ? "asc" : "desc");
                price_asc = !price_asc;
                break;
            default:
                break;
        }
    }

    /**
     * Loads page 1 for the chosen sort and replaces both lists; refresh and load-more keep the sort.
     */
    void getGoodsTab(String orderBy, String sortedBy){
        // cat_by is recorded before the request, so a refresh or load-more started while it is in
        // flight already uses the new sort.
        cat_by = "orderBy=" + orderBy + "&sortedBy=" + sortedBy;
        // Resets paging so the next load-more asks for page 2 of this sort.
        page = 1;
        ll_loading.setVisibility(View.VISIBLE);
        Map<String, String> params = new LinkedHashMap<>();
        params.put("orderBy",orderBy);
        params.put("page","1");
        // A Taobao id of 16 gives "cat:16;type:1".
        params.put("search",String.format("cat:%s;type:1", mTaobao));
        params.put("searchJoin","and");
        params.put("sortedBy",sortedBy);
        // The token comes from the cached login data and is an empty string when none is stored.
        params.put("token",CacheData.getLoadCache(getActivity()).getString("token",""));
        params.put("limit","10");
        HttpRequest.INSTANCE.BeginGet("https://api.shop.example/v4/taoke/coupon", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed( String requestData) {
                Log.d("CouponTab", requestData);
                ll_loading.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(requestData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if(code == Code.CODE_OK.getValue()){
                        // The response nests items at data.data and the page count at
                        // data.meta.pagination.total_pages; a missing level throws, and the catch
                        // below handles it.
                        JSONArray data = jsonObject.optJSONObject("data").optJSONArray("data");
                        JSONObject pagination = jsonObject.optJSONObject("data").optJSONObject("meta").optJSONObject("pagination");
                        totalPage = pagination.optInt("total_pages");
                        // Both adapters are cleared first, so page 1 replaces the old items
                        // instead of adding to them.
                        goodsHorAdapter.clear();
                        goodsItemAdapter.clear();
                        for (int i = 0; i < data.length(); i++) {
                            String jo = data.optString(i);
                            GoodsBean item_data;
                            // optString turns each array element back into JSON text, and Gson
                            // maps it onto a GoodsBean.
                            item_data = new Gson().fromJson(jo, GoodsBean.class);
                            goodsHorAdapter.add(item_data);
                            goodsItemAdapter.add(item_data);
                        }
                        goodsItemAdapter.notifyDataSetChanged();
                        goodsHorAdapter.notifyDataSetChanged();
                    }else {
                        ToastPlus.Companion.show(TKApplication.getContext(),msg, Gravity.CENTER, false);
                    }
                } catch (Exception e) {
                    // Parse errors are only printed; no toast is shown and the loading view is
                    // already hidden.
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailed() {
                ll_loading.setVisibility(View.GONE);
                ToastUtils.showShortToast(getActivity(),getString(R.string.net_request_failed));
            }
        });
    }

    /**
     * Pull-to-refresh: rebuilds page 1 and replaces both lists. The URL adds shop_type:1, unlike
     * getGoodsTab, and pages by 10 like it; cat_by holds the selected tab's sort.
     */
    void updateGoodsTab(){
        // With no sort recorded, the URL falls back to id descending, the first tab's sort.
        if(EmptyUtils.isEmpty(cat_by)) {
            strUrl = "https://api.shop.example/v4/taoke/coupon?search=type:1;shop_type:1;cat:"+mTaobao+"&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&limit=10&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");
        }else{
            strUrl = "https://api.shop.example/v4/taoke/coupon?search=type:1;shop_type:1;cat:"+mTaobao+"&searchJoin=and&"+cat_by+"&page="+page+"&limit=10&token="+CacheData.getLoadCache(getActivity()).getString("token","");
        }
        httpRequestModel.onGetHttpOkGo(getActivity(), strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String requestData) {
                Log.d("CouponTab", requestData);
                // The refresh indicator is stopped first on both the success and the error path,
                // so it never stays spinning.
                refreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject = new JSONObject(requestData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if(code == Code.CODE_OK.getValue()){
                        // getString on the nested object returns its JSON text, which is parsed
                        // again. totalPage is not read from this response.
                        JSONObject _data = new JSONObject(jsonObject.getString("data"));
                        JSONArray data = new JSONArray(_data.getString("data"));
                        goodsHorAdapter.clear();
                        goodsItemAdapter.clear();
                        for (int i = 0; i < data.length(); i++) {
                            String jo = data.optString(i);
                            GoodsBean item_data;
                            item_data = new Gson().fromJson(jo, GoodsBean.class);
                            goodsHorAdapter.add(item_data);
                            goodsItemAdapter.add(item_data);
                        }
                        goodsHorAdapter.notifyDataSetChanged();
                        goodsItemAdapter.notifyDataSetChanged();
                    }else {
                        ToastPlus.Companion.show(TKApplication.getContext(),msg, Gravity.CENTER, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                refreshLayout.finishRefresh();
                ToastPlus.Companion.show(TKApplication.getContext(),error, Gravity.CENTER, false);
            }
        });
    }

    /**
     * Fetches page, which the load-more listener has already incremented, with the same filter and
     * sort as updateGoodsTab, and adds the result to the existing items.
     */
    void moreGoodsTab(){
        if(EmptyUtils.isEmpty(cat_by)) {
            strUrl = "https://api.shop.example/v4/taoke/coupon?search=type:1;shop_type:1;cat:"+mTaobao+"&searchJoin=and&orderBy=id&sortedBy=desc&page=" + page + "&limit=10&token=" + CacheData.getLoadCache(getActivity()).getString("token", "");
        }else{
            strUrl = "https://api.shop.example/v4/taoke/coupon?search=type:1;shop_type:1;cat:"+mTaobao+"&searchJoin=and&"+cat_by+"&page="+page+"&limit=10&token="+CacheData.getLoadCache(getActivity()).getString("token","");
        }
        httpRequestModel.onGetHttpOkGo(getActivity(), strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String requestData) {
                refreshLayout.finishLoadMore();
                Log.d("CouponTab", requestData);
                try {
                    JSONObject jsonObject = new JSONObject(requestData);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.optString("message");
                    if(code == Code.CODE_OK.getValue()){
                        JSONObject _data = new JSONObject(jsonObject.getString("data"));
                        JSONArray data = new JSONArray(_data.getString("data"));
                        // There is no clear here, so the new page's items go after those already
                        // shown in both adapters.
                        for (int i = 0; i < data.length(); i++) {
                            String jo = data.optString(i);
                            GoodsBean item_data;
                            item_data = new Gson().fromJson(jo, GoodsBean.class);
                            goodsHorAdapter.add(item_data);
                            goodsItemAdapter.add(item_data);
                        }
                        goodsHorAdapter.notifyDataSetChanged();
                        goodsItemAdapter.notifyDataSetChanged();
                    }else {
                        ToastPlus.Companion.show(TKApplication.getContext(),msg, Gravity.CENTER, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(String error) {
                refreshLayout.finishLoadMore();
                ToastPlus.Companion.show(TKApplication.getContext(),error, Gravity.CENTER, false);
            }
        });
    }

    /**
     * Turns each sub-category into a GoodsBean that carries only a title (its name) and an image
     * (its logo), in list order, so grid positions match mSecondClassBean indexes. An empty list
     * gives an empty grid.
     */
    void getCatTab(){
        for (SecondClassBean class1 : mSecondClassBean) {
            try {
                GoodsBean item_data = new GoodsBean();
                item_data.setTitle(class1.getName());
                item_data.setImg(class1.getLogo());
                list_cat.add(item_data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SuperCatGvAdapter mGvAdapter = new SuperCatGvAdapter(getActivity(),list_cat);
        gv_home.setAdapter(mGvAdapter);
    }

    @Override
    public void refresh() {
        // Only calls setHasInit(true); no request is made here.
        setHasInit(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected int onGetViewResId() {
        // Both RecyclerViews, the sub-category grid, the sort tabs and the loading and refresh
        // views are looked up in this layout.
        return R.layout.fragment_child_home_tab;
    }
}
