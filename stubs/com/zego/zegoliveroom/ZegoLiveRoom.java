/** Stand-in for the Zego LiveRoom SDK (com.zego.zegoliveroom.ZegoLiveRoom): in-process rooms shared by every instance in this JVM, no native code, camera or network. */
package com.zego.zegoliveroom;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomMessage;
import com.zego.zegoliveroom.entity.ZegoStreamExtraPlayInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;
import com.zego.zegoliveroom.entity.ZegoUser;
import com.zego.zegoliveroom.entity.ZegoUserState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance is one client. Rooms live in this JVM: a client that logs into room R is a member of R; a stream it
 * publishes is announced to R's other members (onStreamUpdated Added) and can be played by them; stopping, logging
 * out or uninitialising announces its removal. Custom commands and room messages reach the addressed members.
 * The user of a client is the one set with {@link #setUser} when it logs in, so a test can run a second client
 * (the other party) beside the app's. Every callback runs on the main looper, as the SDK's do.
 */
public class ZegoLiveRoom {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** 房间号 → 房间 */
    private static final Map<String, Room> ROOMS = new HashMap<>();

    private static String sUserID;
    private static String sUserName;
    private static boolean sExternalAudioDevice;
    private static long sMessageSeq;

    private static class Room {
        final String id;
        final List<ZegoLiveRoom> members = new ArrayList<>();
        /** 流 id → 流 */
        final Map<String, Stream> streams = new LinkedHashMap<>();

        Room(String id) {
            this.id = id;
        }
    }

    private static class Stream {
        final ZegoStreamInfo info;
        final ZegoLiveRoom publisher;
        /** addPublishTarget 转推的 CDN 地址 */
        final List<String> cdnTargets = new ArrayList<>();

        Stream(ZegoStreamInfo info, ZegoLiveRoom publisher) {
            this.info = info;
            this.publisher = publisher;
        }
    }

    private boolean inited;
    /** 初始化时取自 enableExternalAudioDevice：为 true 时声音由第三方采集，本 SDK 不采麦克风 */
    private boolean externalAudio;
    private String userID;
    private String userName;
    private int role;
    private Room room;

    private IZegoRoomCallback roomCallback;
    private IZegoIMCallback imCallback;
    private IZegoLivePublisherCallback publisherCallback;
    private IZegoLivePlayerCallback playerCallback;

    private ZegoAvConfig avConfig;
    private int trafficControlProperties;
    private boolean trafficControlEnabled;
    private Object previewView;
    private boolean previewing;
    private boolean micEnabled = true;
    private boolean speakerEnabled = true;
    private boolean cameraEnabled = true;
    private boolean frontCam = true;
    private boolean videoMuted;
    private boolean audioMuted;
    /** 本机麦克风收到的音量（0-100）：宿主没有麦克风，由测试按“正在说话”设置 */
    private float captureInputLevel;

    private String publishingStreamID;
    /** 正在拉的流 id → 渲染视图 */
    private final Map<String, Object> playing = new LinkedHashMap<>();

    /** What Zego's server answers an app's backend asking for a room's stream list: the ids published there now. */
    public static List<String> queryStreamIDs(String roomID) {
        try {
            Room r = ROOMS.get(roomID);
            return r == null ? new ArrayList<String>() : new ArrayList<>(r.streams.keySet());
        } catch (java.util.ConcurrentModificationException e) {
            return new ArrayList<>();
        }
    }

    public static void setUser(String userID, String userName) {
        sUserID = userID;
        sUserName = userName;
    }

    /** 须在 initSDK 之前调用 */
    public static void enableExternalAudioDevice(boolean enable) {
        sExternalAudioDevice = enable;
    }

    private static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Takes no app id or sign, unlike the SDK's initSDK(appID, appSign, callback); the posted
     * result is 0 unless unInitSDK runs before it is delivered.
     */
    public boolean initSDK(final IZegoInitSDKCompletionCallback callback) {
        inited = true;
        externalAudio = sExternalAudioDevice;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onInitSDK(inited ? 0 : ZegoConstants.ErrorCode.NotInitialized);
                }
            }
        });
        return true;
    }

    /** Device settings (mic, speaker, camera, mutes) last for one init: the next initSDK starts from the defaults. */
    public boolean unInitSDK() {
        logoutRoom();
        stopPreview();
        inited = false;
        micEnabled = speakerEnabled = cameraEnabled = frontCam = true;
        videoMuted = audioMuted = false;
        return true;
    }

    public void setZegoRoomCallback(IZegoRoomCallback callback) {
        roomCallback = callback;
    }

    public void setZegoIMCallback(IZegoIMCallback callback) {
        imCallback = callback;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback callback) {
        publisherCallback = callback;
    }

    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback callback) {
        playerCallback = callback;
    }

    /************************************* 房间 ************************************/

    /**
     * Joins roomID as the user set with setUser. A failure (not initialised, already in a room, no user) is answered
     * through the callback too. The same user already in the room from another client is kicked out of it.
     */
    public boolean loginRoom(final String roomID, int role, final IZegoLoginCompletionCallback callback) {
        int error = 0;
        if (!inited || TextUtils.isEmpty(sUserID) || TextUtils.isEmpty(roomID)) {
            error = ZegoConstants.ErrorCode.NotInitialized;
        } else if (room != null) {
            error = ZegoConstants.ErrorCode.AlreadyLoggedIn;
        }
        if (error != 0) {
            final int code = error;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onLoginCompletion(code, new ZegoStreamInfo[0]);
                }
            });
            return false;
        }
        userID = sUserID;
        userName = sUserName;
        this.role = role;
        Room r = ROOMS.get(roomID);
        if (r == null) {
            r = new Room(roomID);
            ROOMS.put(roomID, r);
        }
        for (ZegoLiveRoom other : new ArrayList<>(r.members)) {
            if (userID.equals(other.userID)) {
                other.kickOut();
            }
        }
        room = r;
        r.members.add(this);
        final ZegoStreamInfo[] streams = streamsOf(r);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoginCompletion(0, streams);
            }
        });
        announceMember(ZegoConstants.UserUpdateFlag.Added);
        return true;
    }

    public boolean logoutRoom() {
        if (room == null) {
            return false;
        }
        leave();
        return true;
    }

    private void kickOut() {
        final String roomID = room.id;
        final IZegoRoomCallback callback = roomCallback;
        leave();
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onKickOut(ZegoConstants.ErrorCode.DuplicateLogin, roomID, "");
                }
            });
        }
    }

    private void leave() {
        stopPublishing();
        playing.clear();
        announceMember(ZegoConstants.UserUpdateFlag.Deleted);
        room.members.remove(this);
        if (room.members.isEmpty()) {
            ROOMS.remove(room.id);
        }
        room = null;
    }

    private ZegoStreamInfo[] streamsOf(Room r) {
        List<ZegoStreamInfo> list = new ArrayList<>();
        for (Stream stream : r.streams.values()) {
            if (stream.publisher != this) {
                list.add(stream.info);
            }
        }
        return list.toArray(new ZegoStreamInfo[0]);
    }

    /** 告诉房间里其他成员：本用户进入或离开，以及现在的在线人数 */
    private void announceMember(int flag) {
        final ZegoUserState state = new ZegoUserState();
        state.userID = userID;
        state.userName = userName;
        state.updateFlag = flag;
        state.roomRole = role;
        final String roomID = room.id;
        final int count = room.members.size() - (flag == ZegoConstants.UserUpdateFlag.Deleted ? 1 : 0);
        for (ZegoLiveRoom member : room.members) {
            if (member == this || member.imCallback == null) {
                continue;
            }
            final IZegoIMCallback callback = member.imCallback;
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onUserUpdate(new ZegoUserState[]{state}, ZegoConstants.UserUpdateType.Increase);
                    callback.onUpdateOnlineCount(roomID, count);
                }
            });
        }
    }

    /** 发给房间里的指定成员（按 userID），他们的 onRecvCustomCommand 收到 content */
    public boolean sendCustomCommand(ZegoUser[] members, final String content, final IZegoCustomCommandCallback callback) {
        if (room == null) {
            return false;
        }
        final String roomID = room.id;
        for (ZegoUser user : members) {
            for (ZegoLiveRoom member : room.members) {
                if (member != this && member.roomCallback != null && member.userID.equals(user.userID)) {
                    final IZegoRoomCallback target = member.roomCallback;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            target.onRecvCustomCommand(userID, userName, content, roomID);
                        }
                    });
                }
            }
        }
        if (callback != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSendCustomCommand(0, roomID);
                }
            });
        }
        return true;
    }

    /** 房间广播消息：房间里其他成员的 onRecvRoomMessage 收到 */
    public boolean sendRoomMessage(String content) {
        if (room == null) {
            return false;
        }
        final ZegoRoomMessage message = new ZegoRoomMessage();
        message.messageID = ++sMessageSeq;
        message.fromUserID = userID;
        message.fromUserName = userName;
        message.content = content;
        final String roomID = room.id;
        for (ZegoLiveRoom member : room.members) {
            if (member != this && member.imCallback != null) {
                final IZegoIMCallback callback = member.imCallback;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onRecvRoomMessage(roomID, new ZegoRoomMessage[]{message});
                    }
                });
            }
        }
        return true;
    }

    /************************************* 推流 ************************************/

    public boolean startPublishing(final String streamID, String title, int flag) {
        if (room == null || publishingStreamID != null) {
            return false;
        }
        final IZegoLivePublisherCallback callback = publisherCallback;
        if (room.streams.containsKey(streamID)) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPublishStateUpdate(ZegoConstants.ErrorCode.StreamExists, streamID, new HashMap<String, Object>());
                    }
                }
            });
            return true;
        }
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = userID;
        info.userName = userName;
        info.streamID = streamID;
        info.extraInfo = title;
        room.streams.put(streamID, new Stream(info, this));
        publishingStreamID = streamID;
        final boolean video = hasVideo();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPublishStateUpdate(0, streamID, new HashMap<String, Object>());
                    // 进程内的链路没有丢包和延迟
                    callback.onPublishQualityUpdate(streamID, new ZegoPublishStreamQuality());
                    if (video) {
                        callback.onCaptureVideoSizeChangedTo(avConfig.getVideoEncodeResolutionWidth(),
                                avConfig.getVideoEncodeResolutionHeight());
                    }
                }
            }
        });
        announceStream(info, ZegoConstants.StreamUpdateType.Added);
        return true;
    }

    public boolean stopPublishing() {
        if (room == null || publishingStreamID == null) {
            return false;
        }
        Stream stream = room.streams.remove(publishingStreamID);
        publishingStreamID = null;
        for (Room r : ROOMS.values()) {
            for (ZegoLiveRoom member : r.members) {
                member.playing.remove(stream.info.streamID);
            }
        }
        announceStream(stream.info, ZegoConstants.StreamUpdateType.Deleted);
        return true;
    }

    private void announceStream(ZegoStreamInfo info, final int type) {
        final ZegoStreamInfo[] list = {info};
        final String roomID = room.id;
        for (ZegoLiveRoom member : room.members) {
            if (member != this && member.roomCallback != null) {
                final IZegoRoomCallback callback = member.roomCallback;
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onStreamUpdated(type, list, roomID);
                    }
                });
            }
        }
    }

    /** 把本机正在推的流转推到 url（CDN），之后别人可以凭流 id 从 CDN 拉 */
    public boolean addPublishTarget(String url, final String streamID, final IZegoUpdatePublishTargetCallback callback) {
        boolean mine = room != null && streamID != null && streamID.equals(publishingStreamID);
        if (mine) {
            room.streams.get(streamID).cdnTargets.add(url);
        }
        final int code = mine ? 0 : ZegoConstants.ErrorCode.NotPublishing;
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onUpdatePublishTargetState(code, streamID);
                }
            }
        });
        return mine;
    }

    /************************************* 拉流 ************************************/

    /** 拉本房间里别人推的流 */
    public boolean startPlayingStream(String streamID, Object view) {
        if (!inited) {
            return false;
        }
        Stream stream = room == null ? null : room.streams.get(streamID);
        return play(streamID, view, stream != null && stream.publisher != this ? stream : null);
    }

    /** 从 CDN 拉流：流须已被推流方转推（addPublishTarget），不要求在同一房间 */
    public boolean startPlayingStream(String streamID, Object view, ZegoStreamExtraPlayInfo info) {
        if (!inited) {
            return false;
        }
        Stream found = null;
        if (info != null && info.flvUrls != null && info.flvUrls.length > 0) {
            for (Room r : ROOMS.values()) {
                Stream stream = r.streams.get(streamID);
                if (stream != null && stream.publisher != this && !stream.cdnTargets.isEmpty()) {
                    found = stream;
                }
            }
        }
        return play(streamID, view, found);
    }

    private boolean play(final String streamID, Object view, Stream stream) {
        final IZegoLivePlayerCallback callback = playerCallback;
        if (stream == null) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onPlayStateUpdate(ZegoConstants.ErrorCode.StreamNotFound, streamID);
                    }
                }
            });
            return true;
        }
        playing.put(streamID, view);
        final ZegoLiveRoom publisher = stream.publisher;
        final boolean video = view != null && publisher.hasVideo();
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlayStateUpdate(0, streamID);
                    // Posted once with default figures, whereas the SDK keeps reporting play
                    // quality at intervals while the stream plays.
                    callback.onPlayQualityUpdate(streamID, new ZegoPlayStreamQuality());
                    if (video) {
                        callback.onVideoSizeChangedTo(streamID, publisher.avConfig.getVideoEncodeResolutionWidth(),
                                publisher.avConfig.getVideoEncodeResolutionHeight());
                    }
                }
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamID) {
        return playing.remove(streamID) != null;
    }

    /************************************* 本地采集 ************************************/

    public boolean setAVConfig(ZegoAvConfig config) {
        avConfig = config;
        return true;
    }

    /**
     * Only stores the settings; nothing here adapts bitrate or resolution to the network as the
     * SDK does.
     */
    public void enableTrafficControl(int properties, boolean enable) {
        trafficControlProperties = properties;
        trafficControlEnabled = enable;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    public Object getPreviewView() {
        return previewView;
    }

    /**
     * Only sets the flag; no camera frames are drawn to the view, unlike the SDK, which renders
     * the local camera there.
     */
    public boolean startPreview() {
        previewing = inited && previewView != null;
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    /**
     * Only sets a flag, read here just by getCaptureSoundLevel, where the SDK switches microphone
     * capture on or off.
     */
    public boolean enableMic(boolean enable) {
        micEnabled = enable;
        return true;
    }

    /**
     * Only stored; no audio is played here whichever way it is set, unlike the SDK.
     */
    public boolean enableSpeaker(boolean enable) {
        speakerEnabled = enable;
        return true;
    }

    /**
     * Only stored for hasVideo; there is no camera here to turn on or off.
     */
    public boolean enableCamera(boolean enable) {
        cameraEnabled = enable;
        return true;
    }

    /**
     * Only stored; no camera is switched here, unlike the SDK.
     */
    public boolean setFrontCam(boolean front) {
        frontCam = front;
        return true;
    }

    public boolean muteVideoPublish(boolean mute) {
        videoMuted = mute;
        return true;
    }

    public boolean muteAudioPublish(boolean mute) {
        audioMuted = mute;
        return true;
    }

    /** 推出的流是否带画面：摄像头开着、未静画、设了分辨率 */
    private boolean hasVideo() {
        return cameraEnabled && !videoMuted && avConfig != null;
    }

    /************************************* 音量（供 ZegoSoundLevelMonitor） ************************************/

    /** 宿主没有麦克风：测试用它设定本机“正在说”的音量（0-100） */
    public void setCaptureInputLevel(float level) {
        captureInputLevel = level;
    }

    /** 本机推出去的声音的音量：麦克风关、静音、第三方采集或未推流时为 0 */
    public float getCaptureSoundLevel() {
        boolean sending = publishingStreamID != null && micEnabled && !audioMuted && !externalAudio;
        return sending ? captureInputLevel : 0;
    }

    public String getPublishingStreamID() {
        return publishingStreamID;
    }

    public Set<String> getPlayingStreamIDs() {
        return playing.keySet();
    }

    /** 本机正在拉的一路流的音量，即其推流方送出的音量 */
    public float getSoundLevel(String streamID) {
        for (Room r : ROOMS.values()) {
            Stream stream = r.streams.get(streamID);
            if (stream != null && playing.containsKey(streamID)) {
                return stream.publisher.getCaptureSoundLevel();
            }
        }
        return 0;
    }
}
