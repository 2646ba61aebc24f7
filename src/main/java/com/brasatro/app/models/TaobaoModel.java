/*
 * Fetches the top-level product categories for an ITaobaoView. requestClasses sends a GET filtered
 * to parent_id 0 with status 1 and type 1, sorted by the sort field descending. It then maps each
 * element of the response's data.data array to a FirstClassBean with Gson and passes the list to
 * onInitFirstClasses.
 */
package com.brasatro.app.models;

import com.google.gson.Gson;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.FirstClassBean;
import com.brasatro.app.models.interfaces.ITaobaoModel;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.views.interfaces.ITaobaoView;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoModel implements ITaobaoModel {
    ITaobaoView mView;
    public TaobaoModel(ITaobaoView view){
        this.mView = view;
    }
    @Override
    public void requestClasses() {
        Map<String,String> params = new LinkedHashMap<>();
        params.put("search","parent_id:0");
        params.put("status","1");
        params.put("type","1");
        params.put("orderBy","sort");
        params.put("sortedBy","desc");
        params.put("searchJoin","and");

        HttpRequest.INSTANCE.BeginGet("https://youpin.iwxapp.com/v4/taoke/category",params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String obj) {
                try{
                    JSONObject jsonObject = new JSONObject(obj);
                    // A non-OK code toasts the server message instead of updating the view; a
                    // missing message makes getString throw into the catch.
                    if(jsonObject.getInt("code") == Code.CODE_OK.getValue()){
                        JSONObject  jsObj = new JSONObject(jsonObject.getString("data"));
                        JSONArray jsaData = new JSONArray(jsObj.getString("data"));
                        List<FirstClassBean> tempList = new LinkedList();
                        for(int i = 0; i < jsaData.length(); i++){
                            String item = jsaData.getString(i);
                            // Each array entry is read as JSON text; one entry Gson cannot map
                            // aborts the whole list.
                            tempList.add(new Gson().fromJson(item,FirstClassBean.class));
                        }

                        mView.onInitFirstClasses(tempList);
                    }
                    else{
                        ToastUtils.showShortToast(mView.getContext(),jsonObject.getString("message"));
                    }
                }catch (Exception e){
                    // Parse errors, like request failures, are not reported to the view.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {

            }
        });
    }
}
