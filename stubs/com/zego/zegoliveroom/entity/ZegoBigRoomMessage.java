/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): a big-room (batched) message; this stand-in sends none. */
package com.zego.zegoliveroom.entity;

public class ZegoBigRoomMessage {
    public String messageID;
    public String fromUserID;
    public String fromUserName;
    public String content;
}
