// Stand-in for the ShareSDK share library: only what this app calls.
package cn.sharesdk.wechat.moments;

/** The WeChat Moments share platform. */
public class WechatMoments {
    public static final String NAME = "WechatMoments";
}
