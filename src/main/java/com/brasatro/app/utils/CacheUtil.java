package com.brasatro.app.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and clears the app's cache directories (internal, and external when mounted).
 */
public class CacheUtil {

    private CacheUtil() {
    }

    /**
     * Total size of the cache directories as text, e.g. "0.0K" or "1.2M".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        // The external cache is counted only while storage is mounted. A null directory or one
        // that cannot be listed adds 0 instead of failing.
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * Deletes the contents of the cache directories and reports whether everything went.
     */
    public static void clearAllCache(Context context, ShowClearResultListener listener) {
        boolean result = deleteDir(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // The &= still runs the external clear after the internal one failed, and one failure
            // keeps the result false.
            result &= deleteDir(context.getExternalCacheDir());
        }
        if (listener != null) {
            // The listener is called on the caller's thread, after both clears. A null listener
            // gets no report.
            listener.Clear(result);
        }
    }

    /**
     * Deletes what the directory holds; the directory itself stays.
     */
    private static boolean deleteDir(File dir) {
        // A missing directory counts as cleared.
        if (dir == null || !dir.exists()) {
            return true;
        }
        boolean result = true;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subdirectories are emptied first, because File.delete() only removes an
                    // empty directory.
                    result &= deleteDir(child);
                }
                // A file that is already gone (Glide clears the same folder on its own thread) is no failure.
                result &= child.delete() || !child.exists();
            }
        }
        return result;
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file counts its length, so a file passed in directly is measured too.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        // listFiles() is null on an I/O error, and that directory then counts as 0.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Each unit is 1024 of the one below, rounded half up to one decimal. For example, 1,572,864
     * bytes gives 1536 K and prints "1.5M", and 0 bytes prints "0.0K".
     */
    private static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        return new BigDecimal(gigaByte).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
    }

    public interface ShowClearResultListener {
        void Clear(boolean result);
    }
}
