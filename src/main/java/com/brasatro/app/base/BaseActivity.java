package com.brasatro.app.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;

import com.brasatro.app.R;
import com.brasatro.app.listener.IOnClickListener;
import com.brasatro.app.runtimepermissions.PermissionsManager;
import com.brasatro.app.utils.AppManager;

import java.text.DecimalFormat;

/**
 * Base of the app's screens. Subclasses supply a layout id and onInit; onCreate sets the layout,
 * lets the window pan for the keyboard, applies the default status bar colour and then runs
 * onInit. It also holds the shared loading dialog, a number format, the sort pop-up, and keeps
 * the screen on AppManager's stack while it lives.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showDialog and reused after that; it stays null until then, which
     * dismissDialog allows for.
     */
    private Dialog mLoadingDialog;
    private DecimalFormat mDecimalFormat;
    private PopupWindow mFilterMenu;
    private IOnClickListener<? super Integer> mOnFilterMenuClickListener;

    /**
     * The layout is set in onCreate before onInit runs, so views can already be looked up in
     * onInit.
     */
    protected abstract
    @LayoutRes
    int onGetResId();

    protected abstract void onInit();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen joins AppManager's stack before its layout is set, and onDestroy removes it
        // again.
        AppManager.getAppManager().addActivity(this);
        setContentView(onGetResId());
        justPanBottomMenu();
        setStatusBarColor(Color.WHITE);
        // onInit runs last, so it sees the layout, the pan mode and the white status bar, and may
        // set another status bar colour over it.
        onInit();
    }

    @Override
    protected void onDestroy() {
        // A dialog or pop-up still showing when the activity goes would leak its window, so both
        // are closed before super.onDestroy.
        dismissDialog();
        if (mFilterMenu != null && mFilterMenu.isShowing()) {
            mFilterMenu.dismiss();
        }
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    /**
     * The keyboard pans the window instead of resizing it, so bottom bars stay where they are.
     */
    protected void justPanBottomMenu() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    /**
     * Colours the status bar; on a light colour the status bar icons turn dark (API 23+).
     */
    protected void setStatusBarColor(int color) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // The current flags are read first, so only the light-status-bar bit changes.
            int flags = decorView.getSystemUiVisibility();
            // Color.luminance of white is 1.0, so the default white bar gets dark icons; black is
            // 0.0 and clears the flag.
            if (Color.luminance(color) > 0.5f) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }

    /**
     * Lets the content draw under a transparent status bar.
     */
    protected void setTranslucentStatusBar() {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // The flags already set are kept; only the two layout flags are added.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 隐藏虚拟按键
     */
    protected void hideBottomUIMenu() {
        View decorView = getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        // The flags already set are kept. With SYSTEM_UI_FLAG_IMMERSIVE the navigation stays
        // hidden until the user swipes in from the edge.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | uiOptions);
    }

    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // With no focused view, the decor view's token is used, so the call still has a window to
        // target.
        View view = getCurrentFocus() != null ? getCurrentFocus() : getWindow().getDecorView();
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the loading dialog; showDialog and dismissDialog use it.
     */
    protected void createDialog() {
        // Each screen has at most one loading dialog, and repeated calls reuse it.
        if (mLoadingDialog != null) {
            return;
        }
        mLoadingDialog = new Dialog(this);
        mLoadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mLoadingDialog.setContentView(R.layout.layout_loading_dialog);
        // Taps outside do not close it, but the back key still cancels it.
        mLoadingDialog.setCanceledOnTouchOutside(false);
        if (mLoadingDialog.getWindow() != null) {
            mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    protected void showDialog() {
        createDialog();
        // Nothing is shown while the screen is finishing, and a dialog that is already up is not
        // shown a second time.
        if (!isFinishing() && !mLoadingDialog.isShowing()) {
            mLoadingDialog.show();
        }
    }

    /**
     * Safe to call at any time, also when no dialog was made or the screen is closing.
     */
    protected void dismissDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Numbers are formatted with two decimals.
     */
    protected void NumTwo() {
        // The pattern 0.00 always prints two decimals, e.g. 3.5 gives "3.50" and 0 gives "0.00".
        mDecimalFormat = new DecimalFormat("0.00");
    }

    protected DecimalFormat getDecimalFormat() {
        // The format is created on first use.
        if (mDecimalFormat == null) {
            NumTwo();
        }
        return mDecimalFormat;
    }

    /**
     * The sort pop-up reports 1 to 6: 1 comprehensive, 2 sales, 3 coupon amount, 4 price up,
     * 5 price down, 6 commission.
     */
    protected void setOnFilterMenuClickListener(IOnClickListener<? super Integer> listener) {
        mOnFilterMenuClickListener = listener;
    }

    protected void showFilterMenu(View anchor) {
        // The pop-up is built once and reused. The listener is read at tap time, so a later
        // setOnFilterMenuClickListener still takes effect.
        if (mFilterMenu == null) {
            View menuView = getLayoutInflater().inflate(R.layout.pup_filter_menu, null);
            int[] ids = {R.id.tv_filter1, R.id.tv_filter2, R.id.tv_filter3,
                    R.id.tv_filter4, R.id.tv_filter5, R.id.tv_filter6};
            for (int i = 0; i < ids.length; i++) {
                // which is 1-based: tv_filter1 reports 1 and tv_filter6 reports 6.
                final int which = i + 1;
                menuView.findViewById(ids[i]).setOnClickListener(v -> {
                    mFilterMenu.dismiss();
                    if (mOnFilterMenuClickListener != null) {
                        mOnFilterMenuClickListener.onClick(which);
                    }
                });
            }
            // A focusable pop-up takes the back key and closes on outside taps. The transparent
            // background is what lets outside touches dismiss it on older platforms.
            mFilterMenu = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mFilterMenu.setOutsideTouchable(true);
            mFilterMenu.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        mFilterMenu.showAsDropDown(anchor);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every screen passes permission results on to PermissionsManager as well.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }
}
