/** Stand-in for the Tencent LiteAV live player (com.tencent.rtmp.TXLivePlayer): plays nothing (no network or decoder), reports the playback events of the calls on the main looper. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * startPlay / switchStream with an address give PLAY_EVT_PLAY_BEGIN; an empty address is refused (-1) with no event.
 * stopPlay drops any event not yet delivered.
 */
public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_FLV = 1;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ITXLivePlayListener listener;
    private TXLivePlayConfig config = new TXLivePlayConfig();
    private TXCloudVideoView playerView;
    private String url;
    private int playType;
    private boolean playing;
    /** 每次开始、切换、停止加一，过期的事件不再送出 */
    private int seq;

    public TXLivePlayer(Context context) {
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setConfig(TXLivePlayConfig config) {
        this.config = config;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public int startPlay(String url, int playType) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        this.playType = playType;
        playing = true;
        begin();
        return 0;
    }

    public int switchStream(String url) {
        if (!playing || TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        begin();
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        url = null;
        seq++;
        return 0;
    }

    private void begin() {
        final int current = ++seq;
        final String playUrl = url;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (current != seq || listener == null) {
                    return;
                }
                Bundle param = new Bundle();
                param.putString(TXLiveConstants.EVT_MSG, "开始播放 " + playUrl);
                listener.onPlayEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
    }
}
