/*
 * Wrapper for both upload calls, holding one UploadInfo under upload_info.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.UploadInfo;

/**
 * 上传信息的外层
 */
public class UploadData {
    private UploadInfo upload_info;

    public UploadInfo getUpload_info() {
        return upload_info;
    }
}
