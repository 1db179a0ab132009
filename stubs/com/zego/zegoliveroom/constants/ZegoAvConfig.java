/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.constants): capture and encode settings. */
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    private int width;
    private int height;
    private int fps;
    private int bitrate;

    public void setVideoEncodeResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }

    public void setVideoBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getVideoEncodeResolutionWidth() {
        return width;
    }

    public int getVideoEncodeResolutionHeight() {
        return height;
    }
}
