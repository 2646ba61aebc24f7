/*
 * Shows the user's saved goods as a paged list that supports pull-to-refresh and load-more. onInit
 * creates the progress dialog and then calls inView, which wires the adapter listeners and
 * requests the first page. getCollectionTab builds each request from the shared page field and
 * appends the parsed GoodsBean rows; when a load fails it steps page back. A tap opens the goods
 * detail screen, and a confirmed long press calls deleteCollection, which removes the row only
 * after the server accepts the delete. onDestroy cancels the OkGo requests tagged with this
 * activity.
 */
package com.brasatro.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.brasatro.app.R;
import com.brasatro.app.adapter.NewGoodsLvAdapter;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.CommonDialog;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionActivity extends BaseActivity implements View.OnClickListener {
    private EasyRecyclerView mRecyclerView;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * One-based page number shared by refresh, load-more and the error paths in getCollectionTab.
     */
    private int page = 1;
    private String strUrl = "";
    NewGoodsLvAdapter mAdapter;

    /**
     * Builds the Intent that callers use to open this screen.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MyCollectionActivity.class);
    }

    private void inView() {
        findViewById(R.id.backbtn).setOnClickListener(this);
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recycle_wulian);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));



        mAdapter = new NewGoodsLvAdapter(this);
        mRecyclerView.setAdapter(mAdapter);

        // Captured because inside the anonymous listeners below, this refers to the listener
        // rather than the activity.
        final MyCollectionActivity activity = this;
        /**
         * 最新商品详细页面
         */
        mAdapter.setOnClickListener(new com.brasatro.app.listener.IOnClickListener<GoodsBean>() {
            @Override
            public void onClick(GoodsBean goodsBean) {
                Intent intent = new Intent(activity, GoodsDetailActivity.class);
                // The detail screen gets item_id, not the row's own id, and receives type as a
                // string.
                intent.putExtra("id", goodsBean.getItem_id());
                intent.putExtra("type", String.valueOf(goodsBean.getType()));
                startActivity(intent);
            }
        });
        /**
         * 最新商品长按
         */
        mAdapter.setOnLongClickListener(new com.brasatro.app.listener.IOnLongClickListener<GoodsBean>() {
            @Override
            public void onLongClick(final GoodsBean goodsBean) {
                // Only a confirmed choice dismisses the dialog and starts the delete.
                CommonDialog dialog = new CommonDialog(activity,R.style.ShowDialog, "确定取消收藏?", new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            // The row's position is looked up when the user confirms, not when the
                            // dialog opens.
                            deleteCollection(mAdapter.getPosition(goodsBean));
                        }
                    }
                }).setTitle("提示");
                dialog.show();
            }
        });

        mAdapter.setMore(R.layout.view_more_progress, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // The page number is raised before the request and lowered again if the request
                // fails, so the next load-more asks for the same page.
                page++;
                getCollectionTab();
            }
            @Override
            public void onMoreClick() {

            }
        });
        // Resets to page 1 and empties the adapter first, so the refreshed first page replaces the
        // rows instead of being appended to them.
        mRecyclerView.setRefreshListener(() -> {
            page = 1;
            mAdapter.removeAll();
            getCollectionTab();
        });

        getCollectionTab();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backbtn:
                finish();
                break;
        }
    }

    /**
     * 获取收藏
     */
    private void getCollectionTab() {
        // Rebuilt on every load from the current page, sorted by id descending; the token comes
        // from the cache and is empty if none is stored.
        strUrl = "https://api.shop.example/v4/taoke/favourite?page=" + page + "&orderBy=id" + "&sortedBy=desc"+"&token=" + CacheData.getLoadCache(this).getString("token", "");
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                Log.d("CollectionTab", result);
                try {
                    JSONObject jsObject = new JSONObject(result);
                    if (jsObject.getInt("code") == Code.CODE_OK.getValue()) {
                        // The reply nests the rows twice: the outer data object holds its own data
                        // field containing the array.
                        JSONObject data = new JSONObject(jsObject.getString("data"));
                        JSONArray list = new JSONArray(data.getString("data"));
                        // The first page replaces whatever is shown, which also covers the first
                        // load, where no refresh has cleared the adapter.
                        if (page == 1){
                            mAdapter.clear();
                        }
                        ArrayList<GoodsBean> goodsBeen = new ArrayList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsons = list.optJSONObject(i);
                            GoodsBean am = new GoodsBean();
                            am.setImg(jsons.getString("pic_url"));
                            am.setId(jsons.getString("id"));
                            am.setTitle(jsons.getString("title"));
                            am.setPerson_num("月销" + jsons.getString("volume"));
                            am.setSelling_price(CacheData.deleteZero(jsons.getString("final_price")));
                            am.setPrice(CacheData.deleteZero(jsons.getString("price")));
                            // optString yields an empty string when the coupon field is absent, so
                            // a missing coupon does not abort the page.
                            am.setCoupon(jsons.optString("coupon_price"));
                            // A non-numeric type throws here; the catch below then shows the data
                            // error toast, and none of this page's rows are added.
                            am.setType(Integer.parseInt(jsons.getString("type")));
                            am.setItem_id(jsons.getString("item_id"));
                            // A missing or empty commission is shown as "0.0"; any other value is
                            // parsed as a double and formatted with the base class's decimal
                            // format.
                            am.setOther_price(EmptyUtils.isEmpty(jsons.optString("finalCommission")) ? "0.0" : getDecimalFormat().format(jsons.optDouble("finalCommission")));
                            goodsBeen.add(am);
                        }
                        // Rows are added only after the whole page has parsed, so a page is either
                        // shown in full or not at all.
                        mAdapter.addAll(goodsBeen);
                    } else {
                        ToastUtils.showShortToast(MyCollectionActivity.this, jsObject.getString("message"));
                        // A rejected load-more steps back one page so the next attempt asks for it
                        // again; page 1 is never lowered.
                        if (page > 1) {
                            page--;
                        }
                    }
                } catch (Exception e) {
                    // A parse failure does not roll page back, unlike the rejected and
                    // network-error paths.
                    e.printStackTrace();
                    ToastUtils.showShortToast(MyCollectionActivity.this, "数据异常");
                }
            }

            @Override
            public void onError(String errorCodeDesc) {
                ToastUtils.showShortToast(MyCollectionActivity.this, "网络异常");
                if (page > 1) {
                    page--;
                }
            }
        });
    }

    /**
     * 取消收藏
     */
    private void deleteCollection(final int position) {
        // Relies on the progress dialog that onInit creates before inView runs.
        showDialog();
        // The delete path uses the row's id, while the detail screen is opened with item_id.
        httpRequestModel.onDeleteHttpOkGo(this, "https://api.shop.example/v4/taoke/favourite/" +
                        mAdapter.getItem(position).getId() + "?token=" + CacheData.getLoadCache(this).getString("token", ""),
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        // Closed before parsing, so the progress dialog goes away on every reply.
                        dismissDialog();
                        try {
                            JSONObject jsObject = new JSONObject(result);
                            if (jsObject.getInt("code") == Code.CODE_OK.getValue()) {
                                // Uses the position captured at confirmation; the row is removed
                                // only after the server returns the OK code.
                                mAdapter.remove(position);
                            } else {
                                ToastUtils.showShortToast(MyCollectionActivity.this, jsObject.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(MyCollectionActivity.this, "数据异常");
                        }
                    }

                    @Override
                    public void onError(String errorCodeDesc) {
                        dismissDialog();
                        ToastUtils.showShortToast(MyCollectionActivity.this, "网络异常");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        // createDialog must run before any path that can call showDialog.
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_my_collection;
    }
}
