/*
 * Video encoder settings for a multi-person room, parsed from JSON: a TRTC resolution code plus
 * width, height, frame rate and bitrate. Absent keys leave 0. It has the same fields as
 * ConfigVideoParamsData but is Serializable.
 */
package com.jalrevex.entity;

import java.io.Serializable;

/**
 * 多人房间视频参数
 */
public class MultiRoomVideoParamsBean implements Serializable {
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
