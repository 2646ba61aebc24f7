package com.torverix.jiataohui.models.interfaces

interface IJDModel {
    fun requestClasses()

    fun requestCollection(cat: Int, more: Boolean)

    fun requestCollection(more: Boolean)

    /**
     * Omitted orderBy and sortedBy default to empty strings.
     */
    fun executeGetCollection(cat: Int, more: Boolean, orderBy: String = "", sortedBy: String = "")
}
