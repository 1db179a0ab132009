/*
 * Wraps a single TextureView that fills the frame. getTextureView hands it out for a ZegoLiveRoom
 * to render into. When a view flagged as the publish view leaves the window, it clears the room's
 * preview view, but only if the room is still previewing into this view.
 */
package com.jalrevex.xb.liveroom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.zego.zegoliveroom.ZegoLiveRoom;

/**
 * 直播画面：内含一个铺满的 TextureView，作为本地预览（推流）或拉流的渲染视图。
 * 推流视图离开窗口时，若房间仍在往它上面预览，就解除房间的预览视图。
 */
public class VideoLiveView extends FrameLayout {

    private final TextureView textureView;
    private boolean publishView;
    private ZegoLiveRoom zegoLiveRoom;

    public VideoLiveView(Context context) {
        this(context, null);
    }

    public VideoLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** 是否为本地预览（推流）视图 */
    public void setPublishView(boolean publishView) {
        this.publishView = publishView;
    }

    public void setZegoLiveRoom(ZegoLiveRoom zegoLiveRoom) {
        this.zegoLiveRoom = zegoLiveRoom;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The identity check means a room already previewing into another view keeps that view. A
        // null room, or publishView left false, skips the clearing altogether.
        if (publishView && zegoLiveRoom != null && zegoLiveRoom.getPreviewView() == textureView) {
            zegoLiveRoom.setPreviewView(null);
        }
    }
}
