/*
 * Collects device-side helpers: starting activities and the install screen, reading the app's
 * version, parsing query fields from a URL, trimming trailing zeros from decimal strings, and
 * turning a content URI into a readable File. The URI path runs through getFileFromContentUri. It
 * uses the MediaStore DATA path when that points at a non-empty file. Otherwise it calls
 * getPathFromInputStreamUri, which streams the content through createTemporalFileFrom into a cache
 * file named after the display name. The version, install and stream-copy helpers catch their
 * exceptions and report null, "" or 0, or just print the trace.
 */
package com.brasatro.app.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.provider.Settings
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Pair

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.LinkedList

/**
 * 一些系统操作类
 */
object SysUtils {

    /**
     * 打开另一个Activity,带bundle数据
     */
    fun gotoActivity(context: Context, destination: Class<*>, selfFinish: Boolean,
                     bundle: Bundle? = null) {
        val intent = Intent(context, destination)
        if (bundle != null) intent.putExtras(bundle)
        context.startActivity(intent)
        // The caller is finished only after the new screen is started, and only when the context
        // is an Activity; other contexts ignore selfFinish.
        if (selfFinish && context is Activity) {
            context.finish()
        }
    }

    /**
     * 获取Uri路径的File
     * @param contentUri uri地址
     *
     */
    fun getFileFromContentUri(contentUri: Uri?, context: Context): File? {
        if (contentUri == null) {
            return null
        }
        var filePath: String?
        var file: File? = null
        val filePathColumn = arrayOf(MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME)

        val cursor = context.contentResolver.query(contentUri,
                filePathColumn, null, null, null)
        if (cursor != null) {
            // An empty result set ends the method with null, without trying the stream copy.
            if (!cursor.moveToFirst()) {
                cursor.close()
                return null
            }
            var columnIndex = cursor.getColumnIndex(filePathColumn[0])
            filePath = cursor.getString(columnIndex)
            val display_name_Index = cursor.getColumnIndex(filePathColumn[1])
            // Without a display name the cache copy is named after the URI's last segment.
            val display_name: String = (if (display_name_Index >= 0) cursor.getString(display_name_Index) else null)
                    ?: contentUri.lastPathSegment ?: "temp"
            cursor.close()
            if (!TextUtils.isEmpty(filePath)) {
                file = File(filePath)
            }

            // 路径无效时改为从输入流复制到缓存文件
            if (file == null || !(file.exists() && file.length() > 0) || TextUtils.isEmpty(filePath)) {
                filePath = getPathFromInputStreamUri(context, contentUri, display_name)
            }
            // If the copy failed, filePath is null here and the File built from the DATA path, if
            // any, is returned as is.
            if (!TextUtils.isEmpty(filePath)) {
                file = File(filePath)
            }
        }
        return file
    }

    fun delPoint(inputString: String): String {
        var temp: String = inputString
        // A string with no dot, or with the dot at index 0, is left unchanged, so "100" keeps its
        // zeros.
        if(inputString.indexOf(".")>0){
            // Trailing zeros go first, then a dangling dot: "1.500" becomes "1.5", and "2.00"
            // becomes "2." and then "2".
            temp=inputString.replace(Regex("0+?$"),"")
            temp=temp.replace(Regex("[.]$"),"")
        }
        return temp
    }

    /**
     * 作用是,针对content://类型的uri做特殊处理
     */
    fun getPathFromInputStreamUri(context: Context, uri: Uri,
                                   fileName: String): String? {
        var inputStream: InputStream? = null
        var filePath: String? = null

        // A URI with no authority is not opened and the result is null.
        if (uri.authority != null) {
            try {
                inputStream = context.contentResolver.openInputStream(uri)

                val file = createTemporalFileFrom(context, inputStream,
                        fileName)
                // A null stream makes createTemporalFileFrom return null, so this throws and, like
                // any copy error, ends in the catch with a null path.
                filePath = file!!.path

            } catch (e: Exception) {
            } finally {
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                }

            }
        }

        return filePath
    }

    /**
     * 创建临时文件
     */
    @Throws(IOException::class)
    private fun createTemporalFileFrom(context: Context,
                                       inputStream: InputStream?, fileName: String?): File? {
        var targetFile: File? = null
        if (inputStream != null) {
            var read = 0
            val buffer = ByteArray(8 * 1024)
            targetFile = File(context.cacheDir, fileName)
            val baseDirPath = context.cacheDir.canonicalPath + File.separator
            // The canonical-path check rejects names that resolve outside cacheDir, such as
            // "../x"; the IOException reaches the caller's catch and yields null.
            if (!targetFile.canonicalPath.startsWith(baseDirPath)) {
                throw IOException("Invalid file name: $fileName")
            }
            // An existing file with the same name is replaced, so two URIs with the same display
            // name share one cache file and the later copy wins.
            if (targetFile.exists()) {
                targetFile.delete()
            }
            val outputStream = FileOutputStream(targetFile)

            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            read = inputStream.read(buffer)
            while (read != -1) {
                outputStream.write(buffer, 0, read)
                read = inputStream.read(buffer)
            }
            outputStream.flush()
            try {
                outputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

        }
        return targetFile
    }


    /**
     * @return 当前应用的版本名
     */
    fun getVersionName(context: Context): String {
        val manager: PackageManager
        var info: PackageInfo?
        manager = context.packageManager
        try {
            info = manager.getPackageInfo(context.packageName, 0)
            // Any failure, including a null versionName, lands in the catch and yields "".
            val versionName: String = info!!.versionName

            return versionName
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * @return 当前应用的版本号
     */
    fun getVersionCode(context: Context): Int {
        val manager: PackageManager
        var info: PackageInfo?
        manager = context.packageManager
        try {
            info = manager.getPackageInfo(context.packageName, 0)
            return info!!.versionCode
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return 0
    }


    fun executeInstall(cxt: Context, _file: File) {
        try {
            // The authority must match a FileProvider declared under that name, and the read grant
            // lets the installer open the content URI. Any error, such as a file outside the
            // provider's paths, is only printed.
            val uri: Uri = FileProvider.getUriForFile(cxt, "com.brasatro.app.fileProvider", _file)
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri, "application/vnd.android.package-archive")
            cxt.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * 从webview的url解析参数
     */
    fun parseFieldFromUrl(url: String?): List<Pair<String, String>> {
        val array = LinkedList<Pair<String, String>>()

        if (url == null) return array

        val trueUrl = url.trim()
        if (trueUrl == "") return array

        // Only the text between the first and second "?" is parsed; "a?" splits to ["a",""], the
        // trailing empty part is dropped and no fields result.
        val urlParts = trueUrl.split("\\?".toRegex()).dropLastWhile { it.isEmpty() }

        if (urlParts.size == 1) return array //空

        val fieldStrs = urlParts[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }
        for (fieldPairStr in fieldStrs) {
            // For "a=b=c" the key is "a" and only "b" is kept as the value; "x=1&y" gives
            // ("x","1") and ("y","").
            val fieldPair = fieldPairStr.split("=".toRegex()).dropLastWhile { it.isEmpty() }
            // A field with no value ("k" or "k=") gets an empty one.
            array.add(Pair(fieldPair[0], fieldPair.getOrElse(1) { "" }))
        }

        return array
    }


    /**
     * 跳到应用详情
     * @param activity
     */
    fun gotoAppDetail(activity: Activity) {
        val localIntent = Intent()
        localIntent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        // The "package:" URI targets this app's own settings page.
        localIntent.data = Uri.parse("package:" + activity.packageName)
        activity.startActivity(localIntent)
    }


}
