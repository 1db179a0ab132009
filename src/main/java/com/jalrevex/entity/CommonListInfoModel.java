/*
 * Wraps one page of comments one level deep, with the CommentEntity items in list.data.
 */
package com.jalrevex.entity;

import java.util.List;

/**
 * 分页列表（评价）
 */
public class CommonListInfoModel {
    public ListInfo list;

    public static class ListInfo {
        public List<CommentEntity> data;
    }
}
