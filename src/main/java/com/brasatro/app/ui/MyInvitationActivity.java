/*
 * Fetches invite poster templates from the server and shows one page per template in a narrow,
 * gallery-style ViewPager. Each page combines the template image, a QR code of the returned URL
 * and the user's invite code. onInit works out the invite code, binds the views, then starts the
 * request. The success callback fills arrayList and mViews, which the share dialog later uses
 * together with the page index kept by onPageSelected to render the current page as a bitmap for
 * WeChat sharing or saving. File-save results are reported through toasts, and a Handler brings
 * worker-thread results back to the main thread.
 */
package com.brasatro.app.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.brasatro.app.R;
import com.brasatro.app.adapter.MyViewPagerAdapter;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.UrlBean;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.runtimepermissions.PermissionsManager;
import com.brasatro.app.runtimepermissions.PermissionsResultAction;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.FileUtil;
import com.brasatro.app.utils.GalleryPageTransformer;
import com.brasatro.app.utils.ImageUtils;
import com.brasatro.app.utils.QRbuilder;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.view.ShareDialogShow;
import com.lzy.okgo.OkGo;
import com.soft.valravel.toastplus.ToastPlus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述: <p>我的邀请</p><br>
 */
public class MyInvitationActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Shared HTTP helper instance used for the template request.
     */
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();

    private DisplayMetrics dm;
    private ShareDialogShow shareDialogShow;
    /**
     * Page currently selected; starts at 0 and is checked against arrayList before mViews is
     * indexed.
     */
    private int index = 0;
    private List<ImageView> imageViews;
    /**
     * Template image URLs in server order; mViews is built from it in the same order, so one index
     * addresses both.
     */
    ArrayList<String> arrayList;
    ViewPager mViewPager;
    /**
     * Invite code drawn on every page and copied by tv_copy; taken from the "invit" extra,
     * otherwise from the cache.
     */
    String invit;
    /**
     * One inflated page per template; stays null until a successful response arrives.
     */
    List<View> mViews;
    LinearLayout ll_main;
    /**
     * Pager width in pixels, set to three fifths of the screen width.
     */
    int pagerWidth;

    /**
     * The intent carries no "invit" extra, so onInit falls back to the cached invite code.
     */
    public static Intent newIntent(Context context) {
        return new Intent(context, MyInvitationActivity.class);
    }

    private void inView() {
        mViewPager = findViewById(R.id.viewPager);
        findViewById(R.id.b_left_btn).setOnClickListener(this);
        findViewById(R.id.tv_copy).setOnClickListener(this);
        findViewById(R.id.tv_share).setOnClickListener(this);
        ((TextView) findViewById(R.id.b_title)).setText("邀请合伙人");
        ll_main = findViewById(R.id.ll_main);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.b_left_btn:
                finish();
                break;
            case R.id.tv_copy:
                // Copies whatever code onInit settled on, whether from the extra or from the
                // cache.
                CacheData.copyContent(this, invit);
                break;
            case R.id.tv_share:
                // If templates have not loaded yet, arrayList is empty and every dialog action's
                // bounds check fails, so nothing is shared or saved.
                shareDialog();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The only page callback used: it records the page that the share actions will render.
        index = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Created while the activity is being constructed, so it is bound to the main thread and its
     * toasts can be shown safely. The value -1 reports failure and 1001 reports success; other
     * values are ignored.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    ToastUtils.showShortToast(MyInvitationActivity.this, "保存图片失败");
                    break;
                case 1001:
                    ToastUtils.showShortToast(MyInvitationActivity.this, "图片已保存到相册");
                    break;
            }
            return false;
        }
    });

    /**
     * On a new thread, Glide's blocking downloadOnly fetches the image at its original size. The
     * code asks the media scanner to scan the downloaded file, then moves it into TEMP_DIR under a
     * timestamp .png name. Success or failure is posted to mHandler; a null file posts nothing.
     */
    private void downImage(final String url) {
        new Thread(() -> {
            File targetFile;
            try {
                targetFile = Glide.with(MyInvitationActivity.this).load(url).downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
                if (targetFile != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // Decoding bounds only reads the header to get the MIME type without loading
                    // any pixels.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(targetFile.getAbsolutePath(), options);
                    String type = options.outMimeType;
                    // substring(6) drops the six-character "image/" prefix, so "image/png" becomes
                    // "png".
                    if (!TextUtils.isEmpty(type))
                        type = type.substring(6, type.length());
                    try {
                        Uri uri = Uri.fromFile(targetFile);
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        sendBroadcast(intent);
                        FileUtil.INSTANCE.move(targetFile, new File(UrlBean.TEMP_DIR + File.separator + System.currentTimeMillis() + ".png"));
                        Message msg = new Message();
                        msg.what = 1001;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Message msg = new Message();
                        msg.what = -1;
                        mHandler.sendMessage(msg);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Message msg = new Message();
                msg.what = -1;
                mHandler.sendMessage(msg);
            }
        }).start();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels OkGo requests tagged with this activity.
        OkGo.getInstance().cancelTag(this);
        // Drops pending save-result messages so no toast appears after the screen is destroyed.
        if (mHandler != null)
            mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_invitation;
    }

    @Override
    protected void onInit() {
        dm = new DisplayMetrics();
        // Must come before getInviterInfo, which calls showDialog.
        createDialog();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        arrayList = new ArrayList<>();
        invit = getIntent().getStringExtra("invit");
        // A missing extra and an empty extra both fall back to the cached code.
        if (invit == null || TextUtils.isEmpty(invit))
            invit = CacheData.getInviteCode(this);
        // Views must be bound before the request, because its callback uses mViewPager and
        // ll_main.
        inView();
        getInviterInfo();
    }

    @Override
    protected void setStatusBarColor(int mColor) {
    }

    private void getInviterInfo(){
        showDialog();
        // Uses an empty token if none is cached.
        String url = "https://api.example/v4/taoke/qrcode/template?token=" + CacheData.getLoadCache(this).getString("token", "");
        httpRequestModel.onGetHttpOkGo(this, url, new RequestCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d("InviterInfo", response);
                // The dialog is dismissed before parsing, so it closes even if the JSON turns out
                // to be malformed.
                dismissDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.getInt("code");
                    String message = object.optString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject data = object.optJSONObject("data");
                        String url = data.optString("url");
                        JSONArray array = data.optJSONArray("template");
                        // Appends without clearing, which relies on this request running once per
                        // onInit.
                        for (int i = 0; i < array.length(); i++) {
                            arrayList.add(array.optString(i));
                        }
                        mViews = new LinkedList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            String imageurl = arrayList.get(i);
                            // Inflated with no parent; the adapter attaches the view to the pager
                            // later.
                            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_invite_template, null);
                            ImageView imageView = view.findViewById(R.id.imageView25);
                            Glide.with(getApplicationContext()).load(imageurl).into(imageView);
                            ImageView qrcodeImageView = view.findViewById(R.id.imageView33);
                            TextView inviteCode = view.findViewById(R.id.textView38);
                            inviteCode.setText(invit);
                            // Every page gets the same QR code, built from "url"; only the
                            // background template differs.
                            QRbuilder.createQRcodeImage(url, qrcodeImageView);
                            mViews.add(view);
                        }
                        // Setting the limit to the page count keeps every page alive rather than
                        // recreating it, so mViews entries stay attached for view2Bitmap.
                        mViewPager.setOffscreenPageLimit(arrayList.size());
                        // For example, a screen 1080 px wide gives 1080 × 3 / 5 = 648 px.
                        pagerWidth = (int) (getResources().getDisplayMetrics().widthPixels * 3f / 5f);
                        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                        if (params == null) {
                            params = new ViewGroup.LayoutParams(pagerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                        } else {
                            params.width = pagerWidth;
                        }
                        mViewPager.setLayoutParams(params);
                        // The negative margin overlaps neighbouring pages by 50 px; together with
                        // the transformer this shows the side pages beside the current one.
                        mViewPager.setPageMargin(-50);
                        mViewPager.setOnPageChangeListener(MyInvitationActivity.this);
                        // Forwards touches on the surrounding layout to the pager, so swipes
                        // outside its narrow width still change pages.
                        ll_main.setOnTouchListener((v, event) -> mViewPager.dispatchTouchEvent(event));
                        mViewPager.setPageTransformer(true,new GalleryPageTransformer());
                        mViewPager.setAdapter(new MyViewPagerAdapter(mViews));
                    } else {
                        ToastUtils.showShortToast(MyInvitationActivity.this, object.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String result) {
                dismissDialog();
            }
        });
    }

    /**
     * A new dialog is built on every tap; each action reads index when clicked, not when the
     * dialog was built.
     */
    private void shareDialog() {
        shareDialogShow = new ShareDialogShow(MyInvitationActivity.this, 1);
        shareDialogShow.setWechatDialog(v -> {
            shareDialogShow.dismiss();
            // When the list is empty this check fails, so mViews, still null, is never touched.
            if (index < arrayList.size() && index >= 0) {
                // Renders the page view currently shown into a bitmap, which is passed to the
                // share library as image data.
                Bitmap bitmap = ImageUtils.view2Bitmap(mViews.get(index));
                OnekeyShare oks = new OnekeyShare();
                oks.setImageData(bitmap);
                oks.setTitle(getString(R.string.app_name));
                oks.setText(getString(R.string.app_name));
                oks.setPlatform(Wechat.NAME);
                oks.show(getApplicationContext());
            }
        });
        shareDialogShow.setWechatFriendDialog(v -> {
            shareDialogShow.dismiss();
            if (index < arrayList.size() && index >= 0) {
                Bitmap bitmap = ImageUtils.view2Bitmap(mViews.get(index));
                OnekeyShare oks = new OnekeyShare();
                oks.setImageData(bitmap);
                oks.setTitle(getString(R.string.app_name));
                oks.setText(getString(R.string.app_name));
                // Identical to the previous action except that it targets WeChat Moments instead
                // of a WeChat chat.
                oks.setPlatform(WechatMoments.NAME);
                oks.show(getApplicationContext());
            }
        });
        shareDialogShow.setSaveDialog(v -> {
            shareDialogShow.dismiss();
            if (index < arrayList.size() && index >= 0) {
                // this refers to the activity, because a lambda does not introduce its own this.
                saveBitmapToGallery(this, ImageUtils.view2Bitmap(mViews.get(index)));
            }
        });
        shareDialogShow.setCancel(v -> shareDialogShow.dismiss());
        Window dialogWindow = shareDialogShow.getWindow();
        // The dialog is made opaque, full width and anchored to the bottom of the screen.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.alpha = 1f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setAttributes(lp);
        shareDialogShow.show();
    }

    /**
     * Asks for storage write permission if it is needed. Once granted, it writes the bitmap as PNG
     * into TEMP_DIR under a timestamp name and then asks the media scanner to index the file. PNG
     * is lossless, so the quality value of 100 has no effect.
     */
    void saveBitmapToGallery(Activity activity, final Bitmap bmp) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                String dir = UrlBean.TEMP_DIR;
                File fileDir = new File(dir);
                if (!fileDir.exists()) {
                    // mkdir creates only the last path segment, so the parent of TEMP_DIR must
                    // already exist.
                    fileDir.mkdir();
                }
                String name = System.currentTimeMillis() + ".jpg";
                File file = new File(fileDir, name);
                FileOutputStream fos;
                try {
                    fos = new FileOutputStream(file);
                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    fos.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    ToastPlus.Companion.show(getApplication(), "保存图片失败", Gravity.CENTER, false);
                    // Returns early so no scan broadcast and no success toast follow a failed
                    // write.
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastPlus.Companion.show(getApplication(), "保存图片失败", Gravity.CENTER, false);
                    return;
                }
                try {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                    sendBroadcast(intent);
                    ToastPlus.Companion.show(getApplication(), "图片已保存到相册", Gravity.CENTER, false);
                } catch (Exception e) {
                    ToastPlus.Companion.show(getApplication(), "保存图片失败", Gravity.CENTER, false);
                    e.printStackTrace();
                }
            }

            @Override
            public void onDenied(String permission) {
                // Denial only shows a toast; the bitmap is discarded.
                ToastPlus.Companion.show(getApplication(), "我们需要此权限否则无法为你服务。", Gravity.CENTER, false);
            }
        });
    }

}
