/*
 * Post list page, nested as list.data; the square, per-user and per-topic list calls all return
 * this shape.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.DynamicItemData;
import java.util.List;

/**
 * 动态列表（分页）
 */
public class DynamicListResponse {
    private ListData list;

    public ListData getList() {
        return list;
    }

    public static class ListData {
        private List<DynamicItemData> data;

        public List<DynamicItemData> getData() {
            return data;
        }
    }
}
