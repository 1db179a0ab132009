package com.jalrevex.xb.push.huawei.android.hms.agent.common.handler;

/**
 * HMS 连接结果回调，rst 为 0 表示已连接，其他见 HMSAgent.AgentResultCode
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
