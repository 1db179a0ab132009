/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.entity): CDN addresses for playing a relayed stream. */
package com.zego.zegoliveroom.entity;

public class ZegoStreamExtraPlayInfo {
    public String[] flvUrls;
}
