package com.brasatro.app.bean

/**
 * The income report: the two commission sums and the order count.
 */
data class IncomeHistoryBean(val commission: Commission?, val order: String?) {

    data class Commission(val commission1: String?, val commission2: String?)
}
