/*
 * One follow-list page: a list of relation entries, null when the key is absent.
 */
package com.jalrevex.entity;

import java.util.List;

/**
 * 关注列表
 */
public class RelationData {
    private List<RelationEntity> data;

    public List<RelationEntity> getData() {
        return data;
    }
}
