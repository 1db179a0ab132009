/** Stand-in for the Tencent TRTC SDK (com.tencent.trtc.TRTCCloud): in-process rooms shared by every client in this JVM, no native code, camera or network. */
package com.tencent.trtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * sharedInstance() is the app's client; a test may make another client (the other party) with new TRTCCloud().
 * A client that enters room R gets onEnterRoom, then onRemoteUserEnterRoom for each user already in R; the others
 * get onRemoteUserEnterRoom for it. Whether a user sends picture or sound (local preview / local audio, not muted)
 * reaches the others as onUserVideoAvailable / onUserAudioAvailable. With custom capture on, the picture comes only
 * from custom frames, which this stand-in never receives. Exit gives onExitRoom and the others onRemoteUserLeaveRoom.
 * Every callback runs on the main looper, as the SDK's do.
 */
public class TRTCCloud {

    /** 进房失败 */
    public static final int ERR_ROOM_ENTER_FAIL = -3301;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** 房间号 → 房间里的客户端 */
    private static final Map<Integer, List<TRTCCloud>> ROOMS = new HashMap<>();
    private static TRTCCloud sInstance;

    private TRTCCloudListener listener;
    /** 在房间里时为进房参数，否则为 null */
    private TRTCCloudDef.TRTCParams params;

    private TRTCCloudDef.TRTCVideoEncParam encParam;
    private TRTCCloudDef.TRTCNetworkQosParam qosParam;
    private int priorRemoteVideoStreamType;
    private int gSensorMode;
    private int audioVolumeInterval;
    private boolean customVideoCapture;

    private boolean audioStarted;
    private boolean audioMuted;
    private boolean previewing;
    private boolean frontCamera;
    private boolean videoMuted;
    private TXCloudVideoView localView;
    private int localFillMode;
    private int localRotation;

    private final Map<String, TXCloudVideoView> remoteViews = new HashMap<>();
    private final Map<String, Integer> remoteFillModes = new HashMap<>();
    private final Set<String> mutedRemoteAudio = new HashSet<>();

    /** 已告诉房间里其他人的画面、声音状态 */
    private boolean videoAnnounced;
    private boolean audioAnnounced;
    private int speedTestSeq;

    /**
     * The context is ignored here; the SDK uses it to set itself up.
     */
    public static TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public void setListener(TRTCCloudListener listener) {
        this.listener = listener;
    }

    private interface Event {
        void send(TRTCCloudListener listener);
    }

