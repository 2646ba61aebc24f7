package com.brasatro.app.bean

/**
 * Income figures of the personal centre, kept as the strings the server sends.
 */
data class ChartBean(
        val today: String?,
        val yesterday: String?,
        val month: String?,
        val lastMonthCommission: String?,
        val money: String?
)
