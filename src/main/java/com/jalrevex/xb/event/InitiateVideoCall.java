package com.jalrevex.xb.event;

/**
 * 发起了音视频通话（网络测速等要让出网络）
 */
public class InitiateVideoCall {
}
