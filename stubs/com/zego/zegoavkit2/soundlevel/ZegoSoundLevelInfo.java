/** Stand-in for the Zego AVKit sound-level module (com.zego.zegoavkit2.soundlevel): the volume of one stream. */
package com.zego.zegoavkit2.soundlevel;

public class ZegoSoundLevelInfo {
    public String streamID;
    /** 0-100 */
    public float soundLevel;

    ZegoSoundLevelInfo(String streamID, float soundLevel) {
        this.streamID = streamID;
        this.soundLevel = soundLevel;
    }
}
