package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.TUIKitManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.manager.VideoRoomManager;
import com.jalrevex.xb.server.BackendServer;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoConstants;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The other side of a call in a test: a second signed-up user of the backend stand-in who acts through its routes
 * over HTTP, as their app would, and joins the call's Zego room with a second Zego client.
 */
final class CallParty {

    /** Call screens the test opened: destroyed after it, as leaving them would. */
    private static final List<ActivityController<ZegoVideoRoomActivity>> OPEN = new ArrayList<>();

    final int uid;
    private final String token;
    final BackendServer server;
    /** Custom commands this party's Zego client received. */
    final List<String> commands = new ArrayList<>();
    private ZegoLiveRoom zego;

    private CallParty(BackendServer server, JsonObject login) {
        this.server = server;
        uid = login.get("uid").getAsInt();
        token = login.get("login_token").getAsString();
    }

    /** A new user with a profile; an anchor (with video and voice prices) when price > 0. */
    static CallParty signUp(String phone, String nick, int price) throws Exception {
        BackendServer server = XBTestSupport.server();
        CallParty party = new CallParty(server, server.state.signedUp(phone, nick, 2));
        if (price > 0) {
            JsonObject user = server.state.user(party.uid);
            user.addProperty("user_type", 1);
            user.add("star_info", JsonParser.parseString("{\"price\":" + price + ",\"audio_price\":" + price / 2 + "}"));
            user.add("status_info", JsonParser.parseString("{\"work_status\":1,\"connection_rate\":100}"));
        }
        return party;
    }

    /** The app's signed-in user, acting over HTTP with the app's own token (to set up a call's history). */
    CallParty app() {
        JsonObject login = new JsonObject();
        login.addProperty("uid", UserManager.ins().getUid());
        login.addProperty("login_token", UserManager.ins().getUserEntity().getLogin_token());
        return new CallParty(server, login);
    }

