// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.request;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Transformation;

/** A set of load options handed to RequestBuilder.apply. */
public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    public static RequestOptions circleCropTransform() {
        return new RequestOptions().transform(BaseRequestOptions::circleCrop);
    }

    public static RequestOptions bitmapTransform(Transformation<Bitmap> transformation) {
        return new RequestOptions().transform(transformation);
    }
}
