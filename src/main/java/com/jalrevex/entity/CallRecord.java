/*
 * One call-history entry: the other user's profile, call kind, length and start time, all
 * read-only.
 */
package com.jalrevex.entity;

/**
 * 通话记录；room_type 1 视频，2 语音；duration 为秒，0 表示未接通
 */
public class CallRecord {
    private AnchorEntity user_info;
    private int room_type;
    private long duration;
    /**
     * start_time is a long, and its unit is not stated here.
     */
    private long start_time;

    public AnchorEntity getUser_info() {
        return user_info;
    }

    public int getRoom_type() {
        return room_type;
    }

    public long getDuration() {
        return duration;
    }

    public long getStart_time() {
        return start_time;
    }
}
