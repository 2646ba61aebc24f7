/*
 * Sets up the process in onCreate: Fresco, Realm, the WeChat API, StatService, MobSDK, JPush,
 * Utils, and the Alibc trade and Kepler SDKs. It keeps the application context and the last
 * created activity in static fields for code that has no Context. attachBaseContext installs
 * MultiDex before any of this runs. A foreground listener posts an EventBus event each time the
 * app comes back to the front.
 */
package com.brasatro.app.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.ali.auth.third.core.MemberSDK;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.baidu.mobstat.StatService;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.utils.AppFrontBackHelper;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.utils.Utils;
import com.brasatro.app.wxapi.Constants;
import com.kepler.jd.Listener.AsyncInitListener;
import com.kepler.jd.login.KeplerApiManager;
import com.mob.MobSDK;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class TKApplication extends Application {

    /**
     * Last activity passed to onActivityCreated; no callback clears it on destroy, so getActivity
     * can return one that has already finished.
     */
    private static Activity sActivity;
    // IWXAPI 是第三方app和微信通信的openapi接口
    public static IWXAPI api;
    /**
     * Application context captured at the start of onCreate; it is null until then.
     */
    private static Context sContext;


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned first so getContext already works in the SDK callbacks below, such as the Alibc
        // failure toast.
        sContext = this.getApplicationContext();


        Fresco.initialize(this.getApplicationContext());
        Realm.init(this);


        // The third argument, true, asks the WeChat SDK to check the app signature; the same
        // APP_ID is then registered.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID, true);
        // 将该app注册到微信
        api.registerApp(Constants.APP_ID);
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }

        StatService.autoTrace(this);

        MobSDK.init(this);

        // Push debug mode is on unconditionally, as is MemberSDK debugging below.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);

        Utils.init(this);

        MemberSDK.turnOnDebug();


        //百川
        AlibcTradeSDK.asyncInit(this, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed asyncInit shows a toast with the numeric code and message; success does
                // nothing.
                ToastUtils.showShortToast(getContext(),"阿里百川初始化失败 code"+code+","+msg);
            }
        });


        //京东
        KeplerApiManager.asyncInitSdk(this, Constants.JDSDK_APPKEY, Constants.JDSDK_SECRET,
                new AsyncInitListener() {
                    @Override
                    public void onSuccess() {
                        // Kepler results are only logged, at error level even on success.
                        Log.e("Kepler", "Kepler asyncInitSdk" + " onSuccess ");
                    }

                    @Override
                    public void onFailure() {
                        Log.e("Kepler", "Kepler asyncInitSdk 授权失败，请检查lib 工程资源引用；包名,签名证书是否和注册一致");
                    }
                });


        // onFront posts a bean whose view name is JqbDialog to the default EventBus, and
        // subscribers act on it; onBack only logs.
        new AppFrontBackHelper().register(this, new AppFrontBackHelper.OnAppStatusListener() {
            @Override
            public void onFront() {
                EventBusBean bean = new EventBusBean();
                bean.setView_name("JqbDialog");
                EventBus.getDefault().post(bean);
                Log.i("bo","APP回到了前台");
            }

            @Override
            public void onBack() {
                Log.i("bo","APP遁入后台");
            }
        });


        // Only onActivityCreated does any work; every other callback is empty.
        this.registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });


    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Done here, before onCreate, so classes in secondary dex files can load when the SDKs
        // initialize on platforms without native multidex.
        MultiDex.install(base);
    }

    /**
     * Returns null until the first activity is created.
     */
    public static Activity getActivity() {
        return sActivity;
    }

    public static Context getContext() {
        return sContext;
    }
}
