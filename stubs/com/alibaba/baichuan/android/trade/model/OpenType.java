// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade.model;

/** Where a trade page opens: the Taobao app or a web page. */
public enum OpenType {
    Native, H5
}
