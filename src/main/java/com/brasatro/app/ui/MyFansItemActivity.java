/*
 * Lists the friends of one fan, passed in through the launching Intent, page by page from the user
 * friends service. start packs the FanBean as a serializable extra. inView reads it back, titles
 * the screen with the fan's nickname, and starts the first load by posting a refresh to the swipe
 * layout. getFansTab builds each request from the shared page and strId fields, appends the parsed
 * FanBean rows, and updates the count label and the empty view. Refresh resets page to 1 and
 * load-more raises it.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.brasatro.app.R;
import com.brasatro.app.adapter.MyFansAdapter;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.FanBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansItemActivity extends BaseActivity{
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private EasyRecyclerView mRecyclerView;
    private String strUrl;
    private MyFansAdapter myFansAdapter;
    /**
     * Starts at 0; the refresh listener sets it to 1 before the first request is sent.
     */
    private int page;
    /**
     * Holds last_page from the reply's meta object.
     */
    private int totalPage = 1;
    FanBean mFanBean;

    private TextView tv_fans_num;
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private TextView tv_tab1_line;
    private TextView tv_tab2_line;
    private TextView tv_tab3_line;
    /**
     * Id of the fan whose friends are requested, sent as inviter_id.
     */
    private String strId="";
    /**
     * Set to "1" in inView; it selects which label text the fan count uses.
     */
    private String level;
    private LinearLayout ll_nodata;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public static void start(Context context,FanBean fanBean) {
        Intent intent = new Intent(context, MyFansItemActivity.class);
        intent.putExtra("fan",fanBean);
        context.startActivity(intent);
    }

    private void inView(){
        // Launching this screen without the "fan" extra leaves mFanBean null, and the next line
        // then throws; start always supplies the extra.
        mFanBean= (FanBean) getIntent().getSerializableExtra("fan");
        strId=mFanBean.getId()+"";
        level="1";
        final MyFansItemActivity activity = this;
        findViewById(R.id.tv_back).setOnClickListener(view -> activity.finish());
        ((TextView)findViewById(R.id.tv_title)).setText(mFanBean.getNickname());
        tv_fans_num = (TextView) findViewById(R.id.tv_fans_num);
        ll_nodata= (LinearLayout) findViewById(R.id.ll_nodata);
        mRecyclerView = (EasyRecyclerView) findViewById(R.id.recycle_wulian);

        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setReverseLayout(false);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        // Clears the rows, resets to page 1 and re-reads the inviter id from the passed fan, then
        // loads.
        refreshListener = () -> {
            myFansAdapter. clear();
            page = 1;
            strId=mFanBean.getId()+"";
            getFansTab();
        };
        myFansAdapter = new MyFansAdapter(this.getBaseContext());
        myFansAdapter.setMore(R.layout.view_more_progress, new RecyclerArrayAdapter.OnMoreListener() {
            @Override
            public void onMoreShow() {
                // Raises the page and fetches it; a failed load leaves page at the raised value.
                page++;
                getFansTab();
            }

            @Override
            public void onMoreClick() {

            }
        });
        mRecyclerView.setRefreshListener(refreshListener);
        mRecyclerView.setAdapter(myFansAdapter);
        // Posted so it runs once the swipe view is attached; it shows the spinner and calls the
        // listener directly to perform the first load.
        mRecyclerView.getSwipeToRefresh().post(() -> {
            myFansAdapter.clear();
            mRecyclerView.setRefreshing(true);
            refreshListener.onRefresh();
        });
    }

    /**
     *  我的 粉丝
     */
    private void getFansTab() {
        // Both branches build the same request, asking for level 1 friends of the inviter in
        // strId.
        if(EmptyUtils.isEmpty(level)){
            strUrl = "https://api.shop.example/v4/user/friends?token="
                    + CacheData.getLoadCache(this).getString("token", "") + "&page=" + page+"&inviter_id="+strId+"&level=1";

        }else{
            strUrl = "https://api.shop.example/v4/user/friends?token="
                    + CacheData.getLoadCache(this).getString("token", "") + "&page=" + page+"&inviter_id="+strId+"&level="+1;
        }
        httpRequestModel.onGetHttpOkGo(this, strUrl, new RequestCallBack() {
            @Override
            public void onSuccess(String result) {
                // The spinner stops before parsing, so it stops on every reply, including rejected
                // and unparsable ones.
                mRecyclerView.setRefreshing(false);
                Log.d("MyFansTab", result);
                try {
                    JSONObject jsObject = new JSONObject(result);
                    if (jsObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject data = new JSONObject(jsObject.getString("data"));
                        JSONObject meta = new JSONObject(data.getString("meta"));
                        // Only last_page is read from meta.
                        totalPage = meta.getInt("last_page");
                        JSONArray list = new JSONArray(data.getString("data"));
                        List<FanBean> fanList = new LinkedList<>();
                        for (int i = 0; i < list.length(); i++) {
                            JSONObject jsons = list.optJSONObject(i);
                            // opt getters give 0 or an empty string for missing fields, so a
                            // sparse entry still becomes a row.
                            FanBean fanBean = new FanBean(jsons.optInt("id"),jsons.optString("phone"),
                                    jsons.optString("nickname"),
                                    jsons.optString("headimgurl"),jsons.optInt("friends_count"),
                                    jsons.optString("inviter_id"),jsons.optString("updated_at"));
                            fanList.add(fanBean);
                        }
                        // Appended to the rows already loaded; a refresh has cleared them before
                        // page 1 arrives.
                        myFansAdapter.addAll(fanList);

                        // The label counts rows loaded so far, not a server total: after pages of
                        // 10 and then 4 rows it shows 14.
                        if(level.equals("1")){
                            tv_fans_num.setText("直属粉丝:\t"+myFansAdapter.getCount());
                        }else if(level.equals("2")){
                            tv_fans_num.setText("团队粉丝:\t"+myFansAdapter.getCount());
                        }else {
                            tv_fans_num.setText("推荐粉丝:\t"+myFansAdapter.getCount());
                        }
                        // The empty view shows while no rows are loaded and hides once some are.
                        if(myFansAdapter.getCount()<1){
                            ll_nodata.setVisibility(View.VISIBLE);
                        }else{
                            ll_nodata.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtils.showShortToast(MyFansItemActivity.this, jsObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(MyFansItemActivity.this, "数据异常");
                }
            }
            @Override
            public void onError(String errorCodeDesc) {
                ToastUtils.showShortToast(MyFansItemActivity.this, "网络异常");
                // Stops the spinner on a network failure; page is not rolled back.
                mRecyclerView.setRefreshing(false);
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
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_my_fans_item;
    }
}
