package com.tencent.qcloud.uikit.common.component.video.listener;

/** Stand-in for TUIKit's capture button listener (com.tencent.qcloud.uikit.common.component.video): times in ms. */
public interface CaptureListener {
    void takePictures();

    void recordShort(long time);

    void recordStart();

    void recordEnd(long time);

    void recordZoom(float zoom);

    void recordError();
}
