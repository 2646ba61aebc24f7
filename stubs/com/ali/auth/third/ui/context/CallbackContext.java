// Stand-in for the Alibaba auth SDK: only what this app calls.
package com.ali.auth.third.ui.context;

import android.content.Intent;

/** Receives activity results for sign-in flows; this stand-in starts none, so there is nothing to finish. */
public class CallbackContext {
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
