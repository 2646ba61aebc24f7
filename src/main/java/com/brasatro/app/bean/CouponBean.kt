package com.brasatro.app.bean

import java.io.Serializable

/**
 * Serializable, so a list of coupons can travel in a Bundle.
 */
class CouponBean : Serializable
