/*
 * Envelope that every server response is parsed into. It has no setters, so its fields are filled
 * only by deserialization, and Transformer.serverTransformer unwraps it.
 */
package com.biaoqing.lib.network;

/**
 * 服务器返回的统一外层：{"code":0,"msg":"...","data":...}，code 为 0 表示成功。
 */
public class HttpResult<T> {

    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
