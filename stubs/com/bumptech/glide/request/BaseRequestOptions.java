// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/** Options shared by RequestOptions and RequestBuilder; a later apply() overrides only what it set. */
@SuppressWarnings("unchecked")
public abstract class BaseRequestOptions<T extends BaseRequestOptions<T>> {
    protected int placeholderId;
    protected int errorId;
    protected int overrideWidth;
    protected int overrideHeight;
    protected Boolean skipMemoryCache;
    protected DiskCacheStrategy diskCacheStrategy;
    protected Transformation<Bitmap> transformation;
    protected boolean transformationSet;

    public T placeholder(int resourceId) {
        placeholderId = resourceId;
        return (T) this;
    }

    public T error(int resourceId) {
        errorId = resourceId;
        return (T) this;
    }

    public T override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return (T) this;
    }

    public T skipMemoryCache(boolean skip) {
        skipMemoryCache = skip;
        return (T) this;
    }

    public T diskCacheStrategy(DiskCacheStrategy strategy) {
        diskCacheStrategy = strategy;
        return (T) this;
    }

    public T centerCrop() {
        return transform(BaseRequestOptions::centerCrop);
    }

    public T fitCenter() {
        return transform(BaseRequestOptions::fitCenter);
    }

    public T dontTransform() {
        transformation = null;
        transformationSet = true;
        return (T) this;
    }

    public T transform(Transformation<Bitmap> t) {
        transformation = t;
        transformationSet = true;
        return (T) this;
    }

    /**
     * Zero and null count as unset in this stub, so an o whose placeholder, error or override was
     * set to 0 leaves the current value. Glide records which options were set and copies each of
     * them, zero included.
     */
    public T apply(BaseRequestOptions<?> o) {
        if (o.placeholderId != 0) placeholderId = o.placeholderId;
        if (o.errorId != 0) errorId = o.errorId;
        if (o.overrideWidth != 0 || o.overrideHeight != 0) {
            overrideWidth = o.overrideWidth;
            overrideHeight = o.overrideHeight;
        }
        if (o.skipMemoryCache != null) skipMemoryCache = o.skipMemoryCache;
        if (o.diskCacheStrategy != null) diskCacheStrategy = o.diskCacheStrategy;
        if (o.transformationSet) {
            transformation = o.transformation;
            transformationSet = true;
        }
        return (T) this;
    }

    static Bitmap centerCrop(Context context, Bitmap src, int w, int h) {
        // Any size at or below zero returns src unchanged. Glide's bitmap transformations instead
        // use the bitmap's own size for Target.SIZE_ORIGINAL and throw IllegalArgumentException
        // for other non-positive sizes.
        if (w <= 0 || h <= 0 || (src.getWidth() == w && src.getHeight() == h)) return src;
        float scale = Math.max(w / (float) src.getWidth(), h / (float) src.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((w - src.getWidth() * scale) / 2f, (h - src.getHeight() * scale) / 2f);
        return draw(src, m, w, h, false);
    }

    static Bitmap fitCenter(Context context, Bitmap src, int w, int h) {
        if (w <= 0 || h <= 0) return src;
        float scale = Math.min(w / (float) src.getWidth(), h / (float) src.getHeight());
        int outW = Math.max(1, Math.round(src.getWidth() * scale));
        int outH = Math.max(1, Math.round(src.getHeight() * scale));
        if (outW == src.getWidth() && outH == src.getHeight()) return src;
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        return draw(src, m, outW, outH, false);
    }

    static Bitmap circleCrop(Context context, Bitmap src, int w, int h) {
        int size = (w > 0 && h > 0) ? Math.min(w, h) : Math.min(src.getWidth(), src.getHeight());
        float scale = Math.max(size / (float) src.getWidth(), size / (float) src.getHeight());
        Matrix m = new Matrix();
        m.setScale(scale, scale);
        m.postTranslate((size - src.getWidth() * scale) / 2f, (size - src.getHeight() * scale) / 2f);
        return draw(src, m, size, size, true);
    }

    private static Bitmap draw(Bitmap src, Matrix m, int w, int h, boolean circle) {
        // This stub always allocates a fresh ARGB_8888 bitmap, whereas Glide takes one from its
        // bitmap pool in the source's config.
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        if (circle) {
            BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            shader.setLocalMatrix(m);
            paint.setShader(shader);
            canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
        } else {
            canvas.drawBitmap(src, m, paint);
        }
        return out;
    }
}
