/*
 * Public-field holder for one post-call comment and its author's profile.
 */
package com.jalrevex.entity;

/**
 * 通话后的评价
 */
public class CommentEntity {
    public AnchorEntity user_info;
    public String content;
}
