/*
 * Splash screen. Unless MainActivity.isRunning is already set, onInit loads a start image from the
 * server and starts both a one-second countdown and a 3-second delay thread, and either one can
 * open MainActivity. The Timer posts message 1 to a main-thread Handler each second; the handler
 * decrements second and refreshes the skip label, and at zero getTimeFromInt cancels the timer and
 * navigates. Tapping the label navigates at once. onDestroy cancels the request, the timer, the
 * delay thread and any queued handler messages.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.GlideUtil;
import com.lzy.okgo.OkGo;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {


    private ImageView iv_start_img, iv_welcome_img;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    private Context mContext;
    private TextView tv_time;
    /**
     * Seconds left on the countdown; it starts at 3 and is decremented once per tick on the main
     * thread.
     */
    private int second = 3;
    private TimerTask timerTask;
    private Timer timer;
    private Thread delayThread;


    @Override
    protected int onGetResId() {
        return R.layout.activity_welcome;
    }

    private void getStartImg() {
        // Requests login banners sorted by descending sort; only the first entry's image is shown.
        httpRequestModel.onGetHttpOkGo(this, "https://api.example/v4/image/banner?search=tag:login;status:1&searchJoin=and&orderBy=sort&sortedBy=desc", new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("code") == Code.CODE_OK.getValue()) {
                        // The data field holds an object whose own data field holds the array;
                        // getString returns its JSON text, which is then parsed again.
                        JSONObject data = new JSONObject(json.getString("data"));
                        JSONArray array = new JSONArray(data.getString("data"));
                        // An empty array leaves the layout's default image in place; onError is
                        // empty too, so a failed request changes nothing.
                        if (array.length() > 0) {
                            JSONObject jsonObject = array.optJSONObject(0);
                            GlideUtil.setGlide(WelcomeActivity.this, jsonObject.getString("image"), iv_start_img);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String error) {

            }
        });
    }

    private void initData() {
        iv_start_img = (ImageView) findViewById(R.id.iv_start_img);
        iv_welcome_img = (ImageView) findViewById(R.id.iv_welcome_img);
        tv_time = (TextView) findViewById(R.id.tv_time);
        getStartImg();
        // Ticks run on the Timer's background thread, so they only send a message, and the handler
        // updates the label on the main thread.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(1);
            }
        };
        // First tick after 1 s, then every 1 s: starting from 3 the label reads 2, then 1, and on
        // the third tick, at about 3 s, getTimeFromInt receives 0.
        timer.schedule(timerTask, 1000, 1000);
        // The delay runs on a plain thread that onDestroy interrupts, so once the skip label or
        // another path has left the splash (or the user has) it opens nothing; it calls
        // startActivity from outside the main thread.
        delayThread = new Thread(() -> {
            //延迟进入
            try {
                // Wakes at about the same 3 s as the countdown reaches zero, so either of them may
                // open MainActivity first.
                Thread.sleep(3000);
                goToMainActivity();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });
        delayThread.start();
    }

    //跳转主页
    private void goToMainActivity() {
        // Both the countdown and the skip label reach this method; MainActivity is singleTask, so
        // a second call brings the same screen back.
        startActivity(new Intent(mContext, MainActivity.class));
        finish();
    }

    private void goToRegisterAndLoginActivity() {
        startActivity(new Intent(mContext, LoginActivity.class));
        finish();
    }

    /**
     * Empty override, so the base class colors no status bar here; justPanBottomMenu below is
     * emptied in the same way.
     */
    @Override
    protected void setStatusBarColor(int statusBarColor) {

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        OkGo.getInstance().cancelTag(this);
        // timer and delayThread stay null when onInit went straight to MainActivity, hence these
        // checks.
        if (timer != null) {
            timer.cancel();
        }
        if (delayThread != null) {
            delayThread.interrupt();
        }
        // Drops ticks already queued, so no label update or extra navigation runs after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onInit() {
        mContext = this;
        // When MainActivity is already running, the splash is skipped entirely: no image request,
        // countdown or delay thread is started.
        if (MainActivity.isRunning) {
            goToMainActivity();
        } else {
            initData();
            // A skip tap navigates immediately; the timer and the delay thread keep running until
            // onDestroy stops them.
            tv_time.setOnClickListener(v -> goToMainActivity());
        }
    }

    @Override
    protected void justPanBottomMenu() {

    }

    /**
     * Created during construction on the main thread, so its Callback runs on the main looper;
     * returning false lets Handler.handleMessage run as well, which does nothing by default.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                second--;
                tv_time.setText(getTimeFromInt(second));
            }
            return false;
        }
    });


    /**
     * Builds the label for the remaining seconds; at zero or below it also cancels the timer and
     * navigates, so a call with 0 has side effects, while 2 only returns 2 followed by the label
     * suffix.
     */
    public String getTimeFromInt(long time) {
        if (time <= 0) {
            if (timer != null) {
                timer.cancel();
            }
            goToMainActivity();
            return "0秒跳过广告";
        } else {
            return time + "秒跳过广告";
        }
    }
}
