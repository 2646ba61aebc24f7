/*
 * Base for network operations: it holds the shared timeout and executors and declares the GET,
 * POST, download and shutdown calls that subclasses implement.
 */
package com.valravel.soft.tbkcommon.network

import com.brasatro.app.network.IDownloadListener
import com.brasatro.app.network.IReceivedListener
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

abstract class NetOperation{
    /**
     * 60 × 60 × 1000 ms is one hour, used for every timeout.
     */
    protected val timeout = 60L*60*1000
    protected var executorService: ExecutorService = Executors.newFixedThreadPool(20)
    protected var executorSingle: ExecutorService = Executors.newSingleThreadExecutor()
    abstract fun termination()


    abstract fun BeginGet(_api:String,params:MutableMap<String,String>?,operationListener:IReceivedListener<String>)
    abstract fun BeginPost(_api:String, params:Map<String,Any>, operationListener:IReceivedListener<String>?,needProc:Boolean =true)

    abstract fun BeginDownload(_api:String, saveDir:String, listener:IDownloadListener)



}
