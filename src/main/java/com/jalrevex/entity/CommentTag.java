/*
 * Tag text plus its count; it is Serializable because AnchorEntity.CommentInfo holds a list of
 * these.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 印象标签
 */
public class CommentTag implements Serializable {
    private String tag;
    private int count;

    public String getTag() {
        return tag;
    }

    public int getCount() {
        return count;
    }
}
