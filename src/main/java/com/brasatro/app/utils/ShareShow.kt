/*
 * Builds one-shot share requests with the OnekeyShare library. Each method fills a fresh
 * OnekeyShare, fixes the Wechat or WechatMoments platform and calls show. Link shares use the
 * title as both title and text, while image shares use the app name as the title.
 */
package com.brasatro.app.utils

import android.content.Context

import cn.sharesdk.onekeyshare.OnekeyShare
import cn.sharesdk.wechat.friends.Wechat
import cn.sharesdk.wechat.moments.WechatMoments

import com.brasatro.app.R

object ShareShow {

    fun shareWeChat(context: Context, shareUrl: String, imageUrl: String, title: String) {
        val oks = OnekeyShare()
        oks.setImageUrl(imageUrl)
        oks.setUrl(shareUrl)
        oks.setTitle(title)
        // The title is reused as the body text.
        oks.setText(title)
        oks.setPlatform(Wechat.NAME)
        oks.show(context)
    }

    fun shareWechatMoments(context: Context, shareUrl: String, imageUrl: String, title: String) {
        val oks = OnekeyShare()
        oks.setImageUrl(imageUrl)
        oks.setUrl(shareUrl)
        oks.setTitle(title)
        oks.setText(title)
        oks.setPlatform(WechatMoments.NAME)
        oks.show(context)
    }


    /**
     * 分享图片到微信，无图片时分享文字
     */
    fun shareImageWeChat(context: Context, imageUrl: String, title: String) {
        val oks = OnekeyShare()
        if (EmptyUtils.isNotEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl)
        } else {
            oks.setText(title)
        }
        // The app name, not the caller's title, is the heading; title only reaches the share as
        // text when no image is given.
        oks.setTitle(context.getString(R.string.app_name))
        oks.setPlatform(Wechat.NAME)
        oks.show(context)
    }

    /**
     * 分享图片到朋友圈，无图片时分享文字
     */
    fun shareImageWechatMoments(context: Context, imageUrl: String, title: String) {
        val oks = OnekeyShare()
        if (EmptyUtils.isNotEmpty(imageUrl)) {
            oks.setImageUrl(imageUrl)
        } else {
            oks.setText(title)
        }
        oks.setTitle(context.getString(R.string.app_name))
        oks.setPlatform(WechatMoments.NAME)
        oks.show(context)
    }


    fun shareToWechat(context: Context, images: List<String>) {
        val oks = OnekeyShare()
        // Only the first entry is shared, as a local file path rather than a URL; an empty list
        // throws IndexOutOfBoundsException.
        oks.setImagePath(images[0])
        oks.setTitle(context.getString(R.string.app_name))
        oks.setText(context.getString(R.string.app_name))
        oks.setPlatform(Wechat.NAME)
        oks.show(context)
    }
}
