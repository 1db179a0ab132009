/*
 * Wraps one lazily created ZegoLiveRoom held in static state. init() moves a state flag from
 * failed to initializing to ready and queues callbacks that arrive while the SDK is starting;
 * unInitSDK() resets the flag. The instance methods drive preview, room login, publishing,
 * playback and a sound-level monitor, all on that same ZegoLiveRoom that init() initialised.
 * Before initSDK, both the user ID and the user name are set to the current uid.
 */
package com.jalrevex.xb.liveroom;

import android.view.TextureView;
import android.view.View;

import com.jalrevex.xb.manager.UserManager;
import com.zego.zegoavkit2.soundlevel.IZegoSoundLevelCallback;
import com.zego.zegoavkit2.soundlevel.ZegoSoundLevelMonitor;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoCustomCommandCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.callback.IZegoUpdatePublishTargetCallback;
import com.zego.zegoliveroom.callback.im.IZegoIMCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.entity.ZegoUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Zego LiveRoom 的封装：SDK 初始化、登录房间、推拉流、本地采集设置和音量监听。
 * 登录用户为当前用户，userID 与 userName 都是 uid 字符串（收到自定义命令的一方按 userName 找视频窗口）。
 */
public class ZegoApiManager {

    /** init 回调的状态 */
    public static final int STATE_FAILED = 0;
    public static final int STATE_INITIALIZING = 1;
    public static final int STATE_READY = 2;

    public interface IZegoInitCallBack {
        void callback(int state);
    }

    private static final ZegoApiManager sInstance = new ZegoApiManager();
    private static ZegoLiveRoom sLiveRoom;
    /**
     * STATE_FAILED also serves as the not-yet-started state, so after a failure a later init call
     * simply starts over.
     */
    private static int sState = STATE_FAILED;
    /** 初始化完成前到来的 init 请求 */
    private static final List<IZegoInitCallBack> sPendingCallbacks = new ArrayList<>();

    /**
     * Created on the first start and kept across stop calls, so later starts reuse the same
     * monitor.
     */
    private ZegoSoundLevelMonitor soundLevelMonitor;
    /**
     * Mirrors the last value passed to setFrontCam and starts as true without asking the SDK.
     */
    private boolean front = true;

    private ZegoApiManager() {
    }

    public static ZegoApiManager ins() {
        return sInstance;
    }

    public static ZegoLiveRoom getLiveRoom() {
        if (sLiveRoom == null) {
            sLiveRoom = new ZegoLiveRoom();
        }
        return sLiveRoom;
    }

    /**
     * 开启时声音由第三方采集（Zego 不采麦克风）。下一次 init 时生效。
     */
    public static void setEnableExternalAudioDevice(boolean enable) {
        ZegoLiveRoom.enableExternalAudioDevice(enable);
    }

