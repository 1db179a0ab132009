/*
 * One follow relation, carrying only the related user's profile.
 */
package com.jalrevex.entity;

/**
 * 关注关系
 */
public class RelationEntity {
    private AnchorEntity user_info;

    public AnchorEntity getUser_info() {
        return user_info;
    }
}
