// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade.model;

/** How AlibcTrade.show opens a page; either way this stand-in hands the page URL on. */
public class AlibcShowParams {
    public AlibcShowParams(OpenType openType, boolean isClose) {
    }
}
