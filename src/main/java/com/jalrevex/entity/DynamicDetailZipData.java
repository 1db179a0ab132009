/*
 * Pairs a post's detail data with the first page of its comments, so both travel as one value.
 */
package com.jalrevex.entity;

import com.jalrevex.entity.response.DynamicCommentListResponse;
import com.jalrevex.entity.response.DynamicDetailInfoData;

/**
 * 动态详情与第一页评论的合并结果
 */
public class DynamicDetailZipData {
    private DynamicDetailInfoData dynamicDetailInfoData;
    private DynamicCommentListResponse.Page commentListData;

    /**
     * Stores both references exactly as given; neither is checked for null.
     */
    public DynamicDetailZipData(DynamicDetailInfoData dynamicDetailInfoData, DynamicCommentListResponse.Page commentListData) {
        this.dynamicDetailInfoData = dynamicDetailInfoData;
        this.commentListData = commentListData;
    }

    public DynamicCommentListResponse.Page getCommentListData() {
        return commentListData;
    }
}
