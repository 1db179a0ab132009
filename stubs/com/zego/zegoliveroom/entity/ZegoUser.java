/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): a room member addressed by a custom command. */
package com.zego.zegoliveroom.entity;

public class ZegoUser {
    public String userID;
    public String userName;
}
