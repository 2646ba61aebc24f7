package com.brasatro.app.bean

/**
 * One notification row, filled field by field.
 */
class MessageBean {
    /**
     * Every field starts as null, so readers must allow for fields that were never set.
     */
    var msgId: String? = null
    var title: String? = null
    var message: String? = null
    var createdAt: String? = null
}
