/*
 * One share link; the share calls return a list of these.
 */
package com.jalrevex.entity.response;

/**
 * 分享链接
 */
public class ShareUrlData {
    private String tourl;

    public String getTourl() {
        return tourl;
    }
}
