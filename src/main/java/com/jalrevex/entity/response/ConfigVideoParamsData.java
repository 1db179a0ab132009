/*
 * Video settings for one-to-one calls: a TRTC resolution code, width, height, fps and bitrate. It
 * mirrors MultiRoomVideoParamsBean field for field, but unlike that class it does not implement
 * Serializable.
 */
package com.jalrevex.entity.response;

/**
 * 一对一视频参数
 */
public class ConfigVideoParamsData {
    private int trtc_resolution;
    private int width;
    private int height;
    private int fps;
    private int bitrate;

    public int getTrtc_resolution() {
        return trtc_resolution;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }
}
