/*
 * Video seat for rooms that use ZegoApiManager, built on MultiLiveSeatView's display.
 * startCDNStream plays the seat's stream URL into a TextureView added on first use inside
 * video_view, and remembers its stream id; stopCDNStream stops that stream and removes the view.
 * startRtcStreamView and stopRtcStreamView manage a second TextureView in the same container.
 * enableWave drives a red talking ring.
 */
package com.jalrevex.xb.ui.view.multilive;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.jalrevex.xb.R;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.ui.view.WaveView;
import com.xgr.utils.DensityUtils;

/**
 * Zego 房间的视频麦位：显示与 MultiLiveSeatView 相同，拉流换成 ZegoApiManager。
 * CDN 播放按 stream id 记录（getStreamId），房间内 RTC 播放的 stream id 由房间页记在 tempStreamId；
 * 两种播放都渲染进 video_view 里的 TextureView。说话时显示水波纹
 */
public class ZegoMultiLiveSeatView extends MultiLiveSeatView {

    private RelativeLayout videoView;
    private WaveView wvWaveView;
    private TextureView cdnView;
    private TextureView rtcView;
    /**
     * Id of the CDN stream now playing, or null when none is playing.
     */
    private String streamId = null;
    /**
     * Only stored here, for the room page to read back.
     */
    private String tempStreamId = null;

    public ZegoMultiLiveSeatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoView = findViewById(R.id.video_view);
        wvWaveView = findViewById(R.id.wv_wave);
        wvWaveView.setDuration(1000);
        wvWaveView.setSpeed(500);
        // Radii and stroke are given in dp and converted to pixels.
        wvWaveView.setInitialRadius(DensityUtils.dip2px(getContext(), 4));
        wvWaveView.setMaxRadius(DensityUtils.dip2px(getContext(), 9));
        wvWaveView.setCircleWidth(DensityUtils.dip2px(getContext(), 3));
        wvWaveView.setStyle(Paint.Style.STROKE);
        wvWaveView.setColor(Color.parseColor("#FF0000"));
        wvWaveView.setInterpolator(new LinearInterpolator());
    }

    /**
     * 有人且有拉流地址、不是自己时播放；同一个 stream id 不重复开始
     */
    @Override
    public void startCDNStream() {
        String streamUrl = thisLinksBean != null ? thisLinksBean.getStream_url() : null;
        // Skips empty seats (uid 0), seats without a stream URL, and the current user's own seat.
        if (thisLinksBean == null || thisLinksBean.getUid() == 0 || TextUtils.isEmpty(streamUrl)
                || UserManager.ins().getUid() == thisLinksBean.getUid()) {
            return;
        }
        if (cdnView == null) {
            // Created and added to video_view on first play, then reused.
            cdnView = newTextureView();
        }
        String linkStreamId = thisLinksBean.getStream_id();
        // If nothing is playing, the link's stream starts. A different id stops the old stream
        // first. The same id leaves playback alone, so repeated calls don't restart it.
        if (TextUtils.isEmpty(streamId)) {
            ZegoApiManager.ins().startPlayingCDNStream(linkStreamId, streamUrl, cdnView);
        } else if (!streamId.equals(linkStreamId)) {
            ZegoApiManager.ins().stopPlayingStream(streamId);
            ZegoApiManager.ins().startPlayingCDNStream(linkStreamId, streamUrl, cdnView);
        }
        // Recorded even when unchanged, so getStreamId always matches the seat's stream.
        streamId = linkStreamId;
    }

    @Override
    public void stopCDNStream() {
        if (!TextUtils.isEmpty(streamId)) {
            ZegoApiManager.ins().stopPlayingStream(streamId);
            streamId = null;
        }
        if (cdnView != null) {
            // Removing the view lets the next start create a fresh TextureView.
            videoView.removeView(cdnView);
            cdnView = null;
        }
    }

    /**
     * 给房间内 RTC 播放准备的画面，已有则复用
     */
    public TextureView startRtcStreamView() {
        if (rtcView == null) {
            // Stacked in the same container; a view added later draws over earlier ones.
            rtcView = newTextureView();
        }
        return rtcView;
    }

    public void stopRtcStreamView() {
        if (rtcView != null) {
            videoView.removeView(rtcView);
            // Only removes the view; this method makes no ZegoApiManager call.
            rtcView = null;
        }
    }

    private TextureView newTextureView() {
        TextureView view = new TextureView(getContext());
        // Fills video_view entirely.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        videoView.addView(view);
        return view;
    }

    public void enableWave(boolean enable) {
        if (enable) {
            wvWaveView.start();
        } else {
            wvWaveView.stop();
        }
    }

    public String getStreamId() {
        return streamId;
    }

    public String getTempStreamId() {
        return tempStreamId;
    }

    public void setTempStreamId(String streamId) {
        this.tempStreamId = streamId;
    }
}
