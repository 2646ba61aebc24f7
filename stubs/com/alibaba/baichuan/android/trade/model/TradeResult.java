// Stand-in for the Alibaba Baichuan trade SDK: only what this app calls.
package com.alibaba.baichuan.android.trade.model;

/** The result of a completed trade. */
public class TradeResult {
}
