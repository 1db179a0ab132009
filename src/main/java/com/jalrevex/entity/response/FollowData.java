package com.jalrevex.entity.response;

/**
 * 关注、取消关注的结果（无内容）
 */
public class FollowData {
}
