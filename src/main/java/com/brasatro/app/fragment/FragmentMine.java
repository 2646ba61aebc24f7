/*
 * Drives the account screen: it binds profile, balance and commission views, creates a presenter
 * around this fragment, and routes taps to other screens. On resume with a stored token it asks
 * the presenter for profile and team data, and the callbacks onInitMineInfo, onInitChartInfo and
 * onInitTeamInfo fill the screen. onInitMineInfo also asks for team data again. Profile and chart
 * results sit in static fields shared by every instance, and are cleared on destroy or when a
 * login-state event arrives. onInitView must run before any callback, since it finds the views the
 * callbacks write to.
 */
package com.brasatro.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.bean.ChartBean;
import com.brasatro.app.bean.MineInfoBean;
import com.brasatro.app.bean.TeamBean;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.presenter.FMinePresenter;
import com.brasatro.app.presenter.interfaces.IFMinePresenter;
import com.brasatro.app.ui.AboutUsActivity;
import com.brasatro.app.ui.FeedBackActivity;
import com.brasatro.app.ui.WebViewActivity;
import com.brasatro.app.ui.IncomeActivity;
import com.brasatro.app.ui.LoginActivity;
import com.brasatro.app.ui.MessageActivity;
import com.brasatro.app.ui.MyCollectionActivity;
import com.brasatro.app.ui.ServiceActivity;
import com.brasatro.app.ui.SettingActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.ui.WithdrawalActivity;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.GlideUtil;
import com.brasatro.app.views.OrderView;
import com.brasatro.app.views.SubmitOrderView;
import com.brasatro.app.views.TeamView;
import com.brasatro.app.views.interfaces.IFMineView;
import com.valravel.soft.tbk.view.BFView;
import com.soft.valravel.toastplus.ToastPlus;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

public class FragmentMine extends BFView<IFMinePresenter> implements IFMineView, View.OnClickListener {


    /**
     * Each call builds a new FMinePresenter with this fragment as its view.
     */
    @Override
    public IFMinePresenter getPresenter() {
        return new FMinePresenter(this);
    }

    View mView;

    /**
     * Runs on the main thread. Only a model whose object is the login_state marker and whose first
     * argument is 1 takes effect: it clears the cached profile and chart, then requests the
     * profile again. Any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBusModel model) {
        if (model.getObj() == "login_state") {
            if (model.getArg1() == 1) {
                mMineInfo = null;
                mChartBean = null;
                getPresenter().requestMineInfo();
            }
        }


    }

    /**
     * Data is refreshed each time the fragment becomes visible, but only when AccountUtil finds a
     * token. requireNonNull throws if the fragment has no context.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AccountUtil.INSTANCE.hasToken(Objects.requireNonNull(getContext()))) {
            getPresenter().requestMineInfo();
            getPresenter().requestTeamInfo();
        }
    }

    /**
     * These are static, so the last profile and chart outlive this instance and are shared.
     * onClick ignores taps while mMineInfo is null, so nothing opens until a profile has loaded.
     */
    public static MineInfoBean mMineInfo;
    public static ChartBean mChartBean;

