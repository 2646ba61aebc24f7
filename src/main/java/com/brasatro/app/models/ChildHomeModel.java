/*
 * Fetches home-screen data over HTTP and pushes the parsed results into the IChildHomeView given
 * to the constructor. Each request method starts an asynchronous GET through HttpRequest. Its
 * listener parses the JSON with org.json and Gson into beans, then calls the matching view
 * callback: banner, grid entrance, promotion topic, hot-sale list or shake list. A non-OK response
 * code shows the server message in a centered toast instead. The only mutable state is mPage,
 * which requestMoreHotSales advances on load-more, resets on refresh and steps back when a request
 * fails.
 */
package com.brasatro.app.models;

import android.view.Gravity;

import com.google.gson.Gson;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.bean.HomeDiyBean;
import com.brasatro.app.models.interfaces.IChildHomeModel;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.ui.interfaces.IChildHomeView;
import com.brasatro.app.utils.CacheData;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.soft.valravel.toastplus.ToastPlus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildHomeModel implements IChildHomeModel {
    /**
     * Receives every parsed result; it also supplies the Context for toasts and, in
     * requestMoreHotSales, the Activity used to reach the UI thread.
     */
    IChildHomeView mView;
    public ChildHomeModel(IChildHomeView view){
        this.mView = view;
    }
    /**
     * Loads the home layout: the response's data.home value is read as a string and mapped by Gson
     * to HomeDiyBean, whose banner, entrance and goods lists go to the view in that order.
     */
    @Override
    public void requestHomeDiy() {
        Map<String,String> paramsHeader = new LinkedHashMap<>();
        HttpRequest.INSTANCE.BeginGet("https://youpin.iwxapp.com/v4/taoke/diy", paramsHeader, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String obj) {
                try{
                    JSONObject responseJson = new JSONObject(obj);
                    // optJSONObject returns null when data is absent, so optString then throws and
                    // the catch below absorbs it; the view gets no callback.
                    String dataStr = responseJson.optJSONObject("data").optString("home");

                    HomeDiyBean homeDiy = new Gson().fromJson(dataStr,HomeDiyBean.class);
                    // Gson yields null for a null or empty input string, and in that case no view
                    // callback runs.
                    if(homeDiy != null){
                        mView.onInitBanner(homeDiy.getBanner());
                        mView.onInitGridNine(homeDiy.getEntrance());
                        mView.onInitPromotionTopic(homeDiy.getGoods());
                    }

                }catch (Exception e){
                    // Parse errors are only printed; requestHomeDiy reports nothing to the view on
                    // failure.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        },false,false);
    }

    /**
     * Page number for requestMoreHotSales, starting at 1; it persists across calls so each
     * load-more asks for the next page.
     */
    private int mPage = 1;
    /**
     * Loads hot-sale goods for one hour slot; hourType goes into the query as search=hour_type:N,
     * so 2 gives ?search=hour_type:2.
     */
    @Override
    public void requestHotSales(Boolean isLoadMore, int hourType) {
        HttpRequest.INSTANCE.BeginGet("https://youpin.iwxapp.com/v4/taoke/kuaiqiang"
                + String.format("?search=hour_type:%s", hourType),null, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String obj) {
                try{
                    JSONObject jsonObject = new JSONObject(obj);

                    String message = jsonObject.optString("message");
                    // getInt throws if code is missing, which lands in the catch and reports a
                    // null list.
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        List<GoodsBean> retList = new LinkedList<>();
                        // The nested data object holds meta and a data array of goods; each is
                        // re-parsed from its string form.
                        JSONObject jsData = new JSONObject(jsonObject.getString("data"));
                        JSONObject jsMeta= new JSONObject(jsData.getString("meta"));
                        JSONArray jsaData = new JSONArray(jsData.getString("data"));
                        for (int i=0; i<jsaData.length(); i++) {
                            JSONObject jso = jsaData.optJSONObject(i);
                            GoodsBean info = new GoodsBean();
                            // Fields read with getString or getInt are required: one missing in
                            // any item throws, discarding the whole batch and sending null to the
                            // view, while opt reads fall back to an empty string or 0.
                            info.setImg(jso.getString("pic_url"));
                            info.setId(jso.getString("id"));
                            info.setItem_id(jso.getString("itemid"));
                            info.setTitle(jso.getString("title"));
                            info.setShort_title(jso.getString("short_title"));
                            info.setNick(jso.optString("nick"));
                            info.setPerson_num(jso.getString("sales"));
                            // Display price gets a "¥" prefix and goes through
                            // CacheData.deleteZero. The raw final_price is also kept below.
                            info.setSelling_price("¥" + CacheData.deleteZero(jso.getString("final_price")));
                            info.setType(jso.getInt("type"));
                            // Coupon text is built from the integer amount, so a coupon_price of 5
                            // shows as ¥5; the same value is also kept as a number below.
                            info.setCoupon("¥" + jso.getInt("coupon_price"));
                            info.setCoupon_price(jso.optInt("coupon_price"));
                            info.setCommission_rate(jso.optString("commission_rate"));
                            info.setPrice(jso.optString("price"));
                            info.setFinal_price(jso.optString("final_price"));
                            // sales fills both the text person count above and this numeric
                            // volume.
                            info.setVolume(jso.optInt("sales"));
                            retList.add(info);
                        }


                        // isLoadMore is passed back unchanged together with the list.
                        mView.onInitHotSalesCollections(retList,isLoadMore);
                    } else {
                        // On a non-OK code the server message is toasted and the view gets no list
                        // callback.
                        ToastPlus.Companion.show(mView.onGetContext(),message,Gravity.CENTER,false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // A null list with the same isLoadMore flag is how failure reaches the view,
                    // both here and in onFailed.
                    mView.onInitHotSalesCollections(null,isLoadMore);
                }
            }

            @Override
            public void onFailed() {
                mView.onInitHotSalesCollections(null,isLoadMore);
            }
        });
    }

    /**
     * Loads one page of five coupon goods ordered by id descending, filtered by type 1 and tag 2.
     */
    @Override
    public void requestMoreHotSales(Boolean isLoadMore, int hourType) {
        //https://youpin.iwxapp.com/v4/taoke/coupon?
        // limit=5
        // &orderBy=id
        // &page=1
        // &search=type:1;tag:2
        // &searchJoin=and
        // &sortedBy=desc
        if(isLoadMore){
            // Advance before sending, so with pages 1 to 3 loaded the request asks for page 4.
            mPage++;
        }
        else {
            // A refresh starts over at page 1.
            mPage = 1;
        }
        // LinkedHashMap keeps these parameters in insertion order.
        Map<String,String> params = new LinkedHashMap<>();
        params.put("limit","5");
        params.put("orderBy","id");
        params.put("page","" + mPage);
        params.put("search","type:1;tag:2");
        params.put("searchJoin","and");
        params.put("sortedBy","desc");

        HttpRequest.INSTANCE.BeginGet("https://youpin.iwxapp.com/v4/taoke/coupon", params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String obj) {
                try{
                    JSONObject jsonObject = new JSONObject(obj);
                    String message = jsonObject.optString("message");
                    if (jsonObject.getInt("code") == Code.CODE_OK.getValue()) {
                        JSONObject jsData = jsonObject.optJSONObject("data");
                        // Each array element is mapped to GoodsBean by Gson from its JSON text.
                        JSONArray jsArray = jsData.optJSONArray("data");

                        List<GoodsBean> retList = new ArrayList<>();
                        for (int i=0; i < jsArray.length(); i++) {
                            retList.add(new Gson().fromJson(jsArray.get(i).toString(),GoodsBean.class));
                        }
                        // An empty page produces no view callback and keeps mPage at the page just
                        // requested.
                        if(retList.size() > 0){
                            // In this file, this success path alone switches to the UI thread
                            // through the view's Activity before updating the view.
                            mView.onGetActivity().runOnUiThread(() -> mView.onInitHotSalesCollections(retList,isLoadMore));
                        }
                    }
                    else {
                        ToastPlus.Companion.show(mView.onGetContext(),message,Gravity.CENTER,false);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // Undo the advance so the next load-more asks for the same page again: page 4
                    // failing sets mPage back to 3.
                    if (isLoadMore) mPage--;
                    mView.onInitHotSalesCollections(null,isLoadMore);
                }
            }

            @Override
            public void onFailed() {
                if (isLoadMore) mPage--;
                mView.onInitHotSalesCollections(null,isLoadMore);
            }
        });
    }


    /**
     * Loads the first page of video goods and hands them to the view through onGetShakeCompleted.
     */
    @Override
    public void executeGetShake() {
        HttpRequest.INSTANCE.BeginGet("https://api.easytbk.com/v2/video?key=123456&page=1", null, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String obj) {
                try{
                    JSONObject objTop = new JSONObject(obj);
                    int code = objTop.optInt("code");
                    String message = objTop.optString("message");

                    if(code == Code.CODE_OK.getValue()){
                        ArrayList<GoodsBean> resultList = new ArrayList<>();
                        JSONObject objData =  objTop.optJSONObject("data");
                        JSONArray objItems =  objData.optJSONArray("data");

                        for(int i=0; i < objItems.length(); i++){
                            // Each item is taken as its JSON text and mapped to GoodsBean by Gson.
                            String item = objItems.optString(i);
                            resultList.add(new Gson().fromJson(item, GoodsBean.class));
                        }

                        mView.onGetShakeCompleted(resultList);
                    }
                    else{
                        ToastPlus.Companion.show(mView.onGetContext(),message,Gravity.CENTER,false);
                    }
                }catch (Exception e){
                    // Errors are only printed; as with onFailed, the view receives nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        },false,false);
    }
}
