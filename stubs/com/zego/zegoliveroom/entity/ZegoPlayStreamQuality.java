/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): quality of a stream being played. */
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    /** 0 优 1 良 2 中 3 差 */
    public int quality;
}
