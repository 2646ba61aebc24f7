// Stand-in for the XBanner library: only what this app calls.
package com.stx.xhb.xbanner.transformers;

/** Page change animations; Default is the plain sliding of a ViewPager. */
public enum Transformer {
    Default
}
