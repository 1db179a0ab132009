/*
 * A pair of addresses for one upload: where to send the file, and the address the file has
 * afterwards.
 */
package com.jalrevex.entity;

/**
 * 上传地址与上传后的文件地址
 */
public class UploadInfo {
    private String upload_url;
    private String file_url;

    public String getUpload_url() {
        return upload_url;
    }

    public String getFile_url() {
        return file_url;
    }
}
