/*
 * Shows a grid of entrance categories and opens a Taobao keyword search for the tapped one. The
 * categories are fetched into mClasses and kept by the shared instance, so a recreated view only
 * rebuilds the grid from them. showClasses copies each category into a GoodsBean cell, because the
 * grid adapter draws GoodsBean items. Every request outcome ends in showClasses: success, error
 * code, parse failure or network failure. When there are no categories, showClasses shows a
 * tap-to-retry text.
 */
package com.brasatro.app.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.brasatro.app.R;
import com.brasatro.app.adapter.SuperCatGvAdapter;
import com.brasatro.app.base.BaseFragment;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.FirstClassBean;
import com.brasatro.app.bean.GoodsBean;
import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.ui.TbJdPdActivity;
import com.brasatro.app.utils.ToastUtils;
import com.valravel.soft.tbkcommon.network.HttpRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The third bottom tab, "超级入口": the entrance categories as a grid of logos. A category opens
 * the Taobao keyword results for its name.
 */
public class FragmentSuperIn extends BaseFragment {
    static FragmentSuperIn sHome;

    /**
     * One shared instance for the process, created lazily under a class lock like its siblings.
     */
    public static FragmentSuperIn oldInstance() {
        if (sHome == null) {
            synchronized (FragmentSuperIn.class) {
                if (sHome == null) {
                    sHome = new FragmentSuperIn();
                }
            }
        }
        return sHome;
    }

    GridView gv_super;
    TextView tv_nodata;
    SuperCatGvAdapter mAdapter;
    // The grid cells and the categories they show, index for index.
    List<GoodsBean> mCells = new ArrayList<>();
    /**
     * The click handler indexes this list with the grid position, so mCells must be rebuilt from
     * it in the same order, as showClasses does.
     */
    List<FirstClassBean> mClasses = new ArrayList<>();

    @Override
    protected int onGetViewResId() {
        return R.layout.fragment_super_in;
    }

    @Override
    protected void onGetInstance(View view) {
        gv_super = view.findViewById(R.id.gv_super);
        tv_nodata = view.findViewById(R.id.tv_nodata);
    }

    @Override
    protected void onInit(View view) {
        mAdapter = new SuperCatGvAdapter(getActivity(), mCells);
        gv_super.setAdapter(mAdapter);
        // position is the grid index, and it is valid in mClasses because mCells was built from it
        // one to one.
        gv_super.setOnItemClickListener((parent, v, position, id) -> {
            // share 1 makes TbJdPdActivity run the keyword search of type 1 (Taobao).
            startActivity(new Intent(getActivity(), TbJdPdActivity.class)
                    .putExtra("content", mClasses.get(position).getName())
                    .putExtra("type", "1")
                    .putExtra("share", 1));
        });
        tv_nodata.setOnClickListener(v -> requestClasses());
        // An already loaded list is reused without a new request; only an empty one, on the first
        // visit or after a load that brought nothing, triggers the fetch.
        if (mClasses.isEmpty()) {
            requestClasses();
        } else {
            showClasses();
        }
    }

    /**
     * Requests the first-level entrance categories of Taobao; code 1001 carries them in data.data.
     */
    void requestClasses() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("type", "1");
        HttpRequest.INSTANCE.BeginGet(UrlBean.SUPER_IN, params, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj);
                    if (jsonObject.optInt("code") == Code.CODE_OK.getValue()) {
                        // A missing data object makes this throw; the catch leaves mClasses as it
                        // was, and showClasses still runs.
                        JSONArray jsaData = jsonObject.optJSONObject("data").optJSONArray("data");
                        // Cleared only on a 1001 answer, so an error code keeps the categories of
                        // the last good load, while an empty array empties the grid.
                        mClasses.clear();
                        for (int i = 0; jsaData != null && i < jsaData.length(); i++) {
                            mClasses.add(new Gson().fromJson(jsaData.getString(i), FirstClassBean.class));
                        }
                    } else if (getActivity() != null) {
                        ToastUtils.showShortToast(getActivity(), jsonObject.optString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showClasses();
            }

            @Override
            public void onFailed() {
                showClasses();
            }
        });
    }

    void showClasses() {
        // Returns while onGetInstance has not bound the views, since the adapter and the no-data
        // text would not exist yet either.
        if (gv_super == null) {
            return;
        }
        mCells.clear();
        for (FirstClassBean item : mClasses) {
            GoodsBean cell = new GoodsBean();
            cell.setTitle(item.getName());
            cell.setImg(item.getLogo());
            mCells.add(cell);
        }
        mAdapter.notifyDataSetChanged();
        // An empty result leaves a tap-to-retry text in place of the grid.
        tv_nodata.setVisibility(mClasses.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
