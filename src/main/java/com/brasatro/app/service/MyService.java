/*
 * Android service that, when an EventBus event named "JqbDialog" arrives, reads plain text from
 * the clipboard and shows one of two popups over the current activity. If a listed symbol appears
 * exactly twice in the text, or the text has exactly one "(" and one ")", the text goes to a
 * coupon-detail endpoint, and the reply fills the item fields and a token dialog with detail, copy
 * and share buttons. Any other text opens a search prompt. The service registers with the bus in
 * onCreate and unregisters in onDestroy. A second flow, jqbDialog, offers search, token conversion
 * through swap (which writes the result to the clipboard), or clearing the clipboard.
 */
package com.brasatro.app.service;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.brasatro.app.R;
import com.brasatro.app.bean.Code;
import com.brasatro.app.bean.EventBusBean;
import com.brasatro.app.bean.ShareBean;
import com.brasatro.app.listener.ICallbackListener;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.ui.ActivityShare;
import com.brasatro.app.ui.GoodsDetailActivity;
import com.brasatro.app.ui.TKApplication;
import com.brasatro.app.utils.AppManager;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.DetailBean;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.ToastUtils;
import com.brasatro.app.utils.UrlUtil;
import com.brasatro.app.view.JqbDialog;
import com.brasatro.app.view.TTokenDialog;
import com.brasatro.app.view.TTokenSwapErrorDialog;
import com.brasatro.app.view.Vipdialog;
import com.brasatro.app.views.SearchAfterView;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.soft.valravel.toastplus.ToastPlus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyService extends Service {
    /**
     * Fetched once in onCreate and read on every event, so events are handled only after onCreate
     * has run.
     */
    private ClipboardManager clipboardmanager;

    /**
     * Filled by a successful coupon-detail reply. The token dialog's click handlers read these
     * fields when clicked, not when the dialog was built, so they see the values of the most
     * recent successful lookup.
     */
    String itemId;
    String itemPic;
    String itemTitle;
    String itemDiscountPrice;
    String itemTToken;
    String itemCoupon;
    String itemPrice;
    String commission_rate;
    String itemComment;
    String itemContent;
    String itemUrl;
    ArrayList<String> itemImages = new ArrayList<>();

    /**
     * The lambdas in jqbDialog dismiss whichever dialog this field holds when they run.
     */
    private JqbDialog jqbDialog;

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardmanager = ((ClipboardManager) getSystemService(this.CLIPBOARD_SERVICE));
        // Registration on the default bus is what routes EventBusBean posts to MyServiceEvent. It
        // must be paired with the unregister in onDestroy, or the bus keeps a reference to the
        // destroyed service and keeps delivering events to it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //剪贴板内容检测弹窗
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void MyServiceEvent(EventBusBean bean) {
        // Runs on the main thread because it builds dialogs. Any exception, including a null clip
        // description when the clipboard holds nothing, falls to the outer catch and the event
        // does nothing.
        try {
            if (bean.getView_name().equals("JqbDialog")) {
                if (EmptyUtils.isNotEmpty(clipboardmanager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN))
                        && clipboardmanager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                    ClipData.Item item = clipboardmanager.getPrimaryClip().getItemAt(0);
                    // With empty text already excluded, this skips text made only of digits. For
                    // example, "123456" shows no popup.
                    Pattern pattern = Pattern.compile("[0-9]*");
                    if (EmptyUtils.isNotEmpty(item.getText().toString())
                            && !pattern.matcher(item.getText().toString()).matches()) {
                        content = item.getText().toString();
                        int count = 0;
                        String[] fuhao = new String[]{"€", "《", "￥", "$", "₰", "¥", "₴", "¢"};
                        for (int i = 0; i < fuhao.length; i++) {
                            // The parenthesis test does not depend on i, so one "(" plus one ")"
                            // decides on the first pass. For example, "￥abc￥" gives countStr = 2
                            // for "￥", so count becomes 1 and a network lookup follows, while
                            // "hello" leaves count at 0 and gets the search prompt.
                            if (countStr(content, fuhao[i]) == 2 || (countStr(content, "(") == 1 && countStr(content, ")") == 1)) {
                                count = 1;
                                break;
                            }
                        }
                        if (count == 0) {
                            vips = new Vipdialog(AppManager.getAppManager().currentActivity(), content);
                            // On dismissal by any route, the cached copy content is reset to an
                            // empty string.
                            vips.setOnDismissListener(dialogInterface -> {
                                CacheData.copyContent(TKApplication.getContext(), "", false);
                            });
                            vips.setSousuoDialog(v -> {
                                vips.dismiss();
                                // The dialog in the vips field is dismissed and a search is
                                // launched for the clipboard text held in content at the time of
                                // the click.
                                SearchAfterView.Companion.launch(TKApplication.getContext(), content);
                            });
                            vips.sethuliu(v -> {
                                vips.dismiss();
                            });

                            Window dialogWindow = vips.getWindow();
                            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                            lp.alpha = 1.0f; // 透明度
                            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
                            // Integer math multiplies before dividing. A 1080-pixel-wide screen
                            // gives 1080*7/8 = 945.
                            lp.width = d.widthPixels * 7 / 8; // 宽度为屏幕的7/8
                            dialogWindow.setGravity(Gravity.CENTER);
                            dialogWindow.setAttributes(lp);
                            vips.show();
                        } else {
                            //内容检测
                            Map<String, String> map = new LinkedHashMap<String, String>();
                            map.put("type", "1");
                            // The clipboard text is URL-decoded before being sent as the item id.
                            map.put("itemid", UrlUtil.INSTANCE.getURLDecoderString(content));

                            map.put("token",
                                    CacheData.getLoadCache(getApplicationContext()).getString("token", ""));

                            HttpRequest.INSTANCE.BeginGet("https://api.coupon.example/v4/taoke/coupon/detail", map, new IReceivedListener<String>() {
                                @Override
                                public void onSucceed(String jsonStr) {
                                    try {
                                        JSONObject object = new JSONObject(jsonStr);
                                        // optInt yields 0 when "code" is missing, so the reply
                                        // counts as a success only when the code equals
                                        // Code.CODE_OK.
                                        int code = object.optInt("code");
                                        String message = object.optString("message");
                                        if (code == Code.CODE_OK.getValue()) {
                                            JSONObject pics = object.optJSONObject("data");
                                            itemDiscountPrice = pics.optString("final_price");
                                            itemCoupon = pics.optString("coupon_price");
                                            commission_rate = pics.optString("commission_rate");
                                            itemPic = pics.optString("pic_url");
                                            itemTitle = pics.optString("title");
                                            itemPrice = pics.optString("price");
                                            itemId = pics.optString("item_id");

                                            // If "share" or "images" is absent, the opt call
                                            // returns null and the next call throws. The catch
                                            // below then swallows the error without showing a
                                            // dialog, and the fields already assigned above keep
                                            // their new values.
                                            itemTToken = pics.optJSONObject("share").optString("kouling");
                                            itemComment = pics.optJSONObject("share").optString("comment");
                                            itemContent = pics.optJSONObject("share").optString("content");
                                            itemUrl = pics.optJSONObject("share").optString("url");
                                            JSONArray itemImg = pics.optJSONArray("images");
                                            // The list is cleared before refilling, so images from
                                            // an earlier lookup never mix with the new ones.
                                            itemImages.clear();
                                            for (int i = 0; i < itemImg.length(); i++) {
                                                itemImages.add(itemImg.getString(i));
                                            }

                                            // The dialog is attached to the activity that
                                            // AppManager reports as current, since a dialog needs
                                            // an activity's window.
                                            mTTokenDialog = new TTokenDialog(AppManager.getAppManager().currentActivity());
                                            // Each dialog's buttons close that dialog, not a later one.
                                            final TTokenDialog dialog = mTTokenDialog;
                                            mTTokenDialog.setCancelable(true);
                                            mTTokenDialog.initDialog();
                                            mTTokenDialog.setOnSesProdClickListener(new View.OnClickListener() {

                                                @Override
                                                public void onClick(View v) {
                                                    //点击查券进入商品详情
                                                    dialog.dismiss();
                                                    DetailBean bean = new DetailBean();
                                                    bean.setItemId(itemId);
                                                    // Only the item id goes into the detail screen's
                                                    // bean.
                                                    Intent intent = GoodsDetailActivity.newIntent(getApplication(), bean);
                                                    startActivity(intent);
                                                }
                                            });
                                            mTTokenDialog.setOnSwapClickListener(v -> {
                                                //点击口令生成
                                                dialog.dismiss();

                                                // The token is logged under the tag "itemToken"
                                                // before it is copied.
                                                Log.d("itemToken", itemTToken);
                                                CacheData.copyContent(getApplicationContext(), itemTToken, false);
                                                ToastPlus.Companion.show(getApplication(), "口令转换成功,已自动复制到粘贴板", Gravity.CENTER, false);

                                            });
                                            mTTokenDialog.setOnShareClickListener(v -> {
                                                //点击分享
                                                dialog.dismiss();

                                                ShareBean bean = new ShareBean();
                                                bean.setTToken(itemTToken);
                                                bean.setComment(itemComment);
                                                bean.setItemId(itemId);
                                                bean.setImages(itemImages);
                                                bean.setTitle(itemTitle);
                                                bean.setPrice(itemPrice);
                                                bean.setFinalPrice(itemDiscountPrice);
                                                bean.setCouponAmount(itemCoupon);
                                                bean.setCommission(commission_rate);
                                                bean.setUrl(itemUrl);
                                                bean.setType("1");
                                                ActivityShare.Companion.start(getApplication(), bean);
                                            });
                                            // The bean passed here takes the field values as they
                                            // are now, while the button handlers above read the
                                            // fields again at click time.
                                            mTTokenDialog.show(
                                                    new TTokenDialog.TTokenBean(itemId, itemPic, itemTitle, itemDiscountPrice, itemPrice, commission_rate, itemCoupon));
                                        } else {
                                            //转换失败
                                            TTokenSwapErrorDialog tTokenSwapErrorDialog = new TTokenSwapErrorDialog(AppManager.getAppManager().currentActivity());
                                            tTokenSwapErrorDialog.setCancelable(true);
                                            tTokenSwapErrorDialog.show();
                                        }
                                    } catch (Exception e2) {
                                        e2.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailed() {
                                    // A network failure shows only a toast; no dialog appears.
                                    ToastUtils.showLongToast(getApplicationContext(), getString(R.string.net_request_failed));
                                }

                            }, false, false);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean isNumber(String str) {
        // Accepts an optional sign followed by zero or more digits. For example, "+42" and "-7"
        // match, "4.2" does not, and "" and "-" also match because the digit run may be empty.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }


    /**
     * This is the reverse of the symbol test in MyServiceEvent: it returns early unless a listed
     * symbol appears exactly twice or the text has exactly one "(" and one ")". It then shows a
     * non-cancelable dialog over TKApplication's activity.
     */
    private void jqbDialog(String content) {
        String[] fuhao = new String[]{"€", "《", "￥", "$", "₰", "¥", "₴", "¢"};
        boolean fuhaoIs = false;
        for (int i = 0; i < fuhao.length; i++) {
            if (countStr(content, fuhao[i]) == 2 || (countStr(content, "(") == 1 && countStr(content, ")") == 1)) {
                fuhaoIs = true;
                break;
            }
        }
        if (!fuhaoIs) {
            return;
        }
        try {
            jqbDialog = new JqbDialog(TKApplication.getActivity(), content);
            jqbDialog.setCancelable(false);
            jqbDialog.setTbDialog(v -> {
                jqbDialog.dismiss();
                try {
                    // The search intent is built from the base context, and any failure to start
                    // it is only printed.
                    Intent intent = SearchAfterView.Companion.newIntent(this.getBaseContext(), content);
                    startActivity(intent);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });

            jqbDialog.setSwapLink(v -> {
                //进行口令转换
                swap(content, new ICallbackListener<String>() {
                    @Override
                    public void callback(String data) {
                        try {
                            jqbDialog.dismiss();
                            // Hides the swap view that was clicked, after the dialog itself has
                            // been dismissed.
                            v.setVisibility(View.GONE);
                            ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
                                    .getSystemService(Context.CLIPBOARD_SERVICE);
                            // The converted text is written even when it is empty, so a failed
                            // conversion replaces the clipboard with empty text, and the toast
                            // below shows only for non-empty data.
                            ClipData mClipData = ClipData.newPlainText(null, data);
                            clipboard.setPrimaryClip(mClipData);
                            if (!TextUtils.isEmpty(data)) {
                                ToastUtils.showShortToast(getApplicationContext(), "口令转换成功,已自动复制到粘贴板!");
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            });
            //取消时清空剪贴板
            jqbDialog.setCancel(v -> {
                jqbDialog.dismiss();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, "");
                clipboard.setPrimaryClip(mClipData);

            });
            jqbDialog.setOnDismissListener(dialogInterface -> {
            });
            /*
             * 处理弹出对话框宽度的问题
             */
            Window dialogWindow = jqbDialog.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.alpha = 1.0f; // 透明度
            DisplayMetrics d = getResources().getDisplayMetrics(); // 获取屏幕尺寸
            // 1080 pixels gives 1080*9/10 = 972.
            lp.width = d.widthPixels * 9 / 10; // 宽度为屏幕的90%
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setAttributes(lp);
            jqbDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    int countStr(String str, String tag) {
        // Counts non-overlapping matches by cutting the string just past each found tag. For
        // example, countStr("a₴b₴c", "₴") cuts to "b₴c" and then to "c", returning 2.
        int count = 0;
        while (str.contains(tag)) {
            str = str.substring(str.indexOf(tag) + tag.length());
            count++;
        }
        return count;
    }

    //口令转换
    void swap(String word, ICallbackListener<String> callback) {
        // Sends the text as "keywords" with the cached login token. The callback receives the
        // converted token on success and "" on a non-OK code.
        Map<String, String> goodsIdparams = new LinkedHashMap<String, String>();
        goodsIdparams.put("keywords", word);
        goodsIdparams.put("token",
                CacheData.getLoadCache(getApplicationContext()).getString("token", ""));
        HttpRequest.INSTANCE.BeginGet("https://api.coupon.example/v4/taoke/qrcode/kouling", goodsIdparams, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String jsonStr) {
                try {

                    JSONObject object = new JSONObject(jsonStr);
                    int code = object.optInt("code");
                    String message = object.optString("message");
                    String tkl = "";
                    if (code == Code.CODE_OK.getValue()) {
                        tkl = object.optString("data");
                    } else {
                        // The server's message is shown, and the callback still runs with the
                        // empty string.
                        ToastUtils.showLongToast(getApplicationContext(), message);
                    }
                    callback.callback(tkl);

                } catch (Exception e) {
                    // A parse error skips the callback, so the caller's dialog stays open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed() {
                // The callback is not invoked here, so in the jqbDialog flow the dialog stays open
                // after a network failure.
                ToastUtils.showLongToast(getApplicationContext(), getString(R.string.net_request_failed));
            }
        });

    }


    /**
     * These fields are shared between events and their click handlers. vips holds the latest
     * search prompt, made with the activity current at its event.
     */
    TTokenDialog mTTokenDialog;
    /**
     * The search prompt's handlers call dismiss on this field at click time.
     */
    Vipdialog vips;
    /**
     * Holds the clipboard text from the latest handled event. It is read again when a search
     * button is clicked, so it follows the latest event, not the one that opened the dialog.
     */
    String content;

    @Nullable
    @Override
    public IBinder onBind(Intent arg0) {
        // Returning null means clients cannot bind, so the service runs only when started.
        return null;
    }
}
