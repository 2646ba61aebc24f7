// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.load;

import android.content.Context;

/** Changes a decoded resource; outWidth/outHeight are the target size or Target.SIZE_ORIGINAL. */
public interface Transformation<T> {
    T transform(Context context, T resource, int outWidth, int outHeight);
}
