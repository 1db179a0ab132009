package com.jalrevex.xb.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * 简单的点播视频：循环播放一个地址，事件转给 setOnReadyListener 设置的监听（2004 为开始播放）
 */
public class SimpleVideoView extends FrameLayout {

    private TXCloudVideoView videoView;
    private TXVodPlayer player;
    private ITXVodPlayListener readyListener;
    private String url;
    private boolean mute;
    private boolean paused;

    public SimpleVideoView(Context context) {
        this(context, null);
    }

    public SimpleVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = new TXCloudVideoView(context);
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnReadyListener(ITXVodPlayListener listener) {
        this.readyListener = listener;
    }

    /**
     * 同一地址正在播时不重新开始
     */
    public void playWithUrl(String url) {
        if (url == null || url.isEmpty() || (player != null && url.equals(this.url))) {
            return;
        }
        stopPlay();
        this.url = url;
        player = new TXVodPlayer(getContext());
        player.setPlayerView(videoView);
        player.setLoop(true);
        player.setMute(mute);
        player.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                if (readyListener != null) {
                    readyListener.onPlayEvent(txVodPlayer, event, bundle);
                }
            }

            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
                if (readyListener != null) {
                    readyListener.onNetStatus(txVodPlayer, bundle);
                }
            }
        });
        player.startPlay(url);
        if (paused) {
            player.pause();
        }
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (player != null) {
            player.setMute(mute);
        }
    }

    public void stopPlay() {
        if (player != null) {
            player.setVodListener(null);
            player.stopPlay(true);
            player = null;
        }
        url = null;
    }

    public void pause() {
        paused = true;
        if (player != null) {
            player.pause();
        }
    }

    public void resume() {
        paused = false;
        if (player != null) {
            player.resume();
        }
    }

    /**
     * 页面可见时调用
     */
    public void onResume() {
        resume();
    }

    /**
     * 页面不可见时调用
     */
    public void onPaused() {
        pause();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopPlay();
    }
}
