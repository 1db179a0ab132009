/*
 * Wrapper returned by every one-to-one room call, holding the room's current RoomInfo.
 */
package com.jalrevex.entity.response;

import com.jalrevex.entity.RoomInfo;

/**
 * 一对一通话房间的最新状态
 */
public class RoomData {
    private RoomInfo room_info;

    public RoomInfo getRoom_info() {
        return room_info;
    }
}
