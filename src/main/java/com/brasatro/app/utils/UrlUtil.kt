/*
 * Percent-encodes and decodes strings using the GBK charset, and returns "" for null input or when
 * the charset is unsupported; main is a console demo.
 */
package com.brasatro.app.utils

import java.io.UnsupportedEncodingException

import kotlin.jvm.JvmStatic

object UrlUtil {
    /**
     * Both directions use this charset, so text percent-encoded as UTF-8 elsewhere decodes to
     * different characters here.
     */
    private val ENCODE: String? = "GBK"

    /**
     * URL 解码

     * @return String
     */
    fun getURLDecoderString(str: String?): String {
        var result = ""
        if (null == str) {
            return ""
        }
        try {
            result = java.net.URLDecoder.decode(str, ENCODE)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * URL 转码

     * @return String
     */
    fun getURLEncoderString(str: String?): String {
        var result = ""
        if (null == str) {
            return ""
        }
        try {
            result = java.net.URLEncoder.encode(str, ENCODE)
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * Prints the encoder and decoder output for a sample string.
     */
    @JvmStatic fun main(args: Array<String>) {
        var test: String? = "测试1"
        val enc = getURLEncoderString(test)
        println(enc)
        test = "测试1"

        val dec = getURLDecoderString(test)
        println(dec)
    }

}
