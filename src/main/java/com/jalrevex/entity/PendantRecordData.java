/*
 * Wraps the avatar pendant image address one level deep, as pendant_info.url. Both levels are
 * Serializable, and pendant_info is null when the JSON lacks it, so check it before reading url.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 头像挂件
 */
public class PendantRecordData implements Serializable {
    private PendantInfo pendant_info;

    public PendantInfo getPendant_info() {
        return pendant_info;
    }

    public static class PendantInfo implements Serializable {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