    /** 在主线程把事件交给 client 送达时的 listener（已清空则丢弃） */
    private static void post(final TRTCCloud client, final Event event) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                TRTCCloudListener l = client.listener;
                if (l != null) {
                    event.send(l);
                }
            }
        });
    }

    /************************************* 房间 ************************************/

    /** 房间号须大于 0、用户名不空，否则 onError(ERR_ROOM_ENTER_FAIL) */
    public void enterRoom(TRTCCloudDef.TRTCParams trtcParams, int appScene) {
        if (params != null) {
            exitRoom();
        }
        final long start = SystemClock.elapsedRealtime();
        // Only the room number and user name are checked. The SDK also authenticates the app and
        // user signature with its servers. appScene is ignored here.
        if (trtcParams.roomId <= 0 || TextUtils.isEmpty(trtcParams.userId)) {
            post(this, new Event() {
                @Override
                public void send(TRTCCloudListener l) {
                    l.onError(ERR_ROOM_ENTER_FAIL, "进房失败：房间号或用户名无效", null);
                }
            });
            return;
        }
        params = trtcParams;
        List<TRTCCloud> room = ROOMS.get(trtcParams.roomId);
        if (room == null) {
            room = new ArrayList<>();
            ROOMS.put(trtcParams.roomId, room);
        }
        room.add(this);
        post(this, new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onEnterRoom(SystemClock.elapsedRealtime() - start);
            }
        });
        final String me = trtcParams.userId;
        for (final TRTCCloud other : room) {
            if (other == this) {
                continue;
            }
            final String id = other.params.userId;
            final boolean video = other.videoAnnounced;
            final boolean audio = other.audioAnnounced;
            post(this, new Event() {
                @Override
                public void send(TRTCCloudListener l) {
                    l.onRemoteUserEnterRoom(id);
                    if (video) {
                        l.onUserVideoAvailable(id, true);
                    }
                    if (audio) {
                        l.onUserAudioAvailable(id, true);
                    }
                }
            });
            post(other, new Event() {
                @Override
                public void send(TRTCCloudListener l) {
                    l.onRemoteUserEnterRoom(me);
                }
            });
        }
        updateAvailability();
    }

    public void exitRoom() {
        if (params == null) {
            return;
        }
        final String me = params.userId;
        List<TRTCCloud> room = ROOMS.get(params.roomId);
        room.remove(this);
        if (room.isEmpty()) {
            ROOMS.remove(params.roomId);
        }
        for (TRTCCloud other : room) {
            post(other, new Event() {
                @Override
                public void send(TRTCCloudListener l) {
                    l.onRemoteUserLeaveRoom(me, 0);
                }
            });
        }
        params = null;
        audioStarted = false;
        previewing = false;
        videoAnnounced = false;
        audioAnnounced = false;
        remoteViews.clear();
        post(this, new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                l.onExitRoom(0);
            }
        });
    }

    /** 画面或声音的有无变了，就告诉房间里其他人 */
    private void updateAvailability() {
        if (params == null) {
            return;
        }
        final String me = params.userId;
        final boolean video = previewing && !customVideoCapture && !videoMuted;
        final boolean audio = audioStarted && !audioMuted;
        boolean videoChanged = video != videoAnnounced;
        boolean audioChanged = audio != audioAnnounced;
        videoAnnounced = video;
        audioAnnounced = audio;
        for (TRTCCloud other : ROOMS.get(params.roomId)) {
            if (other == this) {
                continue;
            }
            if (videoChanged) {
                post(other, new Event() {
                    @Override
                    public void send(TRTCCloudListener l) {
                        l.onUserVideoAvailable(me, video);
                    }
                });
            }
            if (audioChanged) {
                post(other, new Event() {
                    @Override
                    public void send(TRTCCloudListener l) {
                        l.onUserAudioAvailable(me, audio);
                    }
                });
            }
        }
    }

    /************************************* 本地音视频 ************************************/

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
        // Only stored; the SDK encodes the sent video with these settings.
        encParam = param;
    }

    public void setNetworkQosParam(TRTCCloudDef.TRTCNetworkQosParam param) {
        // Only stored; the SDK tunes its network control with it.
        qosParam = param;
    }

    public void setPriorRemoteVideoStreamType(int streamType) {
        // Only stored; the SDK picks which remote stream to pull by it.
        priorRemoteVideoStreamType = streamType;
    }

    public void setGSensorMode(int mode) {
        // Only stored; the SDK uses it for gravity-sensor rotation of the picture.
        gSensorMode = mode;
    }

    /** 音量回调间隔，毫秒（0 为关闭） */
    public void enableAudioVolumeEvaluation(int intervalMs) {
        // Only stored, and no volume callback is ever sent here. The SDK then reports the users'
        // volumes at this interval.
        audioVolumeInterval = intervalMs;
    }

    /** 开启后画面只来自自定义采集的帧，不再用摄像头 */
    public void enableCustomVideoCapture(boolean enable) {
        customVideoCapture = enable;
        updateAvailability();
    }

    /**
     * No camera is opened and nothing is drawn into the view, unlike the SDK, which renders the
     * camera picture there. Only the availability the others see changes.
     */
    public void startLocalPreview(boolean frontCamera, TXCloudVideoView view) {
        this.frontCamera = frontCamera;
        localView = view;
        previewing = true;
        updateAvailability();
    }

    public void stopLocalPreview() {
        previewing = false;
        localView = null;
        updateAvailability();
    }

    public void setLocalViewFillMode(int mode) {
        // Only stored; nothing is rendered here for it to apply to.
        localFillMode = mode;
    }

    public void setLocalViewRotation(int rotation) {
        // Only stored; nothing is rendered here for it to apply to.
        localRotation = rotation;
    }

    public void muteLocalVideo(boolean mute) {
        videoMuted = mute;
        updateAvailability();
    }

    public void startLocalAudio() {
        audioStarted = true;
        updateAvailability();
    }

    public void stopLocalAudio() {
        audioStarted = false;
        updateAvailability();
    }

    public void muteLocalAudio(boolean mute) {
        audioMuted = mute;
        updateAvailability();
    }

    /************************************* 远端 ************************************/

    public void setRemoteViewFillMode(String userId, int mode) {
        remoteFillModes.put(userId, mode);
    }

    public void startRemoteView(String userId, TXCloudVideoView view) {
        // Only remembered; no remote picture is drawn into the view, unlike the SDK.
        remoteViews.put(userId, view);
    }

    public void stopRemoteView(String userId) {
        remoteViews.remove(userId);
    }

    public void muteRemoteAudio(String userId, boolean mute) {
        // Only remembered; there is no remote sound here to silence.
        if (mute) {
            mutedRemoteAudio.add(userId);
        } else {
            mutedRemoteAudio.remove(userId);
        }
    }

    /************************************* 测速 ************************************/

    /**
     * 测到本进程音视频服务的往返时间（从调用到主线程处理回调），一个结果：finishedCount = totalCount = 1。
     */
    public void startSpeedTest(int sdkAppId, String userId, String userSig) {
        // The three arguments are ignored here; the SDK uses them to sign in to its test servers.
        final int seq = ++speedTestSeq;
        final long start = SystemClock.elapsedRealtime();
        post(this, new Event() {
            @Override
            public void send(TRTCCloudListener l) {
                if (seq != speedTestSeq) {
                    return;
                }
                TRTCCloudDef.TRTCSpeedTestResult result = new TRTCCloudDef.TRTCSpeedTestResult();
                result.rtt = (int) (SystemClock.elapsedRealtime() - start);
                result.quality = result.rtt < 50 ? TRTCCloudDef.TRTC_QUALITY_Excellent
                        : result.rtt < 100 ? TRTCCloudDef.TRTC_QUALITY_Good
                        : result.rtt < 200 ? TRTCCloudDef.TRTC_QUALITY_Poor : TRTCCloudDef.TRTC_QUALITY_Bad;
                l.onSpeedTest(result, 1, 1);
            }
        });
    }

    public void stopSpeedTest() {
        speedTestSeq++;
    }
}
