/*
 * State of a one-to-one call room as returned by the room create, heartbeat, accept, refuse,
 * cancel and close calls. It carries the ids of both sides and of the billed user, the call type,
 * the price, the chat and stream group ids, the status and the start time. Callers read status
 * after each call to see whether the room has ended.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 一对一通话房间；room_type 1 视频，2 语音；status 2-6 为已结束
 */
public class RoomInfo implements Serializable {
    private long room_id;
    private int uid;
    private int target_uid;
    private int bill_uid;
    private int room_type;
    private int price;
    private String im_group_id;
    private int stream_group_id;
    private int status;
    private long start_time;

    /**
     * Only room_type 1 counts as video; 2, any other value, and 0 when the key is absent all
     * return false.
     */
    public boolean isVideoCall() {
        return room_type == 1;
    }

    public long getRoom_id() {
        return room_id;
    }

    public int getUid() {
        return uid;
    }

    public int getTarget_uid() {
        return target_uid;
    }

    public int getBill_uid() {
        return bill_uid;
    }

    public int getRoom_type() {
        return room_type;
    }

    public int getPrice() {
        return price;
    }

    public String getIm_group_id() {
        return im_group_id;
    }

    public int getStream_group_id() {
        return stream_group_id;
    }

    public int getStatus() {
        return status;
    }

    public long getStart_time() {
        return start_time;
    }
}
