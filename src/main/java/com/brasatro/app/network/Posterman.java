/*
 * Sends HTTP requests with OkHttp and delivers results to listeners through an Android Handler
 * created on the calling thread, so callbacks run on that thread. BeginPost sends a multipart form
 * and BeginDownload writes a response body to a file, both through OkHttp's asynchronous enqueue.
 * BeginGet instead runs a blocking call on the shared four-thread pool. Each method builds its own
 * Handler and client per call, with its own message codes: BeginPost uses 1 for success and 2 for
 * failure, BeginGet 0 and 1, BeginDownload 0 done, 1 progress and 2 failure.
 */
package com.brasatro.app.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class Posterman {
    /**
     * Used by every BeginGet call; at most four blocking GETs run at once and further ones wait in
     * the pool's queue.
     */
    static final ExecutorService executorService= Executors.newFixedThreadPool(4);

    public static void BeginPost(final String _url, Map<String,Object> _params, final PostermanListener _listener){

        // Handler() binds to the calling thread's Looper, so BeginPost must be called from a
        // thread that has one, such as the main thread.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler(){
            @SuppressLint("ParserError")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1){
                    _listener.onSucceed(msg.obj.toString());
                } else if (msg.what == 2) {
                    _listener.onFailed(msg.obj.toString());
                }
            }
        };

        final OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象。
        //创建MultipartBody.Builder
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM);
        // A File value becomes a file part named after the file, with no media type; any other
        // value is sent as its toString text.
        if(_params != null && _params.size() > 0) {
            for (Map.Entry<String, Object> entry : _params.entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = (File) entry.getValue();
                    builder.addFormDataPart(entry.getKey(),
                            file.getName(),
                            RequestBody.create(null, file));
                } else {
                    builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
                }
            }
        }
        //生成表单实体对象
        RequestBody formBody = builder.build();

        //创建一个请求对象
        final Request request = new Request.Builder()
                .url(_url)
                .post(formBody)
                .build();

        // Derived from the default client, with a 50-second write timeout.
        final OkHttpClient newClient=client.newBuilder()
                .writeTimeout(50, TimeUnit.SECONDS)
                .build();

        //发送请求获取响应
        newClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message msg = new Message();
                msg.what = 2;
                msg.obj = e.getMessage();
                handler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Message msg = new Message();
                msg.what = 1;
                msg.obj = response.body().string();
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * _params may be null or empty, in which case the URL is used unchanged.
     */
    public static void BeginGet(final String _url,@Nullable Map<String,Object> _params, final PostermanListener _listener) {
        final OkHttpClient client = new OkHttpClient();//创建OkHttpClient对象。
        StringBuilder sb = new StringBuilder();
        if(_params != null && _params.size() > 0) {
            sb.append(_url);
            sb.append("?");
            // Keys and values are joined as given, in the map's iteration order: {limit=5, page=2}
            // gives url?limit=5&page=2.
            Iterator iter = _params.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> entry = (Map.Entry) iter.next();
                sb.append(entry.getKey());
                sb.append("=");
                sb.append(entry.getValue());
                if (iter.hasNext()) {
                    sb.append("&");
                }
            }
        }
        else{
            sb.append(_url);
        }

        //创建一个请求对象
        final Request request = new Request.Builder()
                .url(sb.toString())
                .build();

        // Created on the calling thread, so onSucceed and onFailed run there even though the call
        // itself runs on the pool.
        @SuppressLint("HandlerLeak") final Handler handler = new Handler(){
            @SuppressLint("ParserError")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0){
                    // A null listener is allowed; the result is then dropped.
                    if(_listener != null)
                        _listener.onSucceed(msg.obj.toString());
                } else if (msg.what == 1) {
                    if(_listener != null)
                        _listener.onFailed(msg.obj.toString());
                }
            }
        };

        executorService.submit(new Runnable() {
            @SuppressLint("ParserError")
            @Override
            public void run() {
                try {
                    // execute() blocks the pool thread until the response arrives, and the body is
                    // read fully on the next line.
                    Response resultResponse = client.newCall(request).execute();
                    handler.sendMessage(handler.obtainMessage(0,resultResponse.body().string()));
                } catch (IOException e) {
                    handler.sendMessage(handler.obtainMessage(1,e.getMessage()));
                }
            }
        });
    }


    /**
     * _saveDir is opened as the output file itself, so it must be a full file path, and an
     * existing file there is overwritten.
     */
    public static void BeginDownload(final String _url,final String _saveDir,final PostermanDownloadListener _listener) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(_url).build();

        @SuppressLint("HandlerLeak") final Handler handler = new Handler(){
            @SuppressLint("ParserError")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0){
                    _listener.onSucceed();
                } else if (msg.what == 1) {
                    _listener.onProgress((int)msg.obj);
                }
                else if(msg.what == 2){
                    _listener.onFailed(msg.obj.toString());
                }
            }
        };

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    // An error status (such as 404) is a failed download, not a file to save.
                    if (!response.isSuccessful()) throw new IOException("下载失败(" + response.code() + ")");
                    long total = response.body().contentLength();
                    File file = new File(_saveDir);
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        // Percent of bytes received so far: with a total of 10240, the first
                        // 2048-byte chunk gives 20, and a message is posted after every chunk.
                        int progress = (int) (sum * 1.0f / total * 100);

                        handler.sendMessage(handler.obtainMessage(1,progress));
                    }
                    fos.flush();

                    // Completion is posted only after the last chunk is written and flushed.
                    handler.sendMessage(handler.obtainMessage(0));
                } catch (Exception e) {
                    handler.sendMessage(handler.obtainMessage(2,e.getMessage()));
                } finally {

                    // The two streams are closed in separate try blocks so a failure closing one
                    // still closes the other.
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
