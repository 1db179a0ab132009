/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.callback): result of ZegoLiveRoom.sendCustomCommand. */
package com.zego.zegoliveroom.callback;

public interface IZegoCustomCommandCallback {
    void onSendCustomCommand(int errorCode, String roomID);
}
