/*
 * Turns custom IM message elements into JSON strings and posts each one to the main thread. There
 * it reads a type and a data object and routes the message. Invites are handled directly by
 * opening the call screen. Room-state updates go to each registered IVideoMessageHandler, and
 * multi-person room notices go to each INoticeMessageHandler with their type tag. Both handler
 * lists are static and shared, and dispatch iterates a copy, so a handler may unregister itself
 * inside its callback.
 */
package com.jalrevex.xb.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.biaoqing.lib.utils.image.AppManager;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.RoomBringUpMessageData;
import com.jalrevex.entity.RoomInfo;
import com.jalrevex.entity.RoomInfoUpdateMessageData;
import com.jalrevex.entity.RoomTickOffMessageData;
import com.jalrevex.xb.ui.activity.ZegoVideoRoomActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMMessage;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 解析后台经IM下发的自定义消息，分发给当前页面。
 * 消息体为自定义元素，内容是JSON：{"type": 类型, "data": {...}}
 * <ul>
 * <li>video_chat_invite：一对一呼叫，data = {room_info, sender, anchor}，被叫方打开通话页</li>
 * <li>video_chat_update：一对一房间状态变化，data = room_info，交给IVideoMessageHandler</li>
 * <li>room_info_update / room_bring_up / room_tick_off：多人房间通知，交给INoticeMessageHandler</li>
 * </ul>
 */
public class MessageParser {

    public static final String TYPE_VIDEO_CHAT_INVITE = "video_chat_invite";
    public static final String TYPE_VIDEO_CHAT_UPDATE = "video_chat_update";
    public static final String TYPE_ROOM_INFO_UPDATE = "room_info_update";
    public static final String TYPE_ROOM_BRING_UP = "room_bring_up";
    public static final String TYPE_ROOM_TICK_OFF = "room_tick_off";

    /**
     * The same handler object is never stored twice, because each add method checks contains
     * first.
     */
    private static final List<IVideoMessageHandler> videoHandlers = new ArrayList<>();
    private static final List<INoticeMessageHandler> noticeHandlers = new ArrayList<>();
    /**
     * Every parse runs through this main-looper handler, so handlers are called on the main thread
     * whatever thread delivered the IM messages.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final Gson gson = new Gson();

    public static void addMessageHandler(IVideoMessageHandler handler) {
        if (!videoHandlers.contains(handler)) {
            videoHandlers.add(handler);
        }
    }

    public static void removeMessageHandler(IVideoMessageHandler handler) {
        videoHandlers.remove(handler);
    }

    public static void addNoticeHandler(INoticeMessageHandler handler) {
        if (!noticeHandlers.contains(handler)) {
            noticeHandlers.add(handler);
        }
    }

    public static void removeNoticeHandler(INoticeMessageHandler handler) {
        noticeHandlers.remove(handler);
    }

    /**
     * IM新消息入口，可在任意线程调用，分发在主线程进行
     */
    public static void parseMessages(List<TIMMessage> msgs) {
        if (msgs == null) {
            return;
        }
        for (TIMMessage msg : msgs) {
            // Only custom elements with non-null data are used; other element types in the same
            // message are skipped. One message with several custom elements yields several posts.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() == TIMElemType.Custom) {
                    byte[] data = ((TIMCustomElem) elem).getData();
                    if (data != null) {
                        // Decoding to a UTF-8 string happens on the calling thread, and only the
                        // finished string crosses to the main thread.
                        final String json = new String(data, Charset.forName("UTF-8"));
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                parse(json);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * 解析一条自定义消息的JSON，非本协议的内容忽略
     */
    static void parse(String json) {
        JsonObject root;
        // Malformed JSON, or a top-level value that is not an object (such as an array or a bare
        // string), ends parsing silently.
        try {
            JsonElement element = JsonParser.parseString(json);
            if (!element.isJsonObject()) {
                return;
            }
            root = element.getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!root.has("type")) {
            return;
        }
        String type = root.get("type").getAsString();
        // A missing or non-object "data" becomes null. That drops the two one-to-one types, but
        // not the room notices, which read the whole root.
        JsonObject data = root.has("data") && root.get("data").isJsonObject() ? root.getAsJsonObject("data") : null;
        switch (type) {
            case TYPE_VIDEO_CHAT_INVITE:
                if (data != null) {
                    // room_info, sender and anchor are each read separately, and a missing key
                    // gives null from Gson. A null room_info makes onVideoChatInvite ignore the
                    // invite.
                    onVideoChatInvite(gson.fromJson(data.get("room_info"), RoomInfo.class),
                            gson.fromJson(data.get("sender"), AnchorEntity.class),
                            gson.fromJson(data.get("anchor"), AnchorEntity.class));
                }
                break;
            case TYPE_VIDEO_CHAT_UPDATE:
                if (data != null) {
                    // For an update, data itself is the room object, unlike the invite, where the
                    // room is nested under room_info.
                    RoomInfo roomInfo = gson.fromJson(data, RoomInfo.class);
                    for (IVideoMessageHandler handler : new ArrayList<>(videoHandlers)) {
                        handler.onMessage(roomInfo);
                    }
                }
                break;
            case TYPE_ROOM_INFO_UPDATE:
                // The notice types are deserialised from the whole root, including type, not just
                // from data, so their classes model the outer envelope.
                dispatchNotice(type, gson.fromJson(root, RoomInfoUpdateMessageData.class));
                break;
            case TYPE_ROOM_BRING_UP:
                dispatchNotice(type, gson.fromJson(root, RoomBringUpMessageData.class));
                break;
            case TYPE_ROOM_TICK_OFF:
                dispatchNotice(type, gson.fromJson(root, RoomTickOffMessageData.class));
                break;
            default:
                break;
        }
    }

    private static void dispatchNotice(String type, Object data) {
        for (INoticeMessageHandler handler : new ArrayList<>(noticeHandlers)) {
            handler.onNotice(type, data);
        }
    }

    /**
     * 被叫：不是打给自己的、正在通话中的都忽略；否则记录房间并打开通话页
     */
    private static void onVideoChatInvite(RoomInfo roomInfo, AnchorEntity sender, AnchorEntity anchor) {
        // For example, an invite whose target_uid is 42 is ignored unless the logged-in uid is 42.
        // Any invite is ignored while VideoRoomManager still holds a room.
        if (roomInfo == null || roomInfo.getTarget_uid() != UserManager.ins().getUid()
                || VideoRoomManager.ins().getRoomInfo() != null) {
            return;
        }
        Activity activity = AppManager.getInstance().currentActivity();
        if (activity == null) {
            return;
        }
        // Recording the room before opening the screen makes the next invite check see a busy
        // user. The callee side passes an empty source.
        VideoRoomManager.ins().setRoomInfo(roomInfo);
        ZegoVideoRoomActivity.startActivity(activity, roomInfo, sender, anchor, "");
    }

    public interface IVideoMessageHandler {
        void onMessage(RoomInfo roomInfo);
    }

    public interface INoticeMessageHandler {
        void onNotice(String typeTag, Object data);
    }
}
