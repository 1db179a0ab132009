/*
 * Read-only wrapper around a list of MultiRoomInfo entries.
 */
package com.jalrevex.entity;

import java.util.List;

/**
 * 多人房间列表
 */
public class LiveRoomListData {
    private List<MultiRoomInfo> data;

    public List<MultiRoomInfo> getData() {
        return data;
    }
}
