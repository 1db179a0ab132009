/*
 * Owns at most one MediaPlayer at a time. Each start stops and releases the previous player.
 * Looping sounds play until stopPlay is called, and one-shot sounds release themselves on
 * completion.
 */
package com.jalrevex.xb.manager;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 铃声播放：呼叫铃声循环播放，挂断音播放一次
 */
public class RingManager {

    private MediaPlayer mediaPlayer;

    /**
     * 播放raw资源，先停止正在播放的声音
     */
    public void startPlay(Context context, int rawRes, boolean loop) {
        stopPlay();
        // 用Application Context，页面关闭后挂断音仍能播完
        mediaPlayer = MediaPlayer.create(context.getApplicationContext(), rawRes);
        // MediaPlayer.create returns null when the resource cannot be prepared, and the manager
        // then holds no player.
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(loop);
        if (!loop) {
            final MediaPlayer player = mediaPlayer;
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Clear the field only if it still points at this player. If a newer sound
                    // started meanwhile, that player must stay referenced so stopPlay can release
                    // it.
                    if (mediaPlayer == player) {
                        mediaPlayer = null;
                    }
                    mp.release();
                }
            });
        }
        mediaPlayer.start();
    }

    public void stopPlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
