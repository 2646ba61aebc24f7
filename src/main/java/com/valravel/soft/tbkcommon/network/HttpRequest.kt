/*
 * Sends HTTP GET, multipart POST and file-download requests with OkHttp, adding a bearer token
 * read from the app's load cache to GET and POST. GET work runs on one of the inherited executors,
 * and POST is enqueued on OkHttp's own threads. Both hand the outcome to a Handler created on the
 * caller's thread, so their listeners run there. When processing is on, the body's JSON "code" is
 * checked, and any value other than Code.CODE_OK goes to Router.go instead of the listener.
 * Downloads stream straight to external storage and report to their listener from OkHttp's
 * callback thread.
 */
package com.valravel.soft.tbkcommon.network

import android.annotation.SuppressLint
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import com.brasatro.app.bean.Code
import com.brasatro.app.network.IDownloadListener
import com.brasatro.app.network.IReceivedListener
import com.brasatro.app.ui.TKApplication
import com.brasatro.app.utils.CacheData
import com.brasatro.app.utils.Router
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONObject

object HttpRequest : NetOperation() {
    /**
     * Delegates with isSingleThread and isNeedProc both false, so the body reaches onSucceed
     * unparsed and the request runs on the 20-thread pool.
     */
    override fun BeginGet(_api: String, params: MutableMap<String, String>?, operationListener: IReceivedListener<String>) {
       BeginGet(_api,params,operationListener,false,false)
    }

