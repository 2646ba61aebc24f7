// Stand-in for the Baidu Mobstat analytics SDK: only what this app calls.
package com.baidu.mobstat;

import android.content.Context;

/** Analytics; no analytics service is reachable here, so nothing is traced. */
public class StatService {
    public static void autoTrace(Context context) {
    }
}
