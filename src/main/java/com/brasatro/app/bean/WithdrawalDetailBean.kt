package com.brasatro.app.bean

/**
 * One withdrawal record. status 1 is under review, 2 rejected, anything else done.
 */
data class WithdrawalDetailBean(val updated_at: String?, val money: String?, val status: Int?)
