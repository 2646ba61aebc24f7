package com.brasatro.app.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Banner image loader: each banner path (a URL) is loaded into its page through Glide.
 */
public class GlideImageLoader extends ImageLoader {

    /**
     * A null path is handed to Glide as null instead of failing in toString().
     */
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // The banner is given the image URLs as strings.
        Glide.with(context).load(path == null ? null : path.toString()).into(imageView);
    }
}
