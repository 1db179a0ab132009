/** Stand-in for the Zego AVKit sound-level monitor (com.zego.zegoavkit2.soundlevel): reports a client's stream volumes every cycle on the main looper. */
package com.zego.zegoavkit2.soundlevel;

import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.ArrayList;
import java.util.List;

/**
 * Every cycle it reports the volume of the stream the client publishes (onCaptureSoundLevelUpdate) and of each
 * stream it plays (onSoundLevelUpdate), as the client's ZegoLiveRoom computes them.
 */
public class ZegoSoundLevelMonitor {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ZegoLiveRoom liveRoom;
    private IZegoSoundLevelCallback callback;
    private int cycle = 200;
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            String publishing = liveRoom.getPublishingStreamID();
            if (callback != null && publishing != null) {
                callback.onCaptureSoundLevelUpdate(new ZegoSoundLevelInfo(publishing, liveRoom.getCaptureSoundLevel()));
            }
            List<ZegoSoundLevelInfo> infos = new ArrayList<>();
            for (String streamID : liveRoom.getPlayingStreamIDs()) {
                infos.add(new ZegoSoundLevelInfo(streamID, liveRoom.getSoundLevel(streamID)));
            }
            if (callback != null && !infos.isEmpty()) {
                callback.onSoundLevelUpdate(infos.toArray(new ZegoSoundLevelInfo[0]));
            }
            handler.postDelayed(this, cycle);
        }
    };

    public ZegoSoundLevelMonitor(ZegoLiveRoom liveRoom) {
        this.liveRoom = liveRoom;
    }

    public void setCallback(IZegoSoundLevelCallback callback) {
        this.callback = callback;
    }

    /** 上报周期，毫秒 */
    public void setCycle(int ms) {
        cycle = ms;
    }

    public boolean start() {
        if (!started) {
            started = true;
            handler.postDelayed(report, cycle);
        }
        return true;
    }

    public boolean stop() {
        started = false;
        handler.removeCallbacks(report);
        return true;
    }
}
