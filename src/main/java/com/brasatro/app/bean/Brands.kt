package com.brasatro.app.bean

/**
 * One brand or shop row; every field may be missing.
 */
data class Brands(val title: String?, val description: String?, val logo: String?)
