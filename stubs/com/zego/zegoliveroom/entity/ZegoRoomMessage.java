/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): a text message sent to a room. */
package com.zego.zegoliveroom.entity;

public class ZegoRoomMessage {
    public long messageID;
    public String fromUserID;
    public String fromUserName;
    public String content;
}
