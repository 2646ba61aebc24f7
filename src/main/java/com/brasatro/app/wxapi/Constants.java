package com.brasatro.app.wxapi;

/**
 * 第三方 SDK 配置
 * Placeholders only: the real WeChat and JD Kepler keys are not part of the source and must be
 * filled in for a release build.
 */
public class Constants {
    //微信
    public static final String APP_ID = "wx0000000000000000";
    public static final String SECRET = "YOUR_WECHAT_APP_SECRET";
    //京东开普勒
    public static final String JDSDK_APPKEY = "YOUR_JD_KEPLER_APPKEY";
    public static final String JDSDK_SECRET = "YOUR_JD_KEPLER_SECRET";
}
