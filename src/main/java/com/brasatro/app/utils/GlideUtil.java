/*
 * Static helpers that load an image into an ImageView through Glide. Each method fixes one mix of
 * source (file path, Uri, URL or path string, or drawable resource id), crop or rounding, cache
 * policy and placeholder drawable. Each method with a body builds a single request and ends with
 * into(image), which loads in the background and replaces what the view shows. The methods share
 * no state, so they can be called in any order.
 */
package com.brasatro.app.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.brasatro.app.R;
import com.brasatro.app.ui.TKApplication;

import java.io.File;

public class GlideUtil {
    /**
     * The path is wrapped in a File, so it must be a local file path; thumbnail(0.5f) first shows
     * a half-size preview while the full image decodes.
     */
    public static void setLocalGlide(Context context, String path, ImageView image,int width,int height) {
        Glide.with(context).load(new File(path)).thumbnail(0.5f).centerCrop()
                .placeholder(R.drawable.image_loading).error(R.drawable.image_loading).centerCrop().into(image);
    }

    /**
     * The add_image drawable is shown both while loading and when the Uri fails.
     */
    public static void setLocalGlideAdd(Context context, Uri uri, ImageView image) {
        Glide.with(context).load(uri).thumbnail(0.5f)
                .centerCrop().placeholder(R.drawable.add_image).error(R.drawable.add_image).centerCrop().into(image);
    }

    public static void setGlide(Context context, String path, ImageView image) {
        Glide.with(context).load(path)
                .dontTransform()
                .thumbnail(0.5f).centerCrop()
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.image_loading)
                .into(image);

    }

    public static void setGifGlide(Context context, String path, ImageView image) {
    }


    /**
     * The request is tied to TKApplication's context rather than the given one. Both disk and
     * memory caching are off, so every call fetches and circle-crops the image again.
     */
    public static void setRoundGlide(Context context, String path, ImageView image) {
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        Glide.with(TKApplication.getContext()).load(path).apply(options).placeholder(R.drawable.round_icon)
                .error(R.drawable.round_icon).into(image);
    }

    /**
     * Here path is a drawable resource id, not a string.
     */
    public static void asCircleFill(Context context, int path, ImageView image) {
        RequestOptions options = RequestOptions.circleCropTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);

        Glide.with(context).load(path).apply(options).into(image);
    }

    /**
     * radius is the corner radius in pixels; override(px, pxRight) asks Glide to size the result
     * px wide by pxRight high.
     */
    public static void setRoundJiaoGlide(Context context, String path, ImageView image, int radius, int px, int pxRight) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(radius));
        options.override(px, pxRight);

        Glide.with(context).load(path)
                .apply(options).into(image);
    }

    /**
     * The corner radius is fixed at 10 pixels, and no placeholder is set.
     */
    public static void fillAsCircleRound(Context context, String path, ImageView image) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(10));
        Glide.with(context).load(path).apply(options).into(image);
    }

    /**
     * The corner radius is 6 pixels; the loading and failure drawables differ (image_loading, then
     * round_icon).
     */
    public static void setDrawableGlide(Context context, int path, ImageView image) {
        RequestOptions options = RequestOptions.bitmapTransform(new RoundedCorners(6));
        Glide.with(context).load(path).apply(options).placeholder(R.drawable.image_loading)
                .error(R.drawable.round_icon).into(image);
    }

    public static void setDrawableNotRoundGlide(Context context, int path, ImageView image) {

        Glide.with(context)
                .load(path)
                .dontTransform()
                .placeholder(R.drawable.image_loading)
                .error(R.drawable.round_icon)
                .into(image);

    }

    /**
     * The caller's resId serves both as placeholder and as error image.
     */
    public static void setInviteGlide(Context context, String path, ImageView image, int resId) {

        Glide.with(context).load(path)
                .thumbnail(0.5f)
                .placeholder(resId)
                .error(resId)
                .into(image);

    }
}
