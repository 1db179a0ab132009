/** Stand-in for the Tencent LiteAV live player (com.tencent.rtmp.TXLivePlayConfig): buffering settings. */
package com.tencent.rtmp;

public class TXLivePlayConfig {
    /**
     * Only stored here; the SDK uses these for buffering.
     */
    private boolean autoAdjustCacheTime = true;
    /** 秒 */
    private float minAutoAdjustCacheTime = 1;
    private float maxAutoAdjustCacheTime = 5;

    public void setAutoAdjustCacheTime(boolean autoAdjust) {
        autoAdjustCacheTime = autoAdjust;
    }

    public void setMinAutoAdjustCacheTime(float seconds) {
        minAutoAdjustCacheTime = seconds;
    }

    public void setMaxAutoAdjustCacheTime(float seconds) {
        maxAutoAdjustCacheTime = seconds;
    }
}
