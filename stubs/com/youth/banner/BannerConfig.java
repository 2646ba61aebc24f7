// Stand-in for the youth Banner library: only what this app calls.
package com.youth.banner;

/** Banner styles. */
public final class BannerConfig {
    /** No page indicator. */
    public static final int NOT_INDICATOR = 0;

    private BannerConfig() {
    }
}
