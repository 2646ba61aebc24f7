// Stand-in for the Alibaba auth SDK: only what this app calls.
package com.ali.auth.third.core.model;

/** A Taobao sign-in session; openId is null when signed out. */
public class Session {
    public String openId;
}
