package com.jalrevex.xb.push.huawei.android.hms.agent.push.handler;

/**
 * 申请 push token 的结果回调，rtnCode 为 0 表示已提交申请；token 本身由 HMS 推送服务送达
 */
public interface GetTokenHandler {
    void onResult(int rtnCode);
}
