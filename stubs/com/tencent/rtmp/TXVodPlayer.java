/** Stand-in for the Tencent LiteAV VOD player (com.tencent.rtmp.TXVodPlayer): plays nothing (no network or decoder), reports the playback events of the calls on the main looper. */
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * startPlay with an address, and resume after pause, give PLAY_EVT_PLAY_BEGIN; an empty address is refused (-1).
 * stopPlay drops any event not yet delivered.
 */
public class TXVodPlayer {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ITXVodPlayListener listener;
    private TXCloudVideoView playerView;
    private String url;
    private boolean playing;
    private boolean paused;
    private boolean mute;
    private boolean loop;
    private int seq;

    public TXVodPlayer(Context context) {
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        playerView = view;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public int startPlay(String url) {
        if (TextUtils.isEmpty(url)) {
            return -1;
        }
        this.url = url;
        playing = true;
        paused = false;
        begin();
        return 0;
    }

    public void pause() {
        if (playing) {
            paused = true;
        }
    }

    public void resume() {
        if (playing && paused) {
            paused = false;
            begin();
        }
    }

    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        paused = false;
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
                listener.onPlayEvent(TXVodPlayer.this, TXLiveConstants.PLAY_EVT_PLAY_BEGIN, param);
            }
        });
    }
}
