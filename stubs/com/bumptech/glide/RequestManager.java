// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.File;

/** Starts requests for one context. */
public class RequestManager {
    private final Glide glide;
    private final Context context;

    RequestManager(Glide glide, Context context) {
        this.glide = glide;
        this.context = context;
    }

    public RequestBuilder<Bitmap> asBitmap() {
        return new RequestBuilder<>(glide, context, RequestBuilder.KIND_BITMAP);
    }

    /** Animated images play when the platform decoder can animate them, else the first frame shows. */
    public RequestBuilder<Drawable> asGif() {
        // Gives a Drawable builder here, where Glide's asGif gives GifDrawable.
        return new RequestBuilder<>(glide, context, RequestBuilder.KIND_GIF);
    }

    public RequestBuilder<Drawable> load(String url) {
        return drawable().model(url);
    }

    public RequestBuilder<Drawable> load(File file) {
        return drawable().model(file);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return drawable().model(uri);
    }

    public RequestBuilder<Drawable> load(Integer resourceId) {
        return drawable().model(resourceId);
    }

    private RequestBuilder<Drawable> drawable() {
        return new RequestBuilder<>(glide, context, RequestBuilder.KIND_DRAWABLE);
    }
}
