/*
 * Lets a user bind an inviter by entering an invitation code, with an optional preview of the
 * inviter first. Pressing enter in the code field runs searchInvite, which loads the inviter's
 * nickname and avatar into the preview card. The bind button validates the code and calls
 * bindInvite. On success, bindInvite stores the code in the cache, marks the account as bound, may
 * open MainActivity, posts a login_state event and closes through back(true). The flag extra
 * decides whether leaving goes on to MainActivity, and back(false) records that no inviter was
 * bound.
 */
package com.brasatro.app.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasatro.app.R;
import com.brasatro.app.base.BaseActivity;
import com.brasatro.app.bean.Code;
import com.brasatro.app.models.EventBusModel;
import com.brasatro.app.network.IReceivedListener;
import com.brasatro.app.okhttp.HttpRequestModel;
import com.brasatro.app.okhttp.RequestCallBack;
import com.brasatro.app.utils.AccountUtil;
import com.brasatro.app.utils.CacheData;
import com.brasatro.app.utils.EmptyUtils;
import com.brasatro.app.utils.GlideUtil;
import com.brasatro.app.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.valravel.soft.tbkcommon.network.HttpRequest;
import com.soft.valravel.toastplus.ToastPlus;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class BindInvitActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_invit;
    private EditText et_invit;
    private TextView tv_name;
    private ImageView iv_icon;
    private HttpRequestModel httpRequestModel = HttpRequestModel.getInstance();
    /**
     * Read from the flag extra. A value of 1 makes both skipping and a successful bind open
     * MainActivity with FLAG_ACTIVITY_SINGLE_TOP before this screen finishes.
     */
    private int flag = 0;

    /**
     * start never sets the flag extra, so screens opened this way keep flag 0.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BindInvitActivity.class);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }


    @Override
    protected void onInit() {
        flag = getIntent().getIntExtra("flag", 0);
        // createDialog runs first so the progress dialog exists before any request calls
        // showDialog.
        createDialog();
        inView();
    }

    @Override
    protected int onGetResId() {
        return R.layout.activity_bind_invit;
    }

    @Override
    protected void setStatusBarColor(int color) {

    }

    private void inView() {
        findViewById(R.id.tv_invit).setOnClickListener(this);
        et_invit = (EditText) findViewById(R.id.et_invit);
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_name = (TextView) findViewById(R.id.tv_name);

        // The back arrow and the close icon both leave through back(false), which reports an
        // unbound result.
        findViewById(R.id.img_back).setOnClickListener(view -> {
            back(false);
        });

        findViewById(R.id.iv_close).setOnClickListener(view -> {
            back(false);
        });
        findViewById(R.id.tv_no_bind).setOnClickListener(this);
        headImage = (ImageView) findViewById(R.id.headImage);
        nickNameTv = (TextView) findViewById(R.id.nickNameTv);
        descTv = (TextView) findViewById(R.id.desc);
        // Pressing enter in the invite field looks up the inviter
        et_invit.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                searchInvite(et_invit.getText().toString());
                return true;
            }
            return false;
        });
    }

    /**
     * Returns RESULT_OK with the bound value in the state extra and finishes. It also stores the
     * same value as the account's bind-superior flag, so the caller and later screens can see
     * whether an inviter was bound.
     */
    void back(Boolean bound) {
        Intent intent = new Intent();
        intent.putExtra("state", bound);
        setResult(RESULT_OK, intent);
        finish();

        if (!bound) {
            AccountUtil.INSTANCE.setBindSuperiorInvite(this, false);
        } else {
            AccountUtil.INSTANCE.setBindSuperiorInvite(this, true);
        }

        // Also rewires the close buttons to a plain finish.
        findViewById(R.id.img_back).setOnClickListener(view -> finish());
        findViewById(R.id.iv_close).setOnClickListener(view -> finish());
    }

    /**
     * Views of the inviter preview card, filled by searchInvite.
     */
    ImageView headImage;
    TextView nickNameTv;
    TextView descTv;

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Skipping closes the screen without going through back. No state result is set and the
        // stored bind flag keeps its value.
        if (i == R.id.tv_no_bind) {
            if (flag == 1) {
                startActivity(new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
            }
            finish();
        } else if (i == R.id.tv_invit) {
            // Checks run in order: empty text first, then fewer than six characters. Any code of
            // six or more characters goes to bindInvite.
            if (EmptyUtils.isEmpty(et_invit.getText().toString())) {
                ToastUtils.showShortToast(this, "请输入验证码");
            } else if (et_invit.getText().toString().length() < 6) {
                ToastUtils.showShortToast(this, "请输入六位验证码");
            } else {
                bindInvite();
            }
        }
    }

    /**
     * Looks up the inviter for the typed code and loads its avatar into iv_icon. A non-OK code
     * shows the server message instead.
     */
    private void getInviteInfo() {
        showDialog();
        // The token comes from the cache and is an empty string when none is stored.
        httpRequestModel.onGetHttpOkGo(this, "https://api.store.example/v4/user/inviter?tag=" + et_invit.getText().toString() + "&token=" + CacheData.getLoadCache(this).getString("token", ""),
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        Log.d("InvitInfo", response);
                        dismissDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == Code.CODE_OK.getValue()) {
                                // getString returns the text of the data object, which is then
                                // parsed again into a JSONObject.
                                JSONObject data = new JSONObject(json.getString("data"));
                                GlideUtil.setRoundGlide(BindInvitActivity.this, data.optString("headimgurl"), iv_icon);
                            } else {
                                ToastUtils.showShortToast(BindInvitActivity.this, json.getString("message"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            rl_invit.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissDialog();
                        rl_invit.setVisibility(View.GONE);
                    }
                });
    }

    private void bindInvite() {
        showDialog();
        // The typed code is sent as the number query parameter, together with the cached token.
        httpRequestModel.onGetHttpOkGo(this, "https://api.store.example/v4/user/bind/inviter?token=" + CacheData.getLoadCache(this).getString("token", "")
                        + "&number=" + et_invit.getText().toString(),
                new RequestCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        dismissDialog();
                        try {
                            JSONObject json = new JSONObject(response);
                            int code = json.getInt("code");
                            if (code == Code.CODE_OK.getValue()) {
                                // Saves bind_inviter as 1 and the bound code, then sets the
                                // account flag, all before any navigation.
                                SharedPreferences.Editor edit = CacheData.getLoadCache(BindInvitActivity.this).edit();
                                edit.putInt("bind_inviter", 1);
                                edit.putString("inviter", et_invit.getText().toString());
                                edit.apply();
                                AccountUtil.INSTANCE.setBindSuperiorInvite(getApplicationContext(), true);
                                if (flag == 1) {
                                    startActivity(new Intent(BindInvitActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
                                }
                                // Subscribers on the default EventBus receive a model with obj
                                // login_state and arg1 1.
                                EventBusModel eventBusModel = new EventBusModel();
                                eventBusModel.setObj("login_state");
                                eventBusModel.setArg1(1);
                                EventBus.getDefault().post(eventBusModel);
                                // back(true) runs last, after the event is posted. It sets the
                                // bound flag again and finishes with state true.
                                back(true);

                            } else {
                                ToastUtils.showShortToast(BindInvitActivity.this, json.getString("message"));
                            }

                        } catch (Exception e) {
                            // A malformed response is only logged; the dialog was already
                            // dismissed above.
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(String error) {
                        dismissDialog();
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any OkGo requests tagged with this activity once it is destroyed.
        OkGo.getInstance().cancelTag(this);
    }

    /**
     * Queries the inviter by tag through the shared HttpRequest helper. LinkedHashMap keeps the
     * parameters in insertion order: tag, then token.
     */
    void searchInvite(String tag) {
        Map<String, String> map = new LinkedHashMap<>();
        map.put("tag", tag);
        map.put("token", CacheData.getToken(getApplicationContext()));
        HttpRequest.INSTANCE.BeginGet("https://api.store.example/v4/user/inviter", map, new IReceivedListener<String>() {
            @Override
            public void onSucceed(String t) {
                try {
                    JSONObject response = new JSONObject(t);
                    int code = response.optInt("code");
                    String message = response.optString("message");
                    if (code == Code.CODE_OK.getValue()) {
                        JSONObject data = response.optJSONObject("data");
                        // If data is absent or not an object, optJSONObject returns null and this
                        // call throws into the catch, which still shows the card.
                        nickNameTv.setText(data.optString("nickname"));
                        GlideUtil.setRoundGlide(getApplicationContext(), data.optString("headimgurl"), headImage);
                        findViewById(R.id.inviteLayout).setVisibility(View.VISIBLE);
                    } else {
                        // A non-OK code shows the server message centered and does not change the
                        // card's visibility.
                        ToastPlus.Companion.show(getBaseContext(), message, Gravity.CENTER, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    findViewById(R.id.inviteLayout).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed() {
                // On network failure the card is still made visible, showing whatever it last
                // held.
                findViewById(R.id.inviteLayout).setVisibility(View.VISIBLE);
            }
        });
    }
}
