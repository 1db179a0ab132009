/*
 * total counts every invitee, while data holds only the current page, so data can be shorter than
 * total.
 */
package com.jalrevex.entity;

import java.util.List;

/**
 * 我邀请的用户（分页）与总人数
 */
public class InviteData {
    private int total;
    private List<RelationEntity> data;

    public int getTotal() {
        return total;
    }

    public List<RelationEntity> getData() {
        return data;
    }
}
