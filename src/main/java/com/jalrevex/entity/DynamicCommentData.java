/*
 * One comment on a post: id, author profile, text and creation time, all read-only.
 */
package com.jalrevex.entity;

/**
 * 动态的评论
 */
public class DynamicCommentData {
    private int id;
    private AnchorEntity user_info;
    private String content;
    /**
     * create_timestamp is a long, and its unit is not stated here.
     */
    private long create_timestamp;

    public int getId() {
        return id;
    }

    public AnchorEntity getUser_info() {
        return user_info;
    }

    public String getContent() {
        return content;
    }

    public long getCreate_timestamp() {
        return create_timestamp;
    }
}
