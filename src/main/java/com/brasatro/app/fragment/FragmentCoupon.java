/*
 * Shows a fixed list of coupons in a vertical RecyclerView through CouponAdapter. newInstance
 * stores the list as a Serializable under BUNDLE_COUPONS. onGetInstance finds the RecyclerView,
 * and onInit then reads the list back from the arguments and binds it. The fragment never fetches
 * or changes coupons after that.
 */
package com.brasatro.app.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brasatro.app.R;
import com.brasatro.app.adapter.CouponAdapter;
import com.brasatro.app.base.BaseTabFragment;
import com.brasatro.app.bean.CouponBean;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class FragmentCoupon extends BaseTabFragment {
    public static final String BUNDLE_COUPONS = "BUNDLE_COUPONS";
    private RecyclerView mRecyclerView;

    public static FragmentCoupon newInstance(ArrayList<CouponBean> coupons){
        Bundle bundle=new Bundle ();
        bundle.putSerializable(BUNDLE_COUPONS,coupons);
        FragmentCoupon fragment=new FragmentCoupon();
        fragment.setArguments(bundle);
        return fragment;
    }

    static FragmentCoupon sHome;
    /**
     * Lazily creates one shared instance on the first call, inside a lock, and returns the same
     * object afterwards. It sets no arguments, and onInit reads arguments without a null check, so
     * coupons can only be shown through newInstance.
     */
    public static FragmentCoupon oldInstance(){
        if(sHome == null){
            synchronized (FragmentCoupon.class){
                if(sHome == null){
                    sHome = new FragmentCoupon();
                }
            }
        }
        return sHome;
    }

    @Override
    protected void onGetInstance(View view) {
        mRecyclerView = view.findViewById(R.id.coupon_recyclerView);
    }

    @Override
    protected void onInit(View view) {
        Bundle bundle = getArguments();
        // The list is the one passed to newInstance.
        ArrayList<CouponBean> couponBeans = (ArrayList<CouponBean>) bundle.getSerializable(BUNDLE_COUPONS);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
        linearLayoutManager.setReverseLayout(false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        CouponAdapter mCouponAdapter = new CouponAdapter(getActivity(), couponBeans);
        mRecyclerView.setAdapter(mCouponAdapter);
    }

    @Override
    protected int onGetViewResId() {
        return R.layout.fragment_coupon;
    }

    @Override
    public void refresh() {
    }

}
