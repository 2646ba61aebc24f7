// Stand-in for the ShareSDK share library: only what this app calls.
package cn.sharesdk.wechat.friends;

/** The WeChat friends share platform. */
public class Wechat {
    public static final String NAME = "Wechat";
}
