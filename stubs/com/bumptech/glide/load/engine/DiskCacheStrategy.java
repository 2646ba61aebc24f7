// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.load.engine;

/** Whether fetched data is kept in (and read back from) the disk cache. */
public final class DiskCacheStrategy {
    public static final DiskCacheStrategy NONE = new DiskCacheStrategy(false);

    private final boolean cacheData;

    private DiskCacheStrategy(boolean cacheData) {
        this.cacheData = cacheData;
    }

    public boolean isDataCacheable() {
        return cacheData;
    }
}
