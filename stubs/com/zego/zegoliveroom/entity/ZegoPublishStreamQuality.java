/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): quality of the local published stream. */
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    /** 0 优 1 良 2 中 3 差 */
    public int quality;
}
