/*
 * One hosting-session entry with a read-only room name, length, income and start time; the unit of
 * start_time is not stated here.
 */
package com.jalrevex.entity;

/**
 * 主持记录：房间、时长（秒）、收益（钻）
 */
public class HostRecord {
    private String room_name;
    private long duration;
    private int income;
    private long start_time;

    public String getRoom_name() {
        return room_name;
    }

    public long getDuration() {
        return duration;
    }

    public int getIncome() {
        return income;
    }

    public long getStart_time() {
        return start_time;
    }
}
