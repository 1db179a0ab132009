/** Stand-in for the Zego AVKit sound-level module (com.zego.zegoavkit2.soundlevel): periodic volume reports. */
package com.zego.zegoavkit2.soundlevel;

public interface IZegoSoundLevelCallback {
    /** 正在拉的各路流的音量 */
    void onSoundLevelUpdate(ZegoSoundLevelInfo[] soundLevelInfos);

    /** 本机推出的流的音量 */
    void onCaptureSoundLevelUpdate(ZegoSoundLevelInfo soundLevelInfo);
}
