// Stand-in for the MobSDK base of ShareSDK: only what this app calls.
package com.mob;

import android.content.Context;

/** SDK set-up; the share stand-in needs none. */
public class MobSDK {
    /**
     * Empty here; MobSDK initialises the SDK.
     */
    public static void init(Context context) {
    }
}
