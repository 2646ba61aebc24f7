package com.brasatro.app.bean

/**
 * The whole category response: code 1001 means success, and the categories sit in data.data.
 */
data class Cat(val code: Int, val message: String?, val data: Data?) {

    /**
     * The categories are nested one level down, at data.data, and either level may be null.
     */
    data class Data(val data: List<DataX>?)
}
