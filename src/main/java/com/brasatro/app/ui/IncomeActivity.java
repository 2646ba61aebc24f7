/*
 * Shows an income screen: on start it binds its views, then sends five GET requests, four to the
 * order-chart endpoint and one to the user endpoint for the balance. Each callback parses its own
 * JSON and writes only its own TextViews, so the answers may arrive in any order. The five tabs
 * share one selected period, date_type, which onClick sets before asking the chart endpoint again
 * for that period. A non-OK code shows the server's message as a toast, parse failures are only
 * printed, and onDestroy cancels OkGo requests tagged with this activity.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

/**
 * @类名 收益明细
 **/
public class IncomeActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Tab labels; the selected tab's label is coloured R.color.black and the other four
     * text_color1.
     */
    private TextView tv_tab1;
    private TextView tv_tab2;
    private TextView tv_tab3;
    private TextView tv_tab4;
    private TextView tv_tab5;
    /**
     * Tab underlines; only the selected tab's is VISIBLE, and the rest are INVISIBLE rather than
     * GONE, so they keep their space in the layout.
     */
    private TextView tv_tab1_line;
    private TextView tv_tab2_line;
    private TextView tv_tab3_line;
    private TextView tv_tab4_line;
    private TextView tv_tab5_line;
    private TextView tv_balance_money;//余额
    private TextView tv_month_income;//本月收入
    private TextView tv_lastmonth_income;//上月收入
    private TextView tv_today_money;//今日收入
    private TextView tv_today_num;//今日订单
    /**
     * Filled only by getIncomeInfo for the selected period: 1 and 2 get commission1 and
     * commission2 with a ¥ prefix, and 3 and 4 both get the order count with a 单 suffix.
     */
    private TextView tv_order1_money;
    private TextView tv_order2_money;
    private TextView tv_order3_money;
    private TextView tv_order4_money;
    /**
     * Selected period sent as date_type by getIncomeInfo; one of "today", "yestday", "week",
     * "month" or "lastMonth", spelled exactly as the endpoint receives them.
     */
    private String date_type;

    /**
     * One shared request helper taken from getInstance, used by all five requests.
     */
    private HttpRequestModel httpRequestModel=HttpRequestModel.getInstance();

    /**
     * Builds a plain Intent for this screen with no extras.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, IncomeActivity.class);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_income;
    }

    @Override
    protected void onInit() {
        // createDialog runs first so the later showDialog calls have a dialog, and inView must run
        // before getIncomeInfo: it sets date_type and binds the views, and a null date_type would
        // make type.equals throw in the callback.
        createDialog();
        inView();
        getIncomeInfo();
        getIncomeLastMonthInfo();
        getIncomeTodayInfo();
        getMineInfo();
        getIncomeMonthInfo();
    }

    private void inView(){
        // Starts on the value tab 1 sets, so the first getIncomeInfo call asks for today.
        date_type="today";
        // Click listeners go on the ll_tab containers, not on the tv_tab labels, so onClick
        // switches on the ll_tab ids.
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.tv_withdrawal).setOnClickListener(this);
        findViewById(R.id.ll_tab1).setOnClickListener(this);
        findViewById(R.id.ll_tab2).setOnClickListener(this);
        findViewById(R.id.ll_tab3).setOnClickListener(this);
        findViewById(R.id.ll_tab4).setOnClickListener(this);
        findViewById(R.id.ll_tab5).setOnClickListener(this);
        tv_tab1=findViewById(R.id.tv_tab1);
        tv_tab2=findViewById(R.id.tv_tab2);
        tv_tab3=findViewById(R.id.tv_tab3);
        tv_tab4=findViewById(R.id.tv_tab4);
        tv_tab5=findViewById(R.id.tv_tab5);
        tv_tab1_line=findViewById(R.id.tv_tab1_line);
        tv_tab2_line=findViewById(R.id.tv_tab2_line);
        tv_tab3_line=findViewById(R.id.tv_tab3_line);
        tv_tab4_line=findViewById(R.id.tv_tab4_line);
        tv_tab5_line=findViewById(R.id.tv_tab5_line);
        tv_balance_money=findViewById(R.id.tv_balance_money);
        tv_month_income=findViewById(R.id.tv_month_income);
        tv_lastmonth_income=findViewById(R.id.tv_lastmonth_income);
        tv_today_money=findViewById(R.id.tv_today_money);
        tv_today_num=findViewById(R.id.tv_today_num);
        tv_order1_money=findViewById(R.id.tv_order1_money);
        tv_order2_money=findViewById(R.id.tv_order2_money);
        tv_order3_money=findViewById(R.id.tv_order3_money);
        tv_order4_money=findViewById(R.id.tv_order4_money);
    }
    /**
     * Holds credit1 after deleteZero; it stays empty until getMineInfo succeeds.
     */
    private String balance="";
    @Override
    public void onClick(View view) {
        // Each tab case restyles all five tabs, sets date_type and reloads the chart. For example,
        // tapping ll_tab3 makes tab 3 black with its line visible, greys the others, sets "week"
        // and calls getIncomeInfo.
        switch (view.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_withdrawal:
                // The withdrawal screen's intent is built through its Companion.newIntent.
                startActivity(WithdrawalActivity.Companion.newIntent(IncomeActivity.this));
                break;
            case R.id.ll_tab1:
                tv_tab1.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.black));
                tv_tab1_line.setVisibility(View.VISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                // The assignment comes before getIncomeInfo because that method reads date_type
                // when it builds the URL and captures it for the staleness check.
                date_type="today";
                getIncomeInfo();
                break;
            case R.id.ll_tab2:
                tv_tab1.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.black));
                tv_tab2_line.setVisibility(View.VISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                date_type="yestday";
                getIncomeInfo();
                break;
            case R.id.ll_tab3:
                tv_tab1.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.black));
                tv_tab3_line.setVisibility(View.VISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                date_type="week";
                getIncomeInfo();
                break;
            case R.id.ll_tab4:
                tv_tab1.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.black));
                tv_tab4_line.setVisibility(View.VISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab5_line.setVisibility(View.INVISIBLE);
                date_type="month";
                getIncomeInfo();
                break;
            case R.id.ll_tab5:
                tv_tab1.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab1_line.setVisibility(View.INVISIBLE);
                tv_tab2.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab2_line.setVisibility(View.INVISIBLE);
                tv_tab3.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab3_line.setVisibility(View.INVISIBLE);
                tv_tab4.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.text_color1));
                tv_tab4_line.setVisibility(View.INVISIBLE);
                tv_tab5.setTextColor(ContextCompat.getColor(IncomeActivity.this,R.color.black));
                tv_tab5_line.setVisibility(View.VISIBLE);
                date_type="lastMonth";
                getIncomeInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the OkGo requests tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * 收益明细
     * */
    private void getIncomeInfo(){
        // date_type is read when the URL is built, so a tab click has to assign it before this
        // call. Without a cached token, an empty token is sent. An answer for a tab that is no
        // longer selected is dropped.
        final String type = date_type;
        // The URL takes date_type as it stands at this moment, so it always matches the captured
        // type.
        httpRequestModel.onGetHttpOkGo(IncomeActivity.this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(IncomeActivity.this).getString("token","")+"&date_type="+date_type, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("IncomeInfo"  , response);
                // When tabs are tapped quickly, an older answer that arrives late would otherwise
                // overwrite the order views with the wrong period's figures.
                if (!type.equals(date_type)) {
                    return;
                }
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // Only the expected code, Code.CODE_OK, fills the views; any other code shows
                    // the server's message field as a toast and leaves the figures unchanged.
                    if (jsonObject.getInt("code")==Code.CODE_OK.getValue()) {
                        // data and commission are read with getString and parsed again, which
                        // works whether the server sends them as nested objects or as JSON text.
                        // For example, commission1 "12.50" shows as "¥12.50".
                        JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObject2=new JSONObject(jsonObject1.getString("commission"));
                        tv_order1_money.setText("¥"+jsonObject2.getString("commission1"));
                        tv_order2_money.setText("¥"+jsonObject2.getString("commission2"));
                        // Both order views show the same order field; for example, order "3" gives
                        // "3单" in each.
                        tv_order3_money.setText(jsonObject1.getString("order")+"单");
                        tv_order4_money.setText(jsonObject1.getString("order")+"单");
                    } else {
                        ToastUtils.showShortToast(IncomeActivity.this, jsonObject.getString("message"));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            // On a failed request nothing changes on screen and the user sees no message.
            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * 月收益明细
     * */
    private void getIncomeMonthInfo(){
        // Shows the shared progress dialog; this request's callbacks dismiss it on both success
        // and error.
        showDialog();
        httpRequestModel.onGetHttpOkGo(IncomeActivity.this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(IncomeActivity.this).getString("token","")+"&date_type=month", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("IncomeInfo"  , response);
                // Dismissing before parsing closes the dialog even when parsing then throws.
                dismissDialog();
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getInt("code")==Code.CODE_OK.getValue()) {
                        JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObject2=new JSONObject(jsonObject1.getString("commission"));
                        // Only commission1 is used from this answer, shown with a ¥ prefix.
                        tv_month_income.setText("¥"+jsonObject2.getString("commission1"));
                    } else {
                        ToastUtils.showShortToast(IncomeActivity.this, jsonObject.getString("message"));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {
                // The dialog also closes on failure, so it does not stay open over the screen.
                dismissDialog();
            }
        });
    }

    /**
     * 上月收益明细
     * */
    private void getIncomeLastMonthInfo(){
        // Fixed to lastMonth regardless of the selected tab, so it fills only the last-month
        // summary.
        httpRequestModel.onGetHttpOkGo(IncomeActivity.this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(IncomeActivity.this).getString("token","")+"&date_type=lastMonth", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("IncomeInfo"  , response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getInt("code")==Code.CODE_OK.getValue()) {
                        JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObject2=new JSONObject(jsonObject1.getString("commission"));
                        tv_lastmonth_income.setText("¥"+jsonObject2.getString("commission1"));
                    } else {
                        ToastUtils.showShortToast(IncomeActivity.this, jsonObject.getString("message"));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * 今日明细
     * */
    private void getIncomeTodayInfo(){
        // Shows the progress dialog; this request's own callbacks never call dismissDialog.
        showDialog();
        httpRequestModel.onGetHttpOkGo(IncomeActivity.this, "https://api.shop.example/v4/taoke/chart/order?token="+ CacheData.getLoadCache(IncomeActivity.this).getString("token","")+"&date_type=today", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("IncomeInfo"  , response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getInt("code")==Code.CODE_OK.getValue()) {
                        JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObject2=new JSONObject(jsonObject1.getString("commission"));
                        tv_today_money.setText("¥"+jsonObject2.getString("commission1"));
                        // Today's summary takes commission1 as money and the order count as a
                        // count; for example, commission1 "8" and order "2" give "¥8" and "2单".
                        tv_today_num.setText(jsonObject1.getString("order")+"单");
                    } else {
                        ToastUtils.showShortToast(IncomeActivity.this, jsonObject.getString("message"));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String response) {

            }
        });
    }

    /**
     * 我的信息
     * */
    private void getMineInfo(){
        // The user endpoint nests its payload twice, so the balance is read from
        // data.data.credit1.
        httpRequestModel.onGetHttpOkGo(IncomeActivity.this, "https://api.shop.example/v4/user?token="+ CacheData.getLoadCache(IncomeActivity.this).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("MineInfo"  , response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if (jsonObject.getInt("code")==Code.CODE_OK.getValue()) {
                        JSONObject jsonObject1=new JSONObject(jsonObject.getString("data"));
                        JSONObject jsonObject2=new JSONObject(jsonObject1.getString("data"));
                        // The balance goes through CacheData.deleteZero before it is stored and
                        // shown, and it has no ¥ prefix.
                        balance=CacheData.deleteZero(jsonObject2.getString("credit1"));
                        // The balance is also kept in the balance field.
                        tv_balance_money.setText(balance);
                    } else {
                        ToastUtils.showShortToast(IncomeActivity.this, jsonObject.getString("message"));
                    }
                }
                catch (Exception e){
                    e.printStackTrace();
                }
            }

            // On failure the balance view keeps its layout text and the balance field stays empty.
            @Override
            public void onError(String response) {

            }
        });
    }
}
