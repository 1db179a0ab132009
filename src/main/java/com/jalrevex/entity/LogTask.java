/*
 * Carries the day to upload as a single int rather than a date type.
 */
package com.jalrevex.entity;

/**
 * 日志上传任务，date 形如 20200101
 */
public class LogTask {
    private int date;

    public int getDate() {
        return date;
    }
}
