/*
 * Keeps account state in the CacheData load cache (token, bindInvite flag and invite code) and
 * computes commission from cached rates.
 */
package com.brasatro.app.utils

import android.content.Context
import android.text.TextUtils

/**
 * 用户相关
 */
object AccountUtil {

    /**
     * 获取佣金
     */
    fun getCommission(cxt: Context, finalPrice: String, commission_Rate: String): String? {
        // Result is (1 − systemDeduct%) × (finalPrice × commission_Rate%) × commissionRate%, to
        // two decimals; e.g. systemDeduct 10, finalPrice "1,200.00", commission_Rate 20 and
        // commissionRate 50 give 0.9 × 240 × 0.5 = "108.00".
        return try {
            val cache = CacheData.getLoadCache(cxt)
            val systemDeduct = cache.getString("systemDeduct", "0.00")!!.toFloat()
            val commissionRate = cache.getString("commissionRate", "0.00")!!.toFloat()
            // Thousands separators are stripped before parsing; any value that fails to parse
            // lands in the catch, which returns null.
            val finalPrice = finalPrice.replace(",", "").toFloat()
            val commission_Rate = commission_Rate.toFloat()
            String.format("%.2f", (1 - systemDeduct / 100f) * (finalPrice * commission_Rate / 100f) * commissionRate / 100f)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun hasToken(cxt: Context): Boolean {
        // A null or an empty token both count as having none.
        return CacheData.getToken(cxt) != null && CacheData.getToken(cxt).isNotEmpty()
    }

    fun removeToken(cxt: Context) {
        CacheData.getLoadCache(cxt)
                .edit()
                .remove("token")
                .apply()
    }

    /**
     * 最近是否绑定上级
     */
    fun isBindSuperInviteCode(cxt: Context): Boolean {
        return CacheData.getLoadCache(cxt)
                .getBoolean("bindInvite", false)
    }

    /**
     * 设置绑定上级状态
     */
    fun setBindSuperiorInvite(cxt: Context, isBinded: Boolean) {
        CacheData.getLoadCache(cxt)
                .edit()
                .putBoolean("bindInvite", isBinded)
                .apply()
    }

    /**
     * 移除绑定上级
     */
    fun removeBindSuperiorState(cxt: Context) {
        CacheData.getLoadCache(cxt)
                .edit().remove("bindInvite").apply()
    }

    /**
     * 是否绑定邀请码
     */
    fun isBindInvite(cxt: Context): Boolean {
        val inviteCode = CacheData.getInviteCode(cxt)
        // A null or empty cached invite code counts as unbound.
        return !TextUtils.isEmpty(inviteCode)
    }
}
