package com.jalrevex.xb.event;

/**
 * 发布了一条动态：动态列表收到后刷新，新动态排在最前
 */
public class PublishDynamicEvent {
}
