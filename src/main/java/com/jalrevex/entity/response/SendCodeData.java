/*
 * Holds the request_id returned by user/send_code, which user/login must send back along with the
 * code.
 */
package com.jalrevex.entity.response;

/**
 * 验证码请求号，登录时带回
 */
public class SendCodeData {
    private String request_id;

    public String getRequest_id() {
        return request_id;
    }
}
