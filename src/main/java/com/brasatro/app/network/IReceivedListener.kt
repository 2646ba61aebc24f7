/*
 * Callback that receives either a result of type T or a bare failure.
 */
package com.brasatro.app.network

/**
 * 接收请求数据
 */
interface IReceivedListener<T> {
    fun onSucceed(result: T)
    fun onFailed()
}
