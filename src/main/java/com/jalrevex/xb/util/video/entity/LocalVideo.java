/*
 * Holds one local video's path, cover, size, rotation and duration as a plain mutable bean. It
 * implements Serializable so an instance can travel in a Bundle or an Intent extra.
 */
package com.jalrevex.xb.util.video.entity;

import java.io.Serializable;

/**
 * 本地视频：路径、封面、宽高、旋转角度、时长（毫秒）
 */
public class LocalVideo implements Serializable {

    private String path;
    private String cover;
    /**
     * Width and height are stored exactly as given. No setter checks the range, so zero or
     * negative values pass through unchanged.
     */
    private long width;
    private long height;
    /**
     * Rotation is kept as a raw int, and nothing here limits it to a particular set of angles.
     */
    private int rotation;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public long getWidth() {
        return width;
    }

    public void setWidth(long width) {
        this.width = width;
    }

    public long getHeight() {
        return height;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