    /**
     * Must be called on a thread that has a Looper, because the Handler below binds to it;
     * isSingleThread true queues the request behind earlier single-thread requests so they run one
     * at a time, in order.
     */
    fun BeginGet(_api: String, params: MutableMap<String, String>?, operationListener: IReceivedListener<String>,isSingleThread:Boolean,isNeedProc: Boolean= true) {
        val context = TKApplication.getContext()
        val sp = CacheData.getLoadCache(context)
        val token = sp.getString("token", "")
        val handler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message?) {
                super.handleMessage(msg)
                if (msg != null) {
                    // what 0 (a body was read) reaches onSucceed; what 1 carries the exception
                    // message and ends in onFailed.
                    if (msg.what == 0) {
                        try {
                            val res = msg.obj.toString()
                            // With isNeedProc false, any body, JSON or not, goes to onSucceed as
                            // text.
                            if (isNeedProc){
                                Log.d("request", "结果" + res)
                                // A body that is not JSON throws here and ends in onFailed.
                                val json = JSONObject(res)
                                val code = json.optInt("code")
                                if (isNeedProc){
                                    // A non-OK code is handed to Router.go, and the listener hears
                                    // neither onSucceed nor onFailed.
                                    if (code != Code.CODE_OK.value) {
                                        Router.go(code)
                                    } else {
                                        operationListener.onSucceed(res)
                                    }
                                }else{
                                    operationListener.onSucceed(res)
                                }
                            }    else{
                                operationListener.onSucceed(res)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            operationListener.onFailed()
                        }
                    } else {
                        operationListener.onFailed()
                    }
                } else {

                }
            }
        }
        // A new client is built on every call, and each of its timeouts is the inherited one hour.
        val builder = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
        val client = builder.build()
        val sb = StringBuilder()
        sb.append(_api)
        // Keys and values are joined as given, in the map's iteration order, e.g. {a=1, b=2} turns
        // "api" into "api?a=1&b=2"; an empty or null map leaves the URL unchanged.
        if (params != null) {
            if (params.size > 0) {
                sb.append("?")
            }
            val iterator = params.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                sb.append(entry.key)
                sb.append("=")
                sb.append(entry.value)
                if (iterator.hasNext()) {
                    sb.append("&")
                }
            }
        }
        Log.d("request", "开始请求" + sb)
        val request = Request.Builder().url(sb.toString())
                .addHeader("Authorization", "Bearer $token")
                .build()
        if (isSingleThread){
            executorSingle.submit(object : Runnable {
                override fun run() {
                    try {
                        val response = client.newCall(request).execute()
                        // A missing body throws here and is reported as what 1, like any other
                        // failure.
                        val res = response.body()!!
                        // string() reads the whole body on the worker thread, so only the text
                        // crosses to the handler's thread.
                        handler.sendMessage(handler.obtainMessage(0, res.string()))
                    } catch (e: Exception) {
                        // The exception message is passed along, but the handler ignores it and
                        // only calls onFailed.
                        handler.sendMessage(handler.obtainMessage(1, e.message))
                    }

                }
            })
        }else{
            executorService.submit(object : Runnable {
                override fun run() {
                    try {
                        val response = client.newCall(request).execute()
                        val res = response.body()!!
                        handler.sendMessage(handler.obtainMessage(0, res.string()))
                    } catch (e: Exception) {
                        handler.sendMessage(handler.obtainMessage(1, e.message))
                    }

                }
            })
        }

    }


    /**
     * Unlike BeginGet, message what 1 here means a body was received and what 0 a failure; with a
     * null listener every result is dropped. Like BeginGet, it must be called on a thread with a
     * Looper.
     */
    override fun BeginPost(_api: String, params: Map<String, Any>, operationListener: IReceivedListener<String>?, needProc: Boolean) {
        val handler = @SuppressLint("HandlerLeak")
        object : Handler() {
            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                if (msg.what == 1) {
                    try {
                        val res = msg.obj.toString()
                        if (needProc){
                            val json = JSONObject(res)
                            val code = json.optInt("code")
                                if (code != Code.CODE_OK.value) {
                                    Router.go(code)
                                } else {
                                    if (operationListener != null) {
                                        operationListener.onSucceed(res)
                                    }
                                }

                        } else {
                            if (operationListener != null) {
                                operationListener.onSucceed(res)
                            }
                        }


                    } catch (e: Exception) {
                        e.printStackTrace()
                        operationListener?.onFailed()
                    }

                } else {
                    operationListener?.onFailed()
                }
            }
        }
        val builder = OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
        val client = builder.build()
        // File values become file parts named after the file, with no media type; every other
        // value is sent as its toString text, e.g. {"id" to 5, "pic" to File("a/p.png")} gives
        // field id="5" and a file part with filename p.png.
        val multipartBody = MultipartBody.Builder()
        multipartBody.setType(MultipartBody.FORM)
        if (!params.isEmpty()) {
            val iterator = params.iterator()
            while (iterator.hasNext()) {
                val entry = iterator.next()
                val value = entry.value
                if (value !is File) {
                    multipartBody.addFormDataPart(entry.key, value.toString())
                } else {
                    multipartBody.addFormDataPart(entry.key, value.name, RequestBody.create(null, value))
                }
            }
        }
        val body = multipartBody.build()
        val context = TKApplication.getContext()
        val sp = CacheData.getLoadCache(context)
        val token = sp.getString("token", "")
        val request = Request.Builder()
                .url(_api)
                .post(body)
                .addHeader("Authorization", "Bearer $token")
                .build()
        // enqueue runs the call on OkHttp's dispatcher threads, so the callbacks below post to the
        // handler rather than calling the listener directly.
        client.newBuilder()
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build().newCall(request).enqueue(object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        // Connection and I/O failures arrive here and are sent as what 0.
                        handler.sendMessage(handler.obtainMessage(0, e.message))
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // A response with any HTTP status is sent as what 1 with its body text;
                        // with needProc on, only the JSON code then decides success.
                        handler.sendMessage(handler.obtainMessage(1, response.body()!!.string()))
                    }
                })
    }

    /**
     * Uses a plain client with OkHttp's default timeouts and no Authorization header; every
     * listener call happens on OkHttp's callback thread, not the caller's.
     */
    override fun BeginDownload(_api: String, saveDir: String, listener: IDownloadListener) {
        val builder = Request.Builder().url(_api)
        val request = builder.build()
        val client = OkHttpClient()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                listener.onFailed()
            }

            override fun onResponse(call: Call, response: Response) {
                var inputStream: InputStream? = null
                val buf = ByteArray(2048)
                var len = 0
                var fos: FileOutputStream? = null
                try {
                    inputStream = response.body()!!.byteStream()
                    // An error status (such as 404) is a failed download, not a file to save.
                    if (!response.isSuccessful) throw IOException("HTTP " + response.code())
                    //储存下载文件的目录
                    val savePath = isExistDir(saveDir)
                    val total = response.body()!!.contentLength()
                    // The file takes the URL's last path segment, e.g. ".../apk/app.apk" saves as
                    // app.apk, and an existing file of that name is overwritten.
                    val file = File(savePath, _api.substring(_api.lastIndexOf("/") + 1))
                    fos = FileOutputStream(file)
                    var sum: Long = 0
                    // read returns the number of bytes filled, up to 2048, or -1 at the end of the
                    // stream; len keeps that count for the write.
                    while (inputStream!!.read(buf).let {
                                len = it
                                it } != -1) {
                        fos.write(buf, 0, len)
                        sum += len
                        // Percent of the declared length so far, e.g. 1024 of 4096 bytes gives 25;
                        // it is reported after every chunk, so the same value may repeat.
                        val progress = (sum * 1.0f / total * 100).toInt()
                        listener.onProgress(progress)
                    }
                    fos.flush()
                    // Reached only after the whole stream is written and flushed; any exception,
                    // including the status check, ends in onFailed instead.
                    listener.onSucceeded()
                } catch (e: Exception) {
                    listener.onFailed()
                } finally {
                    try {
                        inputStream?.close()
                    } catch (e: IOException) {
                    }
                    try {
                        fos?.close()
                    } catch (e: IOException) {
                    }
                }
            }
        })
    }

    /**
     * 判断下载目录是否存在，不存在则创建
     */
    @Throws(IOException::class)
    private fun isExistDir(saveDir: String): String {
        // 下载位置
        val downloadFile = File(Environment.getExternalStorageDirectory(), saveDir)
        // mkdirs creates any missing parent folders and returns false when the directory already
        // exists; createNewFile then finds the path present and leaves it as it is.
        if (!downloadFile.mkdirs()) {
            downloadFile.createNewFile()
        }
        return downloadFile.absolutePath
    }

    /**
     * shutdownNow interrupts running pool tasks and drops queued ones; later BeginGet calls that
     * use the pool are rejected by it, while executorSingle keeps running.
     */
    override fun termination() {
        executorService.shutdownNow()
    }
}
