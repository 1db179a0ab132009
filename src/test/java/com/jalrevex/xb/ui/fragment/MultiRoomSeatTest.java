/*
 * Covers taking, using and leaving mic seats in room 8001, which is checked through TRTCCloud, and
 * room 8002, which is checked through Zego streams. Each test enters a room through
 * RoomTestSupport and taps seats or toolbar buttons. It then checks the server's seat record (uid,
 * mute, video_mute, stream_id) and, for the media side, either events heard by a second TRTCCloud
 * peer, the stream ids from ZegoLiveRoom.queryStreamIDs, or fields of the shared TRTCCloud.
 * @Before replaces the RxJava computation scheduler so timed work on it never fires. @After closes
 * the room and then restores the scheduler.
 */
package com.jalrevex.xb.ui.fragment;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.ui.activity.RoomTestSupport;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveAudienceSeatItemView;
import com.jalrevex.xb.ui.view.multilive.ZegoMultiLiveAudienceSeatView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.zego.zegoliveroom.ZegoLiveRoom;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static com.jalrevex.xb.ui.activity.RoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomSeatTest {

    private RoomTestSupport t;

    /** The room's one-second poll stands still: a poll answered after a tap's own answer would show an older seat. */
    @Before
    public void stillPoll() {
        // Each request for the computation scheduler gets a fresh TestScheduler, which only moves
        // when it is advanced explicitly. Nothing here advances it.
        RxJavaHooks.setOnComputationScheduler(s -> new TestScheduler());
    }

    @After
    public void close() {
        if (t != null) {
            t.close();
        }
        // Passing null restores the default scheduler. This runs even when t is null, so later
        // tests get a working scheduler.
        RxJavaHooks.setOnComputationScheduler(null);
    }

    @Test
    public void tapEmptySeatTakesAndPublishesToolbarMutesLongPressEnlargesTapOwnSeatLeaves() throws Exception {
        t = new RoomTestSupport("13900080011", "阿杰");
        MultiRoomActivity room = t.enter("8001");
        String me = String.valueOf(t.me.getUid());
        // 房间里已在麦上的另一个客户端：听到谁进出、谁有声音
        final List<String> heard = new CopyOnWriteArrayList<>();
        TRTCCloud peer = new TRTCCloud();
        peer.setListener(new TRTCCloudListener() {
            @Override
            public void onRemoteUserEnterRoom(String userId) {
                heard.add("enter " + userId);
            }

            @Override
            public void onRemoteUserLeaveRoom(String userId, int reason) {
                heard.add("leave " + userId);
            }

            @Override
            public void onUserAudioAvailable(String userId, boolean available) {
                heard.add("audio " + userId + " " + available);
            }
        });
        // The peer joins room 8001 under its own user id, so it hears this user's enter, audio and
        // leave events.
        peer.enterRoom(new TRTCCloudDef.TRTCParams(0, "20001", "sig", 8001, "", ""), 1);
        try {
            room.findViewById(R.id.multi_seat_live3).performClick();
            // Publishing is confirmed by the peer hearing audio become available for this user's
            // uid.
            waitFor(() -> heard.contains("audio " + me + " true"));
            // multi_seat_live3 corresponds to server position 2.
            assertEquals(t.me.getUid(), t.seat(t.me, "8001", 2).get("uid").getAsInt());
            assertEquals("阿杰", RoomTestSupport.text(room.findViewById(R.id.multi_seat_live3), R.id.multi_bulletin_seat_text2));

            View mic = room.findViewById(R.id.iv_tool_mic);
            assertEquals(View.VISIBLE, mic.getVisibility());
            mic.performClick();
            waitFor(() -> heard.contains("audio " + me + " false"));
            assertEquals(1, t.seat(t.me, "8001", 2).get("mute").getAsInt());
            mic.performClick();
            // A "true" event from taking the seat is already in the list, so the wait needs a
            // "true" that comes after the latest "false".
            waitFor(() -> heard.lastIndexOf("audio " + me + " true") > heard.lastIndexOf("audio " + me + " false"));
            assertEquals(0, t.seat(t.me, "8001", 2).get("mute").getAsInt());
            room.findViewById(R.id.iv_tool_camera).performClick();
            waitFor(() -> t.seat(t.me, "8001", 2).get("video_mute").getAsInt() == 1);
            // Drains the remaining main-thread work left by the camera toggle before the
            // long-press step.
            XBTestSupport.settle();

            // 长按视频麦位放大
            View seat1 = room.findViewById(R.id.multi_seat_live1);
            int width = seat1.getLayoutParams().width;
            seat1.performLongClick();
            // idleFor runs main-looper tasks due within 500 ms, so delayed layout changes from the
            // long press have been applied before the width is compared.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(seat1.getLayoutParams().width > width);

            // 点自己的麦位下麦，退出 TRTC 房间
            room.findViewById(R.id.multi_seat_live3).performClick();
            waitFor(() -> heard.contains("leave " + me));
            assertEquals(0, t.seat(t.me, "8001", 2).get("uid").getAsInt());
            // Once the user is off the seat, the mic tool is hidden again.
            assertEquals(View.GONE, mic.getVisibility());
        } finally {
            // The peer exits even when an assertion fails, and settle drains the callbacks that
            // its exit queues.
            peer.exitRoom();
            XBTestSupport.settle();
        }
    }

    @Test
    public void toolbarUpMicLetsTheServerPickAndATakenSeatIsRefused() throws Exception {
        t = new RoomTestSupport("13900080012", "阿亮");
        MultiRoomActivity room = t.enter("8001");
        // No seat is named when the link tool is tapped; the server picks position 1, as the check
        // below shows.
        room.findViewById(R.id.iv_tool_link).performClick();
        waitFor(() -> room.findViewById(R.id.iv_tool_mic).getVisibility() == View.VISIBLE);
        assertEquals(t.me.getUid(), t.seat(t.me, "8001", 1).get("uid").getAsInt());
        com.jalrevex.entity.response.LoginData other = t.other("13900080013", "阿青");
        t.call(other, "live/enter", "room_id", "8001");
        // A second account asking for the taken position gets the "seat already occupied" message
        // in msg, read through XBTestSupport.call.
        assertEquals("该麦位已有人", XBTestSupport.call(other, "live/link", "room_id", "8001", "pos", 1).get("msg").getAsString());
        t.call(other, "live/exit", "room_id", "8001");
        // A second tap on the same tool leaves the seat, and the wait holds until the server's
        // position 1 is back to uid 0.
        room.findViewById(R.id.iv_tool_link).performClick();
        waitFor(() -> t.seat(t.me, "8001", 1).get("uid").getAsInt() == 0);
    }

    @Test
    public void aRemoteLeaveQueuedAsTheRoomClosesReachesNoClosedRoom() throws Exception {
        t = new RoomTestSupport("13900080015", "阿峰");
        MultiRoomActivity room = t.enter("8001");
        TRTCCloud peer = new TRTCCloud();
        // The peer has to be in the room before the user takes a seat, so there is a remote user
        // whose leave gets queued.
        peer.enterRoom(new TRTCCloudDef.TRTCParams(0, "20002", "sig", 8001, "", ""), 1);
        room.findViewById(R.id.iv_tool_link).performClick();
        waitFor(() -> room.findViewById(R.id.iv_tool_mic).getVisibility() == View.VISIBLE);
        // 对方离开的事件还在主线程排队时，房间先关了
        peer.exitRoom();
        // The activity is torn down before settle delivers the queued leave callback. The only
        // assertion is that the activity ends up destroyed.
        t.roomController.pause().stop().destroy();
        XBTestSupport.settle();
        assertTrue(room.isDestroyed());
    }

    @Test
    public void zegoRoomSeatPublishesMutesAndLeaves() throws Exception {
        t = new RoomTestSupport("13900080014", "阿伟");
        MultiRoomActivity room = t.enter("8002");
        List<ZegoMultiLiveAudienceSeatItemView> seats =
                ((ZegoMultiLiveAudienceSeatView) room.findViewById(R.id.multi_audience_seat)).getAudienceSeatViews();
        // 语音麦位从 4 起：点第二个空麦位，上 5 号麦并推流
        seats.get(1).performClick();
        // Position 5 must hold this user before its stream_id is read, because the id comes from
        // that seat record.
        waitFor(() -> t.seat(t.me, "8002", 5).get("uid").getAsInt() == t.me.getUid());
        String stream = t.seat(t.me, "8002", 5).get("stream_id").getAsString();
        waitFor(() -> ZegoLiveRoom.queryStreamIDs("8002").contains(stream));
        ZegoLiveRoom zego = ZegoApiManager.getLiveRoom();
        // Setting the level to 60 lets mute and unmute be told apart: muting drops
        // getCaptureSoundLevel to 0, and unmuting must bring back exactly 60 rather than some
        // default.
        zego.setCaptureInputLevel(60);
        assertEquals(60, zego.getCaptureSoundLevel(), 0);

        // 工具栏闭麦：推出的流没有声音，再开麦恢复
        View mic = room.findViewById(R.id.iv_tool_mic);
        mic.performClick();
        waitFor(() -> t.seat(t.me, "8002", 5).get("mute").getAsInt() == 1);
        waitFor(() -> zego.getCaptureSoundLevel() == 0);
        mic.performClick();
        waitFor(() -> zego.getCaptureSoundLevel() == 60);

        // 点自己的麦位下麦，停止推流
        seats.get(1).performClick();
        // Leaving the seat removes the recorded stream id from the room's published streams.
        waitFor(() -> !ZegoLiveRoom.queryStreamIDs("8002").contains(stream));
        assertEquals(0, t.seat(t.me, "8002", 5).get("uid").getAsInt());
    }

    /** The stand-in's room config, whose room_video_params the next two tests take out. */
    private static com.google.gson.JsonObject config(RoomTestSupport t) {
        return t.server.seed.getAsJsonObject("config");
    }

    @Test
    public void fromAnAudioSeatToAVideoSeatSendsPictureWithoutVideoParams() throws Exception {
        t = new RoomTestSupport("13900080016", "阿明");
        // The removed element is kept so the finally block can add it back, leaving the config
        // whole for anything that reads it afterward.
        com.google.gson.JsonElement params = config(t).remove("room_video_params");
        try {
            MultiRoomActivity room = t.enter("8001");
            ((ViewGroup) room.findViewById(R.id.multi_audience_seat)).findViewById(R.id.seat1).performClick();
            waitFor(() -> room.findViewById(R.id.iv_tool_mic).getVisibility() == View.VISIBLE);
            assertEquals(t.me.getUid(), t.seat(t.me, "8001", 4).get("uid").getAsInt());
            // On the audio seat the shared TRTCCloud's videoMuted field is true. It is read
            // through ReflectionHelpers.
            assertTrue(ReflectionHelpers.<Boolean>getField(TRTCCloud.sharedInstance(room), "videoMuted"));
            room.findViewById(R.id.multi_seat_live3).performClick();
            waitFor(() -> t.seat(t.me, "8001", 2).get("uid").getAsInt() == t.me.getUid());
            XBTestSupport.settle();
            // Moving to video position 2 must turn video on even though the config has no
            // room_video_params.
            assertFalse(ReflectionHelpers.<Boolean>getField(TRTCCloud.sharedInstance(room), "videoMuted"));
        } finally {
            config(t).add("room_video_params", params);
        }
    }

    @Test
    public void zegoRoomVideoSeatWithoutVideoParams() throws Exception {
        t = new RoomTestSupport("13900080017", "阿光");
        com.google.gson.JsonElement params = config(t).remove("room_video_params");
        try {
            MultiRoomActivity room = t.enter("8002");
            room.findViewById(R.id.multi_seat_live1).performClick();
            // In room 8002, multi_seat_live1 corresponds to position 0. The test passes once the
            // user holds it and its stream is published without video params.
            waitFor(() -> t.seat(t.me, "8002", 0).get("uid").getAsInt() == t.me.getUid());
            String stream = t.seat(t.me, "8002", 0).get("stream_id").getAsString();
            waitFor(() -> ZegoLiveRoom.queryStreamIDs("8002").contains(stream));
        } finally {
            config(t).add("room_video_params", params);
        }
    }
}
