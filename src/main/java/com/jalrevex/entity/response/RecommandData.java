/*
 * User list response shared by the new, recommend, category, nearby, search and voucher list
 * calls.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.AnchorEntity;
import java.util.List;

/**
 * 用户列表
 */
public class RecommandData {
    private List<AnchorEntity> data;

    public List<AnchorEntity> getData() {
        return data;
    }
}
