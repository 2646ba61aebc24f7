/*
 * Runs the search screen, which has a text box, past searches stored in the default Realm, and hot
 * keywords fetched over HTTP. onInit binds the views, loads history from Realm into list_history
 * and builds its labels, then requests the hot keywords. A search tap stores a new query before
 * opening the results screen, and a tap on any label opens results for that label's text. History
 * lives both in Realm and in list_history: getHistoryData rebuilds the list and labels from Realm
 * after each save, and clearHistoryData empties both.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dpizarro.autolabel.library.AutoLabelUI;
import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.GuessLikeBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.views.SearchAfterView;
import com.lzy.okgo.OkGo;

import io.realm.Realm;
import io.realm.RealmResults;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Hot keywords parsed from the server response, one label in label_like per entry.
     */
    List<GuessLikeBean> list_like;
    AutoLabelUI label_like;
    /**
     * Opened lazily by getHistoryData or clearHistoryData; saveHistoryData uses it without a null
     * check, which works because onInit calls getHistoryData first.
     */
    private Realm realm;
    private TextView tv_clear_history, tv_history;
    /**
     * Unmanaged copies of the stored history, used for the duplicate check before saving.
     */
    private List<GuessLikeBean> list_history;
    private AutoLabelUI label_history;
    /**
     * Reset to true on each search tap and set false when the query already exists in history.
     */
    private boolean isSave = true;
    private EditText et_search;//搜索框
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();


    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a context that is not an
     * activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private void inView() {
        findViewById(R.id.tv_search_btn).setOnClickListener(this);
        label_like = findViewById(R.id.label_like);
        et_search = findViewById(R.id.et_search);
        label_history = findViewById(R.id.label_history);
        tv_history = findViewById(R.id.tv_history);
        // Both history headers start hidden and only become visible once getHistoryData finds at
        // least one entry.
        tv_history.setVisibility(View.GONE);
        tv_clear_history = findViewById(R.id.tv_clear_history);
        tv_clear_history.setVisibility(View.GONE);
        tv_clear_history.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search_btn:
                // Empty input shows a short toast and opens nothing.
                if (!EmptyUtils.isEmpty(et_search.getText().toString())) {
                    isSave = true;
                    // The comparison is exact and case-sensitive, so "Shoes" and "shoes" are
                    // stored as two entries. Skipping the save on a match also avoids creating a
                    // second Realm object with the same primary key.
                    for (int i = 0; i < list_history.size(); i++) {
                        if (et_search.getText().toString().equals(list_history.get(i).getName())) {
                            isSave = false;
                            break;
                        }
                    }
                    if (isSave) {
                        saveHistoryData();
                        // Reloads from Realm so the new query appears as a history label right
                        // away.
                        getHistoryData();
                    }
                    // The results screen opens whether or not the query was new.
                    startActivity(SearchAfterView.Companion.newIntent(SearchActivity.this, et_search.getText().toString()));
                } else {
                    ToastUtils.showShortToast(SearchActivity.this, "填写搜索内容");
                }
                break;
            case R.id.tv_clear_history:
                clearHistoryData();
                break;
            case R.id.iv_back:
                hideKeyboard();
                finish();
                break;
        }
    }



    @Override
    protected int onGetResId() {
        return R.layout.activity_search;
    }


    @Override
    protected void onInit() {
        list_like = new ArrayList<>();
        list_history = new ArrayList<>();
        inView();
        // Must run before any save, because it is what opens realm.
        getHistoryData();
        getHot();
    }


    private void getHistoryData() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        RealmResults<GuessLikeBean> searchHistories = realm.where(GuessLikeBean.class).findAll();
        if (searchHistories == null) {
            tv_history.setVisibility(View.GONE);
            tv_clear_history.setVisibility(View.GONE);
        } else {
            list_history.clear();
            // copyFromRealm detaches the objects, so list_history is a snapshot and does not
            // update live when Realm changes.
            list_history.addAll(realm.copyFromRealm(searchHistories));
            if (list_history.size() == 0) {
                tv_history.setVisibility(View.GONE);
                tv_clear_history.setVisibility(View.GONE);
            } else {
                tv_history.setVisibility(View.VISIBLE);
                tv_clear_history.setVisibility(View.VISIBLE);
                // Existing labels are cleared before re-adding so repeated reloads don't duplicate
                // them; the label limit equals the list size, so with 5 stored entries all 5 are
                // shown.
                label_history.clear();
                label_history.setShowCross(false);
                label_history.setMaxLabels(list_history.size());
                label_history.setBackgroundResource(R.drawable.bg_qianhui_edittext);
                label_history.setIsCheck(R.drawable.bg_red_edittext);
                label_history.setNoCheck(R.drawable.bg_qianhui_edittext);
                label_history.setLabelPadding(R.dimen.padding2, R.dimen.padding8);
                label_history.setTextSize(R.dimen.text12);
                label_history.setCheck_text_color(R.color.color_white);
                label_history.setUncheck_text_color(R.color.default_text_color);
                if (list_history.size() > 0) {
                    for (int i = 0; i < list_history.size(); i++) {
                        label_history.addLabel(list_history.get(i).getName(), list_history.get(i).getStrId(), list_history.get(i).getIs_choose());
                    }
                }
                label_history.setOnLabelClickListener(label -> {
                    startActivity(SearchAfterView.Companion.newIntent(getBaseContext(), label.getText()));
                });
            }
        }

    }

    private void saveHistoryData() {
        realm.beginTransaction();
        // The query text is both the primary key and the name. strId "1" and is_choose 0 match the
        // values given to hot keywords.
        GuessLikeBean guessLikeBean = realm.createObject(GuessLikeBean.class, et_search.getText().toString());
        guessLikeBean.setName(et_search.getText().toString());
        guessLikeBean.setIs_choose(0);
        guessLikeBean.setStrId("1");
        realm.commitTransaction();
    }

    private void clearHistoryData() {
        if (realm == null) {
            realm = Realm.getDefaultInstance();
        }
        // Deletes every stored entry in one transaction, then resets the labels, the in-memory
        // list and the headers to match.
        final RealmResults<GuessLikeBean> searchHistories = realm.where(GuessLikeBean.class).findAll();
        realm.beginTransaction();
        searchHistories.deleteAllFromRealm();
        realm.commitTransaction();
        label_history.clear();
        label_history.removeAllViews();
        list_history.clear();
        tv_history.setVisibility(View.GONE);
        tv_clear_history.setVisibility(View.GONE);
    }


    private void getHot(){
        // The token comes from the cached data and falls back to an empty string when absent.
        httpRequestModel.onGetHttpOkGo(SearchActivity.this, "https://api.shop.example/v3/taoke/search/hot?type=1&token="+CacheData.getLoadCache(this).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String data) {
                Log.d("SearchHot",data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    // Only the success code builds labels; any other code shows the server's
                    // message field as a toast.
                    if (code == Code.CODE_OK.getValue()) {
                        // The data field is read as a string and reparsed as an array; each
                        // element's keyword becomes a label. A missing keyword throws inside the
                        // loop, and because label setup comes after the loop, no hot labels are
                        // shown for that response.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjects = jsonArray.optJSONObject(i);
                            GuessLikeBean guessLikeBean=new GuessLikeBean();
                            guessLikeBean.setName(jsonObjects.getString("keyword"));
                            guessLikeBean.setStrId("1");
                            guessLikeBean.setIs_choose(0);
                            // list_like is appended to and never cleared here, so each successful
                            // response adds to what is already held.
                            list_like.add(guessLikeBean);
                        }

                        label_like.setShowCross(false);
                        label_like.setMaxLabels(list_like.size());
                        label_like.setBackgroundResource(R.drawable.bg_qianhui_edittext);
                        label_like.setIsCheck(R.drawable.bg_red_edittext);
                        label_like.setNoCheck(R.drawable.bg_qianhui_edittext);
                        label_like.setLabelPadding(R.dimen.padding2, R.dimen.padding8);
                        label_like.setTextSize(R.dimen.text12);
                        label_like.setCheck_text_color(R.color.color_white);
                        label_like.setUncheck_text_color(R.color.default_text_color);
                        if (list_like.size() > 0) {
                            for (int i = 0; i < list_like.size(); i++) {
                                label_like.addLabel(list_like.get(i).getName(), list_like.get(i).getStrId(), list_like.get(i).getIs_choose());
                            }
                        }
                        // Opens results for the tapped keyword's text.
                        label_like.setOnLabelClickListener(label -> {
                            startActivity(SearchAfterView.Companion.newIntent(SearchActivity.this, label.getText()));
                        });
                    } else {
                        ToastUtils.showShortToast(SearchActivity.this, jsonObject.getString("message"));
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this activity so a late response doesn't update views of a
        // destroyed screen.
        OkGo.getInstance().cancelTag(this);
    }


}
