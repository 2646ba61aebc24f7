/*
 * Shows a fixed "about" screen. It has a back icon that closes the screen, a set title and logo,
 * and the installed app version, read from the package manager and prefixed with "V".
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_version;


    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so callers may pass a context that is not an activity.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, AboutUsActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onInit() {
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_about_us;
    }


    private void inView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText("关于我们");

        ((ImageView) findViewById(R.id.iv_icon)).setImageResource(R.mipmap.app_logo);

        tv_version = (TextView) findViewById(R.id.tv_version);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        PackageInfo packageInfo;
        String versionName = "";
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            // For example, a versionName of 1.4.2 is shown as V1.4.2. If the package lookup
            // throws, the label keeps its layout text.
            versionName = "V" + packageInfo.versionName;
            tv_version.setText(versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the back icon registers this listener, so any click here closes the screen.
     */
    @Override
    public void onClick(View v) {
        finish();
    }
}
