// Stand-in for the WeChat OpenSDK: only what this app calls.
package com.tencent.mm.opensdk.modelbase;

/** A request sent to WeChat with IWXAPI.sendReq. */
public abstract class BaseReq {
    /** One of the ConstantsAPI.COMMAND_* numbers. */
    public abstract int getType();
}
