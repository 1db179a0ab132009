package com.jalrevex.entity.response;

/**
 * 操作结果（无内容），多个接口共用
 */
public class RealAuthData {
}
