// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Shared loader state: an OkHttp client, worker threads, a disk cache under the app cache dir and
 * a memory cache of decoded bitmaps. Results are delivered on the main looper.
 */
public class Glide {
    private static volatile Glide instance;

    final Context appContext;
    final OkHttpClient client = new OkHttpClient();
    final ExecutorService executor = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "glide-source");
        t.setDaemon(true);
        return t;
    });
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    final LruCache<String, Bitmap> memoryCache =
            new LruCache<String, Bitmap>((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
    /** The latest request of each view; touched on the main thread only. */
    final Map<ImageView, Object> currentRequests = new WeakHashMap<>();

    private Glide(Context appContext) {
        this.appContext = appContext;
    }

    public static Glide get(Context context) {
        if (instance == null) {
            synchronized (Glide.class) {
                if (instance == null) {
                    Context app = context.getApplicationContext();
                    instance = new Glide(app != null ? app : context);
                }
            }
        }
        return instance;
    }

    public static RequestManager with(Context context) {
        // A new manager is made on each call and tracks no lifecycle, unlike real Glide.
        return new RequestManager(get(context), context);
    }

    /** Deletes every file of the disk cache; does blocking file work. */
    public void clearDiskCache() {
        // Unlike real Glide, nothing checks that this runs off the main thread.
        File[] files = diskCacheDir().listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    File diskCacheDir() {
        File dir = new File(appContext.getCacheDir(), "image_manager_disk_cache");
        dir.mkdirs();
        return dir;
    }
}
