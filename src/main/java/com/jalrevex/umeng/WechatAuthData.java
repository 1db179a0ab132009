/*
 * Immutable holder for four values copied out of the WeChat authorization map when it is
 * constructed.
 */
package com.jalrevex.umeng;

import java.util.Map;

/**
 * 微信授权得到的用户标识和令牌，登录接口用
 */
public class WechatAuthData {
    private final String uid;
    private final String openid;
    private final String accessToken;
    private final String refreshToken;

    /**
     * The keys are exact and case-sensitive; a missing key leaves that field null, and a null map
     * throws NullPointerException.
     */
    public WechatAuthData(Map<String, String> data) {
        uid = data.get("uid");
        openid = data.get("openid");
        accessToken = data.get("accessToken");
        refreshToken = data.get("refreshToken");
    }

    public String getUid() {
        return uid;
    }

    public String getOpenid() {
        return openid;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }
}
