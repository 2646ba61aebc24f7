// Stand-in for the WeChat OpenSDK: only what this app calls.
package com.tencent.mm.opensdk.constants;

/** The type numbers of requests and responses. */
public final class ConstantsAPI {
    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_PAY_BY_WX = 5;

    private ConstantsAPI() {
    }
}
