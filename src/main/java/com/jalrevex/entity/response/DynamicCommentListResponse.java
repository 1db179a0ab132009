/*
 * Comment page for one post, nested as page.data; the outer page and the inner list are each null
 * when the JSON omits them, so check both.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.DynamicCommentData;
import java.util.List;

/**
 * 动态评论（分页）
 */
public class DynamicCommentListResponse {
    private Page page;

    public Page getPage() {
        return page;
    }

    public static class Page {
        private List<DynamicCommentData> data;

        public List<DynamicCommentData> getData() {
            return data;
        }
    }
}
