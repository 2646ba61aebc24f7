/*
 * Fills a product card dialog from a TTokenBean and shows it. The constructor only keeps the
 * Activity; initDialog builds the window and looks up every view, the three setters attach caller
 * listeners to the action rows, and show(bean) writes image, title, prices, coupon tag and
 * commission estimate before calling Dialog.show(). The Activity is reused for image loading and
 * for the account checks behind the estimate.
 */
package com.brasatro.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;

/**
 * Shows the product recognised from a share token: image, title, prices, coupon and the
 * commission estimate. initDialog() must run before the listeners are set and before show(bean).
 */
public class TTokenDialog extends Dialog {

    private Activity mActivity;
    private ImageView mPic;
    private TextView mTitle;
    private TextView mFinalPrice;
    private TextView mPrice;
    private TextView mCoupon;
    private TextView mCommission;
    private View mSesProd;
    private View mSwap;
    private View mShare;

    /**
     * Leaves every view field null, so any setter or show(bean) called before initDialog throws
     * NullPointerException.
     */
    public TTokenDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }

    public void initDialog() {
        // Has to run before setContentView, which is why both sit in initDialog in this order.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_ttoken);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPic = findViewById(R.id.iv_pic);
        mTitle = findViewById(R.id.tv_title);
        mFinalPrice = findViewById(R.id.tv_final_price);
        mPrice = findViewById(R.id.tv_price);
        mCoupon = findViewById(R.id.tv_coupon);
        mCommission = findViewById(R.id.tv_commission);
        mSesProd = findViewById(R.id.tv_ses_prod);
        mSwap = findViewById(R.id.tv_swap);
        mShare = findViewById(R.id.tv_share);
        // setFlags replaces the whole flag set, so the original price is struck through and
        // anti-aliased while any other paint flags are cleared.
        mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    public void setOnSesProdClickListener(View.OnClickListener listener) {
        mSesProd.setOnClickListener(listener);
    }

    public void setOnSwapClickListener(View.OnClickListener listener) {
        mSwap.setOnClickListener(listener);
    }

    public void setOnShareClickListener(View.OnClickListener listener) {
        mShare.setOnClickListener(listener);
    }

    public void show(TTokenBean bean) {
        GlideUtil.setGlide(mActivity, bean.picUrl, mPic);
        mTitle.setText(bean.title);
        mFinalPrice.setText(String.format("券后￥%s", CacheData.deleteZero(bean.finalPrice)));
        mPrice.setText(String.format("原价￥%s", CacheData.deleteZero(bean.price)));
        // A coupon of 0 or none hides the coupon tag.
        String coupon = CacheData.deleteZero(bean.couponPrice);
        // Hidden when the cleaned coupon is null, empty or exactly "0"; a coupon of "5" shows as
        // "5元券".
        if (TextUtils.isEmpty(coupon) || "0".equals(coupon)) {
            mCoupon.setVisibility(View.GONE);
        } else {
            mCoupon.setVisibility(View.VISIBLE);
            mCoupon.setText(String.format("%s元券", coupon));
        }
        // The estimate is only shown to signed-in users and only when it can be computed.
        String commission = null;
        // Both values are checked for null first so getCommission is only called with a price and
        // a rate in hand; a signed-out user skips the call entirely.
        if (AccountUtil.INSTANCE.hasToken(mActivity) && bean.finalPrice != null && bean.commissionRate != null) {
            commission = AccountUtil.INSTANCE.getCommission(mActivity, bean.finalPrice, bean.commissionRate);
        }
        // A null here comes either from the skipped branch or from getCommission itself, and both
        // hide the estimate line.
        if (commission == null) {
            mCommission.setVisibility(View.GONE);
        } else {
            mCommission.setVisibility(View.VISIBLE);
            mCommission.setText(String.format("预计赚￥%s", commission));
        }
        // The no-argument Dialog.show(), called last so the dialog appears with every field
        // already filled.
        show();
    }

    /**
     * The product fields read from the coupon-detail answer, all as the server sent them. The item
     * id is not shown; the caller keeps it for its own buttons.
     */
    public static class TTokenBean {
        /**
         * Private, yet read directly by the enclosing dialog, which Java allows for nested
         * classes.
         */
        private final String picUrl;
        private final String title;
        private final String finalPrice;
        private final String price;
        private final String commissionRate;
        private final String couponPrice;

        public TTokenBean(String itemId, String picUrl, String title, String finalPrice, String price, String commissionRate, String couponPrice) {
            this.picUrl = picUrl;
            this.title = title;
            this.finalPrice = finalPrice;
            this.price = price;
            this.commissionRate = commissionRate;
            this.couponPrice = couponPrice;
        }
    }
}
