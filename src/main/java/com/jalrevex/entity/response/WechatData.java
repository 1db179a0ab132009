/*
 * Holds the WeChat id that user/check_wechat returns for the target user.
 */
package com.jalrevex.entity.response;

/**
 * 查看到的对方微信号
 */
public class WechatData {
    private String wechat;

    public String getWechat() {
        return wechat;
    }
}
