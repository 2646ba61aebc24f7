package com.brasatro.app.bean

import java.io.Serializable

/**
 * A sub-category; Serializable, so a list of them can travel in a Bundle.
 */
data class SecondClassBean(val name: String?, val logo: String?) : Serializable
