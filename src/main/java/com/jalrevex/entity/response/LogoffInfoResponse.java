/*
 * Holds the account deletion request state as record.status; both the logoff_info call and the
 * logoff call return it, and record is null when the key is missing.
 */
package com.jalrevex.entity.response;

/**
 * 注销申请
 */
public class LogoffInfoResponse {
    private LogoffInfo record;

    public LogoffInfo getRecord() {
        return record;
    }

    /**
     * status 0 申请中，1 已注销，2 注销失败
     */
    public static class LogoffInfo {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
