/*
 * Holds two system account uids, cs_uid and notice_uid, parsed from JSON.
 */
package com.jalrevex.entity;

/**
 * 系统账号
 */
public class SystemUser {
    private int cs_uid;
    private int notice_uid;

    public int getCs_uid() {
        return cs_uid;
    }

    public int getNotice_uid() {
        return notice_uid;
    }
}
