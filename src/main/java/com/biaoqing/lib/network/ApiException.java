/*
 * The single error type the network layer hands to subscribers. It carries either a server code
 * and message, or a code and readable message that from() maps from an HTTP, network or parsing
 * failure.
 */
package com.biaoqing.lib.network;

import com.google.gson.JsonParseException;

import org.json.JSONException;

import java.io.IOException;
import java.net.SocketTimeoutException;

import retrofit2.HttpException;

/**
 * 请求失败：服务器返回的错误码和提示，或由网络、解析错误换成的可读提示。
 */
public class ApiException extends RuntimeException {

    /** 非服务器返回的错误（网络、解析等）使用的错误码 */
    public static final int CODE_LOCAL = -1;

    /**
     * A server error code, an HTTP status, or CODE_LOCAL.
     */
    public int code;
    public String message;

    public ApiException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    /**
     * 把任意异常换成 ApiException，已经是 ApiException 的原样返回。
     */
    public static ApiException from(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        // Example: HTTP 502 gives code 502 and a message ending in "(502)".
        if (e instanceof HttpException) {
            int httpCode = ((HttpException) e).code();
            return new ApiException(httpCode, "服务器开小差了(" + httpCode + ")");
        }
        // Checked before IOException because SocketTimeoutException is a subclass of it and would
        // otherwise get the generic network message.
        if (e instanceof SocketTimeoutException) {
            return new ApiException(CODE_LOCAL, "网络连接超时");
        }
        if (e instanceof IOException) {
            return new ApiException(CODE_LOCAL, "网络连接失败");
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(CODE_LOCAL, "数据解析失败");
        }
        // Any other throwable, including ordinary runtime errors, gets CODE_LOCAL and the
        // unknown-error message.
        return new ApiException(CODE_LOCAL, "未知错误");
    }
}
