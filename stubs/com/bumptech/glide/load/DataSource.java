// Stand-in for the Glide image library: only what this app calls.
package com.bumptech.glide.load;

/** Where a loaded image came from. */
public enum DataSource {
    LOCAL,
    REMOTE,
    DATA_DISK_CACHE,
    /**
     * Unlike Glide, there is no RESOURCE_DISK_CACHE.
     */
    MEMORY_CACHE
}