    /**
     * Caches the view references the callbacks write into and makes this fragment the click
     * handler for the listed rows. The EventBus registration is guarded so repeated calls do not
     * register twice, and onDestroy undoes it.
     */
    @Override
    public void onInitView(View view) {
        mView = view;
        iv_head = view.findViewById(R.id.iv_mine_icon);
        tv_nickname = view.findViewById(R.id.tv_mine_name);
        tv_invite_code = view.findViewById(R.id.tv_mine_invicode);
        tv_balance = view.findViewById(R.id.tv_money);

        tv_today_value = view.findViewById(R.id.textView97);
        tv_this_month_value = view.findViewById(R.id.textView99);
        tv_last_month_value = view.findViewById(R.id.textView100);
        tv_yesterday_value = view.findViewById(R.id.textView98);
        tv_level_name = view.findViewById(R.id.tv_vip);
        view.findViewById(R.id.tv_copy).setOnClickListener(this);
        view.findViewById(R.id.iv_setting).setOnClickListener(this);
        view.findViewById(R.id.tv_withdrawal).setOnClickListener(this);
        view.findViewById(R.id.ll_income).setOnClickListener(this);
        view.findViewById(R.id.ll_fans).setOnClickListener(this);
        view.findViewById(R.id.ll_order).setOnClickListener(this);
        view.findViewById(R.id.ll_service).setOnClickListener(this);
        view.findViewById(R.id.rl_about_us).setOnClickListener(this);
        view.findViewById(R.id.rl_feed).setOnClickListener(this);
        view.findViewById(R.id.ll_ad).setOnClickListener(this);
        view.findViewById(R.id.ll_question).setOnClickListener(this);
        view.findViewById(R.id.ll_setting).setOnClickListener(this);
        view.findViewById(R.id.ll_novice).setOnClickListener(this);
        view.findViewById(R.id.ll_collection).setOnClickListener(this);
        view.findViewById(R.id.ll_tb_order).setOnClickListener(this);
        view.findViewById(R.id.ll_pdd_order).setOnClickListener(this);
        view.findViewById(R.id.ll_jd_order).setOnClickListener(this);
        view.findViewById(R.id.ll05).setOnClickListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    static FragmentMine sHome;


    /**
     * Lazily creates one shared instance, checking sHome again inside the class lock before
     * creating it.
     */
    public static FragmentMine oldInstance() {

        if (sHome == null) {
            synchronized (FragmentMine.class) {
                if (sHome == null) {
                    sHome = new FragmentMine();
                }
            }
        }
        return sHome;
    }

    @Override
    public void onLoadFinish() {

    }

    ImageView iv_head;
    TextView tv_nickname;
    TextView tv_invite_code;
    TextView tv_level_name;
    TextView tv_balance;
    TextView tv_today_value;
    TextView tv_this_month_value;
    TextView tv_last_month_value;
    TextView tv_yesterday_value;
    /**
     * money and LastMonthCommission are set from chart data. Because they are static, any reader
     * of the public money sees the last chart loaded.
     */
    public static String money;
    static String LastMonthCommission, balance;
    /**
     * inviter stays null until onInitTeamInfo runs. The settings screen receives whatever value it
     * holds at the moment of the tap.
     */
    String nickname, inviter;

    /**
     * Fills the profile header and stores the chosen invite code in CacheData. The code prefers
     * invite_code, then hashid, and falls back to a fixed placeholder when both are null or empty.
     * onClick repeats the same order. The method ends by requesting team info so that inviter gets
     * filled.
     */
    @Override
    public void onInitMineInfo(@NotNull MineInfoBean mineInfoBean) {
        mMineInfo = mineInfoBean;
        GlideUtil.setRoundGlide(TKApplication.getContext(), mineInfoBean.getHeadimgurl(), iv_head);
        tv_nickname.setText(mineInfoBean.getNickname());
        String v;
        if (mMineInfo.getInvite_code() != null && !TextUtils.isEmpty(mMineInfo.getInvite_code())) {
            v = mMineInfo.getInvite_code();
        } else if (mMineInfo.getHashid() != null && !TextUtils.isEmpty(mMineInfo.getHashid())) {
            v = mMineInfo.getHashid();
        } else {
            v = "无";
        }
        tv_invite_code.setText("邀请码 " + v);
        CacheData.putInviteCode(getContext(), v);
        tv_balance.setText(mineInfoBean.getCredit1());
        nickname = mineInfoBean.getNickname();
        tv_level_name.setText(mineInfoBean.getLevel().getName());
        // The second substring is part of the first, so the flag ends up true exactly when the
        // level name contains the shorter one. It is stored under yun_ying_shang in the load
        // cache.
        if (!mineInfoBean.getLevel().getName().contains("超级运营商") && !mineInfoBean.getLevel().getName().contains("运营商")) {
            CacheData.getLoadCache(getContext()).edit().putBoolean("yun_ying_shang", false).apply();
        } else {
            CacheData.getLoadCache(getContext()).edit().putBoolean("yun_ying_shang", true).apply();
        }
        getPresenter().requestTeamInfo();
    }


    /**
     * Today, yesterday and last month are shown as given, and only the month figure is parsed.
     */
    @Override
    public void onInitChartInfo(@NotNull ChartBean chartBean) {
        mChartBean = chartBean;
        tv_today_value.setText(chartBean.getToday());
        tv_yesterday_value.setText(chartBean.getYesterday());
        String s;
        // The month string must parse as a float. Values above 0.01 are rounded to two places, so
        // 12.3456 shows as 12.35. A value of 0.01 or less, including a negative one, shows 0.00.
        if (Float.parseFloat(chartBean.getMonth()) > 0.01) {
            s = String.format("%.2f", Float.parseFloat(chartBean.getMonth()));
        } else {
            s = "0.00";
        }
        tv_this_month_value.setText(s);
        tv_last_month_value.setText(chartBean.getLastMonthCommission());
        money = chartBean.getMoney();
        LastMonthCommission = chartBean.getLastMonthCommission();
    }

    /**
     * Clears the shared profile and chart so a later instance starts empty, and unregisters from
     * EventBus to match onInitView.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mMineInfo = null;
        mChartBean = null;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the login screen and finishes the host activity, so back does not return here.
     */
    @Override
    public void onNeedLogin() {
        startActivity(new Intent(getContext(), LoginActivity.class));
        getActivity().finish();
    }

    /**
     * Every tap is ignored while mMineInfo is null. Each case starts a screen and passes profile
     * fields where the target needs them.
     */
    @Override
    public void onClick(View v) {
        if (mMineInfo != null) {
            switch (v.getId()) {
                case R.id.iv_home_message:
                    startActivity(MessageActivity.Companion.newIntent(getContext()));
                    break;
                case R.id.rl01:
                case R.id.ll05:
                    // Passes the current level name so the team screen gets it without a second
                    // request.
                    startActivity(TeamView.Companion.newIntent(getContext(), mMineInfo.getLevel().getName()));
                    break;
                case R.id.tv_copy:
                    // Copies the shown text, which includes the invite label prefix, not just the
                    // code.
                    CacheData.copyContent(getContext(), tv_invite_code.getText().toString());
                    break;
                case R.id.iv_setting:
                case R.id.ll_setting:
                    String invite;
                    if (mMineInfo.getInvite_code() != null && !TextUtils.isEmpty(mMineInfo.getInvite_code())) {
                        invite = mMineInfo.getInvite_code();
                    } else if (mMineInfo.getHashid() != null && !TextUtils.isEmpty(mMineInfo.getHashid())) {
                        invite = mMineInfo.getHashid();
                    } else {
                        invite = "无";
                    }
                    // inviter may still be null here if team info has not arrived yet. createAt is
                    // added as an extra on top of the intent built by newIntent.
                    startActivity(SettingActivity.newIntent(getContext(), inviter,
                            invite,
                            mMineInfo.getPhone(), nickname, mMineInfo.getHeadimgurl())
                            .putExtra("createAt", mMineInfo.getCreated_at()));
                    break;
                case R.id.tv_withdrawal:
                    startActivity(WithdrawalActivity.Companion.newIntent(getContext()));
                    break;
                case R.id.ll_income:
                    startActivity(IncomeActivity.newIntent(Objects.requireNonNull(getActivity())));
                    break;
                case R.id.ll_fans:
                    // OrderView takes two numbers. Fans passes 0 and 0, while the three order rows
                    // below pass 0 with 1, 3 and 2 respectively.
                    OrderView.Companion.start(onGetContext(), 0, 0);
                    break;
                case R.id.rl3:
                    WebViewActivity.start(getActivity(), "http://h5.app.example/#/pages/course/index", "新手教程");

                    break;
                case R.id.ll_novice:
                    WebViewActivity.start(Objects.requireNonNull(getActivity()), "http://h5.app.example/#/pages/course/index", "新手教程");

                    break;
                case R.id.ll_order:
                    SubmitOrderView.Companion.start(onGetContext());
                    break;
                case R.id.ll_service:
                    // Any exception while building the service intent, such as a missing group, is
                    // printed and the tap does nothing.
                    try {
                        startActivity(ServiceActivity.newIntent(getContext(),
                                mMineInfo.getGroup().getWechat(), mMineInfo.getGroup().getQrcode()));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.rl_about_us:
                    AboutUsActivity.start(onGetContext());
                    break;
                case R.id.rl_feed:
                    FeedBackActivity.start(onGetContext());
                    break;
                case R.id.ll_ad:
                    MessageActivity.Companion.start(onGetContext());
                    break;
                case R.id.ll_collection:
                    startActivity(MyCollectionActivity.newIntent(getContext()));
                    break;
                case R.id.ll_tb_order:
                    OrderView.Companion.start(onGetContext(), 0, 1);
                    break;
                case R.id.ll_pdd_order:
                    OrderView.Companion.start(onGetContext(), 0, 3);
                    break;
                case R.id.ll_jd_order:
                    OrderView.Companion.start(onGetContext(), 0, 2);
                    break;
                case R.id.ll_question:

                    WebViewActivity.start(Objects.requireNonNull(getContext()),
                            "https://h5.app.example/#/pages/ques/index", "常见问题");

                    break;
                default:
                    break;
            }
        }
    }

    /**
     * requireNonNull throws if the team has no inviter. Otherwise the inviter's nickname is kept
     * for the settings screen.
     */
    @Override
    public void onInitTeamInfo(@NotNull TeamBean teamBean) {
        inviter = Objects.requireNonNull(teamBean.getInviter()).getNickname();
    }

    @Override
    public void onShowToast(@NotNull String s) {
        // Gravity.CENTER is passed to ToastPlus unchanged.
        ToastPlus.Companion.show(Objects.requireNonNull(getContext()), s, Gravity.CENTER, false);
    }

    /**
     * Returns the host activity, which is null while the fragment is detached.
     */
    @NotNull
    @Override
    public Context onGetContext() {
        return getActivity();
    }

    @Override
    public int onGetLayoutResId() {
        return R.layout.fragment_mine;
    }
}
