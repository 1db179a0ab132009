/*
 * Builds a multipart form holding the file under the field "file" and sends it asynchronously with
 * a shared OkHttpClient. Results go through IUploadListener: onUploadStart synchronously before
 * enqueue, success or failure on the OkHttp callback thread, and onUploadEnd posted to the main
 * thread after either.
 */
package com.jalrevex.xb.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 文件上传：把本地文件以multipart表单（字段file）POST到服务器下发的上传地址
 */
public class UploadFileManager {

    /**
     * One client is shared by all instances, so OkHttp's connection pool and dispatcher threads
     * are reused.
     */
    private static final OkHttpClient sClient = new OkHttpClient();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * onUploadStart在调用线程回调；onUploadSuccess/onUploadFailed在网络线程回调；
     * onUploadEnd在两者之后于主线程回调
     */
    public void uploadFile(String url, String filePath, final IUploadListener listener) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();

        listener.onUploadStart();
        sClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onUploadFailed(e);
                postEnd(listener);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // A non-2xx status is reported through onUploadFailed with an IOException
                    // carrying the code, not as success. For example, HTTP 500 gives "上传失败：HTTP
                    // 500".
                    if (response.isSuccessful()) {
                        listener.onUploadSuccess(call, response);
                    } else {
                        listener.onUploadFailed(new IOException("上传失败：HTTP " + response.code()));
                    }
                } finally {
                    response.close();
                    postEnd(listener);
                }
            }
        });
    }

    /**
     * Posting to the main looper keeps onUploadEnd after the failure or success callback, which
     * already ran on the network thread.
     */
    private void postEnd(final IUploadListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onUploadEnd();
            }
        });
    }

    public interface IUploadListener {
        void onUploadStart();

        void onUploadSuccess(Call call, Response response);

        void onUploadEnd();

        void onUploadFailed(IOException e);
    }
}
