/*
 * Carries the local path of a picked, possibly cropped image to EventBus subscribers.
 */
package com.jalrevex.xb.util.crop.event;

/**
 * 选图（裁剪）完成，savePath为本地图片路径
 */
public class PickImageEvent {

    public String savePath;

    public PickImageEvent(String savePath) {
        this.savePath = savePath;
    }
}
