package com.brasatro.app.bean

/**
 * The latest version info; only the android entry is read.
 */
data class UpdateBean(val android: Android?) {

    /**
     * versionCode is a plain Int and reads as 0 when it is absent from the JSON.
     */
    data class Android(val versionCode: Int, val title: String?, val content: String?, val url: String?)
}
