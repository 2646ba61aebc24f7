/*
 * Settings screen that shows the account's phone binding, inviter, invite code and local cache
 * size, and offers cache clearing and logout. inView fills the labels from launch extras and from
 * the prefs returned by CacheData.getLoadCache, and onClick routes the back, cache and logout
 * taps. Cache clearing empties Glide's disk cache and also calls CacheUtil.clearAllCache. Logout
 * passes through a confirmation dialog to outApp, which calls the logout endpoint and, on success,
 * wipes the session keys and restarts MainActivity in a fresh task. onDestroy interrupts a running
 * clear thread and cancels OkGo requests tagged with this activity.
 */
package com.brasatro.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.CacheUtil;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.CommonDialog;
import com.lzy.okgo.OkGo;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_tuijianren, tv_cache_size, tv_inviter, tv_phone, tv_time;
    /**
     * Shared helper from HttpRequestModel.getInstance; only outApp uses it.
     */
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    /**
     * Plain launch with no extras, so the invite code, inviter and createAt lookups in inView all
     * read null.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, SettingActivity.class);
    }

    /**
     * FragmentMine's form: only the inviter and the invite code are shown here; the phone is read
     * from the prefs.
     */
    public static Intent newIntent(Context context, String inviter, String invite, String phone,
                                   String nickname, String headimgurl) {
        // The phone, nickname and headimgurl arguments never reach the intent, and neither factory
        // sets createAt, so tv_time gets null from getStringExtra.
        return newIntent(context).putExtra("inviter_name", inviter).putExtra("invit", invite);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_setting;
    }

    /**
     * Wires the three click targets and fills every label; onInit runs it after createDialog.
     */
    private void inView() {
        findViewById(R.id.iv_title_left).setOnClickListener(this);
        findViewById(R.id.rl_cache).setOnClickListener(this);
        findViewById(R.id.tv_out_app).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText("设置");
        tv_tuijianren = (TextView) findViewById(R.id.tv_tuijianren);
        tv_cache_size = (TextView) findViewById(R.id.tv_cache_size);
        tv_inviter = (TextView) findViewById(R.id.tv_inviter);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // bind_phone is an int flag: 0, which is also the default when the key is missing, shows
        // the unbound label; any other value shows the stored phone string, defaulting to an empty
        // string.
        if (CacheData.getLoadCache(SettingActivity.this).getInt("bind_phone",0)==0){
            tv_phone.setText("未绑定");
        }else {
            tv_phone.setText(CacheData.getLoadCache(SettingActivity.this).getString("phone",""));
        }

        tv_inviter.setText(getIntent().getStringExtra("invit"));
        tv_time.setText(getIntent().getStringExtra("createAt"));
        // The inviter label falls back to the unbound text whenever EmptyUtils reports the
        // inviter_name extra as empty.
        tv_tuijianren.setText(EmptyUtils.isEmpty(getIntent().getStringExtra("inviter_name"))?"未绑定":getIntent().getStringExtra("inviter_name"));
        // If CacheUtil fails to measure the cache, the exception is only logged and the size label
        // keeps its layout text.
        try {
            String totalCacheSize = CacheUtil.getTotalCacheSize(this);
            tv_cache_size.setText(totalCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_title_left:
                finish();
                break;
            //清除缓存
            case R.id.rl_cache:
                // Glide's disk cache is cleared first, on a new thread when called from the main
                // thread; CacheUtil then clears its own caches and reports through the listener,
                // and the two run independently.
                clearImageDiskCache();
                CacheUtil.clearAllCache(this, new CacheUtil.ShowClearResultListener() {
                    @Override
                    public void Clear(boolean result) {
                        if (result) {
                            ToastUtils.showShortToast(SettingActivity.this,"Clear Finish");
                            // On success the label is set to a fixed zero value rather than
                            // re-measured; a false result changes nothing and shows no message.
                            tv_cache_size.setText("0.0M");
                        }
                    }
                });
                break;
            //退出登录
            case R.id.tv_out_app:
                // Only a confirm tap dismisses the dialog here and calls outApp.
                CommonDialog dialog = new CommonDialog(this, R.style.ShowDialog, "确定退出登录 ?", new CommonDialog.OnCloseListener() {
                    @Override
                    public void onClick(Dialog dialog, boolean confirm) {
                        if (confirm) {
                            dialog.dismiss();
                            outApp();
                        }
                    }
                }).setTitle("提示");
                dialog.show();
                break;
        }
    }

    /**
     * 清理Glide磁盘缓存
     */
    private void clearImageDiskCache() {
        // Exceptions from Glide.get or from starting the thread are logged and swallowed; failures
        // inside the spawned thread are outside this try.
        try {
            // On the main thread the work goes to a new thread kept in clearThread so onDestroy
            // can interrupt it; off the main thread it runs in place.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // clearDiskCache must not run on the main thread
                clearThread = new Thread() {
                    @Override
                    public void run() {
                        Glide.get(SettingActivity.this).clearDiskCache();
                    }
                };
                clearThread.start();
            } else {
                Glide.get(this).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Latest cache-clearing thread; each tap on the cache row replaces it, so onDestroy interrupts
     * only the most recent one.
     */
    private Thread clearThread;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (clearThread != null && clearThread.isAlive()) {
            clearThread.interrupt();
        }
        OkGo.getInstance().cancelTag(this);
    }

    @Override
    protected void onInit() {
        // createDialog runs before inView has set up any click handler that can reach outApp and
        // its showDialog call.
        createDialog();
        inView();
    }

    /**
     * The progress dialog is dismissed first on both the success and error paths, before any other
     * handling.
     */
    private void outApp() {
        showDialog();
        // GET request with the saved token appended as a query parameter; a missing token sends an
        // empty value.
        httpRequestModel.onGetHttpOkGo(this, "https://api.example/v4/admin/auth/logout?token="+CacheData.getLoadCache(SettingActivity.this).getString("token",""), new RequestCallBack() {
            @Override
            public void onSuccess(String str) {
                dismissDialog();
                try {
                    JSONObject json = new JSONObject(str);
                    // Only a response whose code equals Code.CODE_OK ends the session locally; any
                    // other code toasts the server's message and leaves the prefs as they were.
                    // Parse errors are only logged.
                    if (json.getInt("code") == Code.CODE_OK.getValue()) {
                        // Clears the token, tag and binding flags; the phone string stays stored,
                        // but bind_phone 0 makes inView show the unbound label.
                        SharedPreferences.Editor edit = CacheData.getLoadCache(SettingActivity.this).edit();
                        edit.putString("token","");
                        edit.putString("tag","");
                        edit.putInt("set_tag",0);
                        edit.putInt("bind_phone",0);
                        edit.putInt("bind_inviter",0);
                        edit.apply();
                        // NEW_TASK together with CLEAR_TASK removes every activity in the current
                        // task, so back cannot return to a logged-in screen.
                        startActivity(new Intent(SettingActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK));
                        finish();
                    } else {
                        ToastUtils.showShortToast(SettingActivity.this,json.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Network errors only close the progress dialog; no message is shown.
            @Override
            public void onError(String str) {
                dismissDialog();
            }
        });
    }
}
