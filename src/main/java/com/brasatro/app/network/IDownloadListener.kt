package com.brasatro.app.network

/**
 * 下载进度更新监听
 */
interface IDownloadListener {

    /**
     * 下载进度更新
     */
    fun onProgress(progress: Int)

    /**
     * 下载成功
     */
    fun onSucceeded()

    /**
     * 下载失败
     */
    fun onFailed()
}
