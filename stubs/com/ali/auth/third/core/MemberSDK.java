// Stand-in for the Alibaba auth SDK: only what this app calls.
package com.ali.auth.third.core;

/** SDK switches; debug logging has nothing to log here. */
public class MemberSDK {
    public static void turnOnDebug() {
    }
}
