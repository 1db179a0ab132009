/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): a member joining or leaving a room. */
package com.zego.zegoliveroom.entity;

public class ZegoUserState {
    public String userID;
    public String userName;
    /** ZegoConstants.UserUpdateFlag.Added / Deleted */
    public int updateFlag;
    /** ZegoConstants.RoomRole */
    public int roomRole;
}