    /** The app's user calls this anchor from its profile (video or voice button); the call screen as the caller. */
    ZegoVideoRoomActivity callFromProfile(int button) {
        TUIKitManager.ins().login(UserManager.ins().getStringUid(), UserManager.ins().getUserEntity().getTls_usersig(), null);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra("user", entity())).setup().get();
        XBTestSupport.settle();
        profile.findViewById(button).performClick();
        return open(XBTestSupport.settleUntilStarted());
    }

    /** The app's user called this anchor by video, the anchor answered (joined the Zego room), a heartbeat went by. */
    ZegoVideoRoomActivity inCall(TestScheduler time) {
        ZegoVideoRoomActivity call = callFromProfile(R.id.tvVideo);
        joinZego(VideoRoomManager.ins().getRoomInfo().getStream_group_id());
        XBTestSupport.settle();
        pass(time, 10);
        return call;
    }

    /** This anchor calls the app's user; the invite comes through IM and opens the call screen as the callee. */
    ZegoVideoRoomActivity callApp(int roomType) throws Exception {
        TUIKitManager.ins().login(UserManager.ins().getStringUid(), UserManager.ins().getUserEntity().getTls_usersig(), null);
        Robolectric.buildActivity(CallRecordActivity.class).setup();
        post("room/create", "uid", uid, "target_uid", UserManager.ins().getUid(), "room_type", roomType, "source", "");
        settleUntil(() -> VideoRoomManager.ins().getRoomInfo() != null);
        return open(XBTestSupport.settleUntilStarted());
    }

    /** Opens the next call screen the app asked for, skipping other screens. */
    private static ZegoVideoRoomActivity open(Intent intent) {
        while (intent != null && !ZegoVideoRoomActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = XBTestSupport.settleUntilStarted();
        }
        assertNotNull(intent);
        closeCalls();
        ActivityController<ZegoVideoRoomActivity> call = Robolectric.buildActivity(ZegoVideoRoomActivity.class, intent).setup();
        OPEN.add(call);
        XBTestSupport.settle();
        return call.get();
    }

    /** The profile as the app gets it. */
    AnchorEntity entity() {
        return new Gson().fromJson(server.state.profile(uid, 0), AnchorEntity.class);
    }

    /** Calls an endpoint as this user; the envelope {code, msg, data}. */
    JsonObject post(String path, Object... kv) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(String.valueOf(kv[i + 1]), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(server.url() + "/" + path).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("uid", String.valueOf(uid));
        conn.setRequestProperty("token", token);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream(); Scanner sc = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return JsonParser.parseString(sc.next()).getAsJsonObject();
        }
    }

    /** The room's state as this side's heartbeat gets it. */
    JsonObject heartbeat(long roomId) throws Exception {
        return post("room/heartbeat", "uid", uid, "room_id", roomId).getAsJsonObject("data").getAsJsonObject("room_info");
    }

    /** Enters the call's Zego room and publishes "group_uid", as the app of this side does. */
    void joinZego(long streamGroup) {
        ZegoLiveRoom.setUser(String.valueOf(uid), String.valueOf(uid));
        zego = new ZegoLiveRoom();
        zego.initSDK(null);
        zego.setZegoRoomCallback(new IZegoRoomCallback() {
            public void onKickOut(int reason, String roomId, String customReason) {
            }

            public void onDisconnect(int errorCode, String roomId) {
            }

            public void onReconnect(int errorCode, String roomId) {
            }

            public void onTempBroken(int errorCode, String roomId) {
            }

            public void onStreamUpdated(int type, ZegoStreamInfo[] streamInfos, String roomId) {
            }

            public void onStreamExtraInfoUpdated(ZegoStreamInfo[] streamInfos, String roomId) {
            }

            public void onRecvCustomCommand(String userId, String userName, String command, String room) {
                commands.add(command);
            }
        });
        zego.loginRoom(String.valueOf(streamGroup), ZegoConstants.RoomRole.Anchor, (code, streams) -> { });
        zego.startPublishing(streamGroup + "_" + uid, "", 0);
        String me = UserManager.ins().getStringUid();
        ZegoLiveRoom.setUser(me, me);
    }

    void leaveZego() {
        zego.unInitSDK();
    }

    /** What each call test starts from: the global config in, a phone with a front camera, no call held, camera and microphone allowed, timers under the test's hand. */
    static TestScheduler prepare() throws Exception {
        BackendServer server = XBTestSupport.server();
        try (Scanner sc = new Scanner(new URL(server.url() + "/config/global").openStream(), "UTF-8").useDelimiter("\\A")) {
            GlobalConfigManager.getInstance().setGlobalConfig(new Gson().fromJson(JsonParser.parseString(sc.next())
                    .getAsJsonObject().getAsJsonObject("data").get("config"), GlobalConfig.class));
        }
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        VideoRoomManager.ins().setRoomInfo(null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        TestScheduler time = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(s -> time);
        return time;
    }

    static void release() {
        XBTestSupport.settle();
        closeCalls();
        ZegoApiManager.ins().unInitSDK();
        RxJavaHooks.setOnComputationScheduler(null);
        VideoRoomManager.ins().setRoomInfo(null);
    }

    /** Destroys the call screens opened so far, as Android does with finished ones (one call at a time). */
    private static void closeCalls() {
        for (ActivityController<ZegoVideoRoomActivity> call : OPEN) {
            call.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** Settles until the condition holds (a push through the IM stand-in takes a poll), failing after a while. */
    static void settleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            XBTestSupport.settle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Moves the call's timers on, then settles what they started (a few seconds at a time, as ticks come). */
    static void pass(TestScheduler time, int seconds) {
        for (int done = 0; done < seconds; done += 5) {
            time.advanceTimeBy(Math.min(5, seconds - done), java.util.concurrent.TimeUnit.SECONDS);
            XBTestSupport.settle();
        }
    }
}
