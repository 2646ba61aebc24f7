package com.brasatro.app.ui.interfaces;

import android.app.Activity;
import android.content.Context;

import com.brasatro.app.bean.DiyBannerBean;
import com.brasatro.app.bean.DiyEntranceBean;
import com.brasatro.app.bean.DiyGoodsItem;
import com.brasatro.app.bean.GoodsBean;

import java.util.List;

/**
 * View of the home "优选" page; ChildHomeModel hands its results back through these calls.
 */
public interface IChildHomeView {
    Context onGetContext();

    /**
     * Background callbacks post to this Activity's UI thread.
     */
    Activity onGetActivity();

    void onInitBanner(DiyBannerBean bannerBean);

    void onInitGridNine(DiyEntranceBean entranceBean);

    void onInitPromotionTopic(List<DiyGoodsItem> goodsItems);

    /**
     * goodsBeans is null when the request failed; append adds to the list shown instead of
     * replacing it.
     */
    void onInitHotSalesCollections(List<GoodsBean> goodsBeans, boolean append);

    void onGetShakeCompleted(List<GoodsBean> shakeBeans);
}
