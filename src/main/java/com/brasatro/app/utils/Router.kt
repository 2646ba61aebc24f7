/*
 * Sends the app to the login, phone-binding, invite-binding and authorization screens. go maps
 * server result codes to screens, starting them from the current activity. The other navigation
 * methods start screens from a given context, most adding FLAG_ACTIVITY_NEW_TASK. goAuth shows a
 * confirmation dialog held in authDialog. On confirm it opens AuthStartActivity directly when the
 * Baichuan session has an openId, and otherwise runs login first, whose success callback opens the
 * same screen.
 */
package com.brasatro.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.Window
import com.alibaba.baichuan.android.trade.adapter.login.AlibcLogin
import com.alibaba.baichuan.android.trade.callback.AlibcLoginCallback
import com.brasatro.app.bean.Code
import com.brasatro.app.dialogs.DialogRelationAuth
import com.brasatro.app.listener.IOnClickListener
import com.brasatro.app.ui.AuthStartActivity
import com.brasatro.app.ui.BindInvitActivity
import com.brasatro.app.ui.LoginActivity
import com.brasatro.app.ui.RegisterActivity
import com.brasatro.app.ui.TKApplication
import com.brasatro.app.utils.AccountUtil

object Router {

    /**
     * Set only by goAuth, which replaces it on each call; reading it before the first goAuth
     * throws UninitializedPropertyAccessException.
     */
    lateinit var authDialog: DialogRelationAuth

    fun go(code: Int){
        val activity = TKApplication.getActivity()
        if (code == Code.CODE_TOKEN_WRONG.getValue()) {
            // The refused token is dropped, so the login screen stays open.
            AccountUtil.removeToken(activity)
            activity.startActivity(LoginActivity.newIntent(activity))
        } else if (code == Code.CODE_NO_BIND_PHONE.getValue()) {
            val intent = Intent(activity, RegisterActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } else if (code == Code.CODE_NO_BIND_SUPER.getValue()) {
            val intent = Intent(activity, BindInvitActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } else if (code == Code.CODE_SERVER_EXCEPTION.getValue()) {
        } else if (code == Code.CODE_ARGS_WRONG.getValue()) {
        }
    }

    /**
     * The new-task flag lets a non-Activity context, such as the application, start an activity.
     */
    fun gotoAny(cxt: Context, classOf: Class<*>) {
        val intent = Intent(cxt, classOf)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        cxt.startActivity(intent)
    }

    /**
     * 跳转到登陆界面
     */
    fun goLogin(cxt: Context) {
        cxt.startActivity(LoginActivity.newIntent(cxt))
    }

    fun goBindPhone(cxt: Context) {
        val intent = Intent(cxt, RegisterActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        cxt.startActivity(intent)
    }

    fun goBindInvite(cxt: Context) {
        val intent = Intent(cxt, BindInvitActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        cxt.startActivity(intent)
    }

    /**
     * 账号认证
     */
    fun goAuth(activity: Activity, authUrl: String) {
        authDialog = DialogRelationAuth(activity)
        authDialog.setCancelable(false)
        authDialog.setOnCancelClickListener(object : IOnClickListener<View> {
            override fun onClick(any: View) {
                authDialog.dismiss()
            }
        })
        authDialog.setOnConfirmClickListener(object : IOnClickListener<View> {
            override fun onClick(any: View) {
                authDialog.dismiss()
                val session = AlibcLogin.getInstance().session
                // A null or empty openId is treated as not logged in to Baichuan, so login runs
                // before authorization.
                if (session.openId == null || session.openId.length == 0) {
                    login(activity, authUrl)
                } else {
                    // If starting the authorization screen throws, the error is only printed and
                    // the dialog stays dismissed.
                    try {
                        activity.startActivity(AuthStartActivity.newIntent(activity, authUrl))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        })
        val dialogWindow: Window? = authDialog.getWindow()
        // Throws if the dialog has no window.
        dialogWindow!!.setGravity(Gravity.CENTER)
        val lp = dialogWindow.attributes
        lp.alpha = 1f //透明度
        // Integer math gives 90% of the screen width, e.g. 1080 px → 972 px and 1079 px → 971 px.
        lp.width = activity.resources.displayMetrics.widthPixels * 9 / 10 // 宽度
        dialogWindow.attributes = lp
        authDialog.show()
    }

    /**
     * 百川登陆
     */
    fun login(activity: Activity, authUrl: String) {
        val alibcLogin = AlibcLogin.getInstance()
        alibcLogin.showLogin(activity, object : AlibcLoginCallback {
            override fun onSuccess() {
                //启动 activity
                activity.startActivity(AuthStartActivity.newIntent(activity, authUrl))
            }

            // On failure, only a short toast with the error code and message is shown, and no
            // screen is opened.
            override fun onFailure(code: Int, msg: String) {
                //登录失败
                ToastUtils.showShortToast(activity, "登录失败,错误码:$code,$msg")
            }
        })
    }
}
