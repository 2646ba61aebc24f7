package com.valravel.soft.tbk.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;

/**
 * Base of the presenter-style screens. onCreate sets the layout from onGetLayoutResId(), then
 * runs onGetInstance() for view lookups and onInitView() for the screen's set-up.
 *
 * @param <P> the presenter the screen talks to
 */
public abstract class BView<P> extends AppCompatActivity {

    public abstract P getPresenter();

    public abstract int onGetLayoutResId();

    public abstract void onInitView();

    public void onGetInstance() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onGetLayoutResId());
        // Runs after setContentView, so lookups here find the layout's views, and onInitView can
        // use what they found.
        onGetInstance();
        onInitView();
    }

    public void setStatusbarColor(int argb) {
        // Window.setStatusBarColor needs API 21 or later.
        getWindow().setStatusBarColor(argb);
    }

    public DisplayMetrics getDisplayMetrics() {
        return getResources().getDisplayMetrics();
    }
}
