/*
 * Post detail response that pairs the post itself, under info, with its topic, under label; each
 * is null when its key is missing from the JSON.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.DynamicItemData;
import com.jalrevex.entity.DynamicLabelData;

/**
 * 动态详情及其话题
 */
public class DynamicDetailInfoData {
    private DynamicItemData info;
    private DynamicLabelData label;

    public DynamicItemData getInfo() {
        return info;
    }

    public DynamicLabelData getLabel() {
        return label;
    }
}
