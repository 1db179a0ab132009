/*
 * Room change notice carrying only the room id, here a String, unlike the long room_id in
 * RoomInfo.
 */
package com.jalrevex.entity;

/**
 * 多人房间信息变化通知
 */
public class RoomInfoUpdateMessageData {
    private String room_id;

    public String getRoom_id() {
        return room_id;
    }
}
