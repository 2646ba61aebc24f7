package com.brasatro.app.utils

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * 文件相关
 */
object FileUtil {
    fun move(source: File, target: File) {
        var fis: FileInputStream? = null
        var fos: FileOutputStream? = null
        var copied = false
        try {
            fis = FileInputStream(source)
            fos = FileOutputStream(target)
            // Copies in 1024-byte chunks until read reports end of stream.
            val temp = ByteArray(1024)
            var i: Int
            while (fis.read(temp).also { i = it } > 0) {
                fos.write(temp, 0, i)
            }
            copied = true
        } catch (e: Exception) {
            // Failures are logged and passed on, so the caller knows the copy failed.
            e.printStackTrace()
            throw e
        } finally {
            try {
                fis?.close()
                fos?.close()
                // The source is deleted after both streams close, only once the copy finished.
                if (copied && source.exists()) {
                    source.delete()
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }
}
