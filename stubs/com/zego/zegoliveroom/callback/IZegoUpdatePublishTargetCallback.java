/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.callback): result of ZegoLiveRoom.addPublishTarget. */
package com.zego.zegoliveroom.callback;

public interface IZegoUpdatePublishTargetCallback {
    void onUpdatePublishTargetState(int errorCode, String streamID);
}
