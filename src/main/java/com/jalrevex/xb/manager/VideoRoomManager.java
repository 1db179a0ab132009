/*
 * Holds the room info and the sender of the current video room as a process-wide singleton. Both
 * are plain in-memory references: null until set, never persisted, and read or written with no
 * locking.
 */
package com.jalrevex.xb.manager;

import com.jalrevex.entity.RoomInfo;
import com.jalrevex.entity.SimpleUser;

public class VideoRoomManager {

    private RoomInfo roomInfo;

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public SimpleUser getSenderInfo() {
        return senderInfo;
    }

    public void setSenderInfo(SimpleUser senderInfo) {
        this.senderInfo = senderInfo;
    }

    private SimpleUser senderInfo;

    /**
     * The holder class creates the instance only on the first ins() call, and the class loader
     * makes that creation happen once.
     */
    private static class VideoRoomManagerHolder {
        private static final VideoRoomManager INSTANCE = new VideoRoomManager();
    }

    private VideoRoomManager() {
    }

    public static VideoRoomManager ins() {
        return VideoRoomManagerHolder.INSTANCE;
    }
}
