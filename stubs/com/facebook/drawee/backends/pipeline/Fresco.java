// Stand-in for the Fresco image library: only what this app calls.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.bumptech.glide.Glide;

/** Sets up the image pipeline; drawee views load through the Glide stand-in's loader. */
public final class Fresco {
    private Fresco() {
    }

    public static void initialize(Context context) {
        Glide.get(context);
    }
}
