/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.callback): result of ZegoLiveRoom.loginRoom. */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    /** errorCode 0 = 登录成功；streamList 为房间里其他成员已在推的流 */
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList);
}
