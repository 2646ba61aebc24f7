package com.torverix.jiataohui.models.interfaces

interface IJDModel {
    fun requestClasses()

    fun requestCollection(taobao: Int, more: Boolean)

    fun requestCollection(more: Boolean)

    /**
     * Omitted ext1 and ext2 default to empty strings.
     */
    fun executeGetCollection(taobao: Int, more: Boolean, ext1: String = "", ext2: String = "")
}
