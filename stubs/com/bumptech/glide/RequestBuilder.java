// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * One load: fetches the model (http(s) URL through OkHttp and the disk cache, file, Uri or resource
 * id) on a worker thread, decodes it with BitmapFactory, transforms it and sets it on the main thread.
 */
@SuppressWarnings("unchecked")
public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    static final int KIND_DRAWABLE = 0;
    static final int KIND_BITMAP = 1;
    static final int KIND_GIF = 2;

    private final Glide glide;
    private final Context context;
    private final int kind;
    private Object model;
    private RequestListener<T> listener;

    RequestBuilder(Glide glide, Context context, int kind) {
        this.glide = glide;
        this.context = context;
        this.kind = kind;
    }

    RequestBuilder<T> model(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> load(String url) {
        return model(url);
    }

    public RequestBuilder<T> load(Integer resourceId) {
        return model(resourceId);
    }

    /** The full image is loaded straight away, so no smaller first pass is made. */
    public RequestBuilder<T> thumbnail(float sizeMultiplier) {
        return this;
    }

    public RequestBuilder<T> listener(RequestListener<T> requestListener) {
        this.listener = requestListener;
        return this;
    }

    /**
     * Unlike Glide, this neither requires the main thread nor applies a transformation matching
     * the view's scale type when none is set.
     */
    public Target<T> into(final ImageView view) {
        final Target<T> target = new Target<T>() { };
        // An earlier request for the same view is not cancelled, as Glide would do. It runs to the
        // end, and deliver or fail then drops its result.
        glide.currentRequests.put(view, target);
        view.setImageDrawable(drawable(placeholderId));
        int w = overrideWidth;
        int h = overrideHeight;
        // With no laid-out size, this falls back at once to the layout params and then to the
        // original size, whereas Glide waits for layout to measure the view.
        if (w == 0 && h == 0) {
            w = view.getWidth();
            h = view.getHeight();
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            if ((w <= 0 || h <= 0) && lp != null) {
                w = lp.width;
                h = lp.height;
            }
            if (w <= 0 || h <= 0) {
                w = Target.SIZE_ORIGINAL;
                h = Target.SIZE_ORIGINAL;
            }
        }
        final int width = w;
        final int height = h;
        final String key = memoryKey(width, height);
        if (!Boolean.TRUE.equals(skipMemoryCache) && key != null) {
            Bitmap cached = glide.memoryCache.get(key);
            if (cached != null) {
                deliver(view, target, wrap(cached), DataSource.MEMORY_CACHE);
                return target;
            }
        }
        glide.executor.execute(() -> {
            final DataSource[] source = {DataSource.LOCAL};
            Object result;
            try {
                result = decode(width, height, key, source);
            } catch (Throwable e) {
                final GlideException ge = e instanceof GlideException ? (GlideException) e
                        : new GlideException("Failed to load resource", e);
                glide.mainHandler.post(() -> fail(view, target, ge));
                return;
            }
            final Object resource = result;
            glide.mainHandler.post(() -> deliver(view, target, resource, source[0]));
        });
        return target;
    }

    /** Fetches the data into the disk cache (or finds the local file) and hands back the file. */
    public FutureTarget<File> downloadOnly(int width, int height) {
        DownloadTarget task = new DownloadTarget(this::dataFile);
        glide.executor.execute(task);
        return task;
    }

    private static final class DownloadTarget extends FutureTask<File> implements FutureTarget<File> {
        DownloadTarget(Callable<File> callable) {
            super(callable);
        }
    }

    private void deliver(ImageView view, Target<T> target, Object resource, DataSource source) {
        if (glide.currentRequests.get(view) != target) return;
        if (listener != null && listener.onResourceReady((T) resource, model, target, source, true)) return;
        if (resource instanceof Bitmap) {
            view.setImageBitmap((Bitmap) resource);
        } else {
            view.setImageDrawable((Drawable) resource);
            if (resource instanceof Animatable) ((Animatable) resource).start();
        }
    }

    private void fail(ImageView view, Target<T> target, GlideException e) {
        if (glide.currentRequests.get(view) != target) return;
        if (listener != null && listener.onLoadFailed(e, model, target, true)) return;
        view.setImageDrawable(drawable(errorId != 0 ? errorId : placeholderId));
    }

    private Drawable drawable(int resourceId) {
        return resourceId != 0 ? context.getResources().getDrawable(resourceId, context.getTheme()) : null;
    }

    private Object wrap(Bitmap bitmap) {
        return kind == KIND_BITMAP ? bitmap : new BitmapDrawable(context.getResources(), bitmap);
    }

    private String memoryKey(int w, int h) {
        if (model == null) return null;
        return kind + "|" + model.getClass().getName() + ":" + model + "|" + w + "x" + h + "|" + transformation;
    }

    // ---- worker thread ----

    private Object decode(int w, int h, String key, DataSource[] source) throws Exception {
        if (model == null) throw new GlideException("Received null model");
        final Resources res = context.getResources();
        Bitmap bitmap = null;
        if (model instanceof Integer) {
            final int id = (Integer) model;
            if (kind == KIND_GIF) {
                Drawable animated = animated(() -> ImageDecoder.createSource(res, id));
                if (animated != null) return animated;
            }
            BitmapFactory.Options o = bounds();
            BitmapFactory.decodeResource(res, id, o);
            if (o.outWidth > 0 && o.outHeight > 0) bitmap = BitmapFactory.decodeResource(res, id, sampled(o, w, h));
            if (bitmap == null) {
                Drawable d = res.getDrawable(id, context.getTheme());
                if (kind != KIND_BITMAP && transformation == null) return d;
                bitmap = render(d);
            }
        } else {
            final byte[] data = fetch(model, source, cacheData());
            if (kind == KIND_GIF) {
                Drawable animated = animated(() -> ImageDecoder.createSource(ByteBuffer.wrap(data)));
                if (animated != null) return animated;
            }
            BitmapFactory.Options o = bounds();
            BitmapFactory.decodeByteArray(data, 0, data.length, o);
            if (o.outWidth > 0 && o.outHeight > 0) {
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, sampled(o, w, h));
            }
            if (bitmap == null) throw new GlideException("Failed to decode image data of " + model);
        }
        if (transformation != null) bitmap = transformation.transform(context, bitmap, w, h);
        if (key != null && !Boolean.TRUE.equals(skipMemoryCache)) glide.memoryCache.put(key, bitmap);
        return wrap(bitmap);
    }

    private static BitmapFactory.Options bounds() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        return o;
    }

    /** The largest power-of-two sample size that keeps the image at least w x h. */
    private static BitmapFactory.Options sampled(BitmapFactory.Options bounds, int w, int h) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        if (w > 0 && h > 0) {
            // The bitmap keeps this sampled size rather than the requested one. For example,
            // 4000x3000 asked at 500x500 stops at sample 4 and yields 1000x750, since 3000/8 = 375
            // is below 500. Glide's downsampler scales further toward the requested size.
            while (bounds.outWidth / (o.inSampleSize * 2) >= w && bounds.outHeight / (o.inSampleSize * 2) >= h) {
                o.inSampleSize *= 2;
            }
        }
        return o;
    }

    private static Bitmap render(Drawable d) throws GlideException {
        int w = d.getIntrinsicWidth();
        int h = d.getIntrinsicHeight();
        if (w <= 0 || h <= 0) throw new GlideException("Drawable has no size to draw into a bitmap");
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bitmap;
    }

    /** An animated drawable from the platform decoder, or null to fall back to a still bitmap. */
    private static Drawable animated(Callable<ImageDecoder.Source> source) {
        // Below API 28 a GIF decodes to its first frame only, while Glide plays GIFs through its
        // own decoder on older versions too.
        if (Build.VERSION.SDK_INT < 28) return null;
        try {
            Drawable d = ImageDecoder.decodeDrawable(source.call());
            return d instanceof Animatable ? d : null;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The disk cache only ever holds source bytes, and transformed bitmaps are never written to it
     * whatever the strategy, unlike Glide's resource cache.
     */
    private boolean cacheData() {
        return diskCacheStrategy == null || diskCacheStrategy.isDataCacheable();
    }

    private byte[] fetch(Object m, DataSource[] source, boolean cache) throws Exception {
        if (m instanceof File) {
            source[0] = DataSource.LOCAL;
            return readAll(new FileInputStream((File) m));
        }
        String s = m.toString();
        if (s.startsWith("http://") || s.startsWith("https://")) {
            File file = cacheFile(s);
            if (cache && file.isFile()) {
                source[0] = DataSource.DATA_DISK_CACHE;
                return readAll(new FileInputStream(file));
            }
            byte[] data = download(s);
            source[0] = DataSource.REMOTE;
            if (cache) write(file, data);
            return data;
        }
        source[0] = DataSource.LOCAL;
        if (m instanceof Uri || s.contains("://")) {
            InputStream in = context.getContentResolver().openInputStream(m instanceof Uri ? (Uri) m : Uri.parse(s));
            if (in == null) throw new GlideException("No stream for " + s);
            return readAll(in);
        }
        return readAll(new FileInputStream(s));
    }

    private File dataFile() throws Exception {
        if (model == null) throw new GlideException("Received null model");
        if (model instanceof File) return (File) model;
        String s = model.toString();
        if (!s.contains("://") && !(model instanceof Integer) && !(model instanceof Uri)) return new File(s);
        File file = cacheFile(model instanceof Integer ? "res:" + s : s);
        if (!file.isFile()) {
            byte[] data = model instanceof Integer
                    ? readAll(context.getResources().openRawResource((Integer) model))
                    : fetch(model, new DataSource[1], false);
            write(file, data);
        }
        return file;
    }

    private byte[] download(String url) throws IOException, GlideException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = glide.client.newCall(request).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new GlideException("Request failed with status code: " + response.code() + " for " + url);
            }
            return body.bytes();
        }
    }

    private File cacheFile(String key) throws Exception {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest(key.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
        // Cache files are never evicted except by clearDiskCache, whereas Glide's disk cache has a
        // size limit.
        return new File(glide.diskCacheDir(), sb.append(".0").toString());
    }

    private static void write(File file, byte[] data) throws IOException {
        File tmp = new File(file.getPath() + ".tmp" + Thread.currentThread().getId());
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
            throw new IOException("Could not write " + file);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[16 * 1024];
            int n;
            while ((n = is.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }
}
