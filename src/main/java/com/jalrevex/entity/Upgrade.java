/*
 * Upgrade prompt parsed from JSON, with a title, a description, a url and the force flag.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 升级信息；is_force 1 为强制升级
 */
public class Upgrade implements Serializable {
    /**
     * Per the class note, any value other than 1 is not forced, including 0 when the key is
     * absent.
     */
    private int is_force;
    private String title;
    private String desc;
    private String url;

    public int getIs_force() {
        return is_force;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }
}