    /**
     * 已就绪时立即回调 2；否则初始化 SDK，完成后回调 2（失败回调 0）。初始化中再次调用只排队等结果。
     */
    public static void init(IZegoInitCallBack callBack) {
        // Example: three calls made while initializing all land in sPendingCallbacks; only the
        // first one starts initSDK, and all three receive its single result.
        if (sState == STATE_READY) {
            callBack.callback(STATE_READY);
            return;
        }
        sPendingCallbacks.add(callBack);
        if (sState == STATE_INITIALIZING) {
            return;
        }
        sState = STATE_INITIALIZING;
        String uid = UserManager.ins().getStringUid();
        // The uid is read from UserManager at this moment, so the SDK user is whoever is logged in
        // when initialization starts.
        ZegoLiveRoom.setUser(uid, uid);
        getLiveRoom().initSDK(new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                // If unInitSDK ran in the meantime, the state is no longer initializing; this late
                // result is dropped instead of flipping the state back to ready.
                if (sState != STATE_INITIALIZING) {
                    return;
                }
                sState = errorCode == 0 ? STATE_READY : STATE_FAILED;
                // The list is copied and cleared before notifying. A callback that calls init
                // again, for example to retry after a failure, is then queued for the new attempt
                // instead of altering the list being iterated or being wiped with it.
                List<IZegoInitCallBack> callBacks = new ArrayList<>(sPendingCallbacks);
                sPendingCallbacks.clear();
                for (IZegoInitCallBack cb : callBacks) {
                    cb.callback(sState);
                }
            }
        });
    }

    public void unInitSDK() {
        stopSoundLevelMonitor();
        getLiveRoom().unInitSDK();
        // Queued callbacks are discarded without being called, and resetting to failed lets the
        // next init start from scratch.
        sState = STATE_FAILED;
        sPendingCallbacks.clear();
    }

    public void setDelegate(IZegoRoomCallback roomCallback, IZegoIMCallback imCallback,
                            IZegoLivePublisherCallback publisherCallback, IZegoLivePlayerCallback playerCallback) {
        ZegoLiveRoom liveRoom = getLiveRoom();
        liveRoom.setZegoRoomCallback(roomCallback);
        liveRoom.setZegoIMCallback(imCallback);
        liveRoom.setZegoLivePublisherCallback(publisherCallback);
        liveRoom.setZegoLivePlayerCallback(playerCallback);
    }

    /************************************* 本地采集 ************************************/

    public void setAvConfig(int width, int height, int fps, int bitrate) {
        ZegoAvConfig config = new ZegoAvConfig();
        config.setVideoEncodeResolution(width, height);
        config.setVideoFPS(fps);
        config.setVideoBitrate(bitrate);
        getLiveRoom().setAVConfig(config);
    }

    public void setPreview(View view) {
        getLiveRoom().setPreviewView(view);
    }

    public void enablePreview(boolean enable) {
        if (enable) {
            getLiveRoom().startPreview();
        } else {
            getLiveRoom().stopPreview();
        }
    }

    public void enableMic(boolean enable) {
        getLiveRoom().enableMic(enable);
    }

    public void enableSpeaker(boolean enable) {
        getLiveRoom().enableSpeaker(enable);
    }

    public void enableCamera(boolean enable) {
        getLiveRoom().enableCamera(enable);
    }

    public void setFrontCam(boolean front) {
        // Cached because isFront() answers from this field rather than from the SDK.
        this.front = front;
        getLiveRoom().setFrontCam(front);
    }

    public boolean isFront() {
        return front;
    }

    /************************************* 房间 ************************************/

    /**
     * @param anchor true 以主播身份登录（会推流），false 以观众身份
     */
    public void loginRoom(String roomId, boolean anchor, IZegoLoginCompletionCallback callback) {
        getLiveRoom().loginRoom(roomId, anchor ? ZegoConstants.RoomRole.Anchor : ZegoConstants.RoomRole.Audience, callback);
    }

    public void logout() {
        getLiveRoom().logoutRoom();
    }

    /**
     * 通知对方自己的摄像头开关：{"type":"mute_video","value":mute}
     */
    public void sendMuteVideoCommand(ZegoUser[] users, boolean mute, IZegoCustomCommandCallback callback) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", "mute_video");
            json.put("value", mute);
        } catch (JSONException e) {
            // On a JSON error nothing is sent and the callback is never invoked.
            return;
        }
        getLiveRoom().sendCustomCommand(users, json.toString(), callback);
    }

    /************************************* 推拉流 ************************************/

    public void startPublisher(String streamId) {
        getLiveRoom().startPublishing(streamId, "", 0);
    }

    public void stopPublisher() {
        getLiveRoom().stopPublishing();
    }

    /** 把正在推的流转推到 CDN 地址 */
    public void addCDNPublish(String pushUrl, String streamId, IZegoUpdatePublishTargetCallback callback) {
        getLiveRoom().addPublishTarget(pushUrl, streamId, callback);
    }

    /** 拉房间里的流；view 为 null 时只听声音 */
    public void startPlayingStream(String streamId, TextureView view) {
        getLiveRoom().startPlayingStream(streamId, view);
    }

    /** 从 CDN 地址拉流 */
    public void startPlayingCDNStream(String streamId, String url, TextureView view) {
        ZegoStreamExtraPlayInfo info = new ZegoStreamExtraPlayInfo();
        // The single url becomes the only FLV address in the extra play info passed to the SDK.
        info.flvUrls = new String[]{url};
        getLiveRoom().startPlayingStream(streamId, view, info);
    }

    public void stopPlayingStream(String streamId) {
        getLiveRoom().stopPlayingStream(streamId);
    }

    /**
     * @param muteVideo 不推画面
     * @param muteAudio 不推声音
     */
    public void muteLocalVideo(boolean muteVideo, boolean muteAudio) {
        getLiveRoom().muteVideoPublish(muteVideo);
        getLiveRoom().muteAudioPublish(muteAudio);
    }

    /************************************* 音量 ************************************/

    public void startSoundLevelMonitor(IZegoSoundLevelCallback callback) {
        if (soundLevelMonitor == null) {
            soundLevelMonitor = new ZegoSoundLevelMonitor(getLiveRoom());
        }
        soundLevelMonitor.setCallback(callback);
        // The cycle is set again to 200 on every start, whatever earlier calls set.
        soundLevelMonitor.setCycle(200);
        soundLevelMonitor.start();
    }

    public void stopSoundLevelMonitor() {
        if (soundLevelMonitor != null) {
            soundLevelMonitor.stop();
            // Clearing the callback stops level reports from reaching the old listener after stop;
            // if the monitor was never started, this method does nothing.
            soundLevelMonitor.setCallback(null);
        }
    }
}
