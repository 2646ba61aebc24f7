/*
 * Turns in-app link strings into screen launches. Each method ignores links that lack "hongtang",
 * then tests the link with a chain of substring checks where the first match wins, so a link
 * holding both "webview" and "taobao" opens the web view. All three methods share the web view
 * branch and the TaobaoActivity and PDDActivity branches. goGoodsWebView adds the further targets,
 * and go with a title adds the list screen. A link matching no branch is only logged.
 */
package com.brasatro.app.utils

import android.content.Context
import android.content.Intent
import android.util.Log

import com.brasatro.app.ui.FeedBackActivity
import com.brasatro.app.ui.WebViewActivity
import com.brasatro.app.ui.GrabItTabActivity
import com.brasatro.app.ui.HotSalesActivity
import com.brasatro.app.ui.MyInvitationActivity
import com.brasatro.app.ui.PDDActivity
import com.brasatro.app.ui.TaobaoActivity
import com.brasatro.app.views.JDView
import com.brasatro.app.views.TeamView

object RouterController {
    /**
     * Passes an empty title to the web view; the three-argument go or goGoodsWebView show one.
     */
    fun go(cxt: Context, url: String) {
        Log.d("RouterController", url)
        if (url.contains("hongtang")) {
            if (url.contains("webview")) {
                val imgUrl = url.substring(url.indexOf("=") + 1)
                // NEW_TASK lets the launch work when cxt is an application or service context
                // rather than an Activity.
                cxt.startActivity(WebViewActivity.newIntent(cxt, imgUrl, "").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else if (url.contains("taobao")) {
                val intent = Intent(cxt, TaobaoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            } else if (url.contains("pinduoduo")) {
                val intent = Intent(cxt, PDDActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            }
        }
    }

    fun goGoodsWebView(cxt: Context, url: String, title: String) {
        Log.d("RouterController", url)
        if (url.contains("hongtang")) {
            if (url.contains("webview")) {
                val imgUrl = url.substring(url.indexOf("=") + 1)
                cxt.startActivity(WebViewActivity.newIntent(cxt, imgUrl, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else if (url.contains("taobao")) {
                val intent = Intent(cxt, TaobaoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            } else if (url.contains("pinduoduo")) {
                val intent = Intent(cxt, PDDActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            } else if (url.contains("miaosha")) {
               GrabItTabActivity.start(cxt)
            } else if (url.contains("jingdong")) {
                val intent = Intent(cxt, JDView::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            } else if (url.contains("invite")) {
                // Users with a bound invite code see their invitations; others are sent to bind
                // one first.
                if (AccountUtil.isBindSuperInviteCode(cxt)) {
                    var intent = MyInvitationActivity.newIntent(cxt)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    cxt.startActivity(intent)
                } else {
                    Router.goBindInvite(cxt)
                }
            } else if (url.contains("feedback")) {
                FeedBackActivity.start(cxt)
            } else if (url.contains("team")) {
                var intent = TeamView.newIntent(cxt, "0")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            }
        }
    }

    fun go(cxt: Context, url: String, title: String) {
        Log.d("RouterController", url)
        if (url.contains("hongtang")) {
            if (url.contains("webview")) {
                val imgUrl = url.substring(url.indexOf("=") + 1)
                cxt.startActivity(WebViewActivity.newIntent(cxt, imgUrl, title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            } else if (url.contains("taobao")) {
                val intent = Intent(cxt, TaobaoActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            } else if (url.contains("pinduoduo")) {
                val intent = Intent(cxt, PDDActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                cxt.startActivity(intent)
            } else if (url.contains("list")) {
                val url = url.replace("hongtang://list", "")
                HotSalesActivity.start(cxt, title, url)
            }
        }
    }
}
