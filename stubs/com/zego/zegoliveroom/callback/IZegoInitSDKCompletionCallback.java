/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.callback): result of ZegoLiveRoom.initSDK. */
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    /** errorCode 0 = 初始化成功 */
    void onInitSDK(int errorCode);
}
