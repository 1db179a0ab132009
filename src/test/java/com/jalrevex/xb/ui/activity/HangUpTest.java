/*
 * Tests how a video call ends on the user's side. CallParty.prepare supplies a TestScheduler that
 * drives timed work such as heartbeats, and release in the After method undoes it. A
 * ShadowMediaPlayer create listener records each player made, so hangUpSoundPlayed can check that
 * one was built from the hang-up sound. Each test clears earlier activity starts, ends the call,
 * and reads the rating intent started afterward. It also reads the room status the backend reports
 * through the anchor's heartbeat.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.widget.TextView;

import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.VideoRoomManager;
import com.jalrevex.xb.view.dialog.XBAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 4: hanging up after confirming, and a call the backend ends (pushed or in the heartbeat), with the hang-up sound. */
@RunWith(RobolectricTestRunner.class)
public class HangUpTest {

    /**
     * Virtual clock from CallParty.prepare; tests advance it to run timed checks.
     */
    private TestScheduler time;
    /**
     * Each player created during the test, appended by the create listener.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        time = CallParty.prepare();
        // Registered before any call starts so the hang-up sound's player is caught.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        CallParty.release();
    }

    @Test
    public void confirmedHangUpClosesTheRoomAndThePayerGoesOnToRate() throws Exception {
        CallParty anchor = CallParty.signUp("13700000031", "主播", 60);
        int me = XBTestSupport.signIn("13700000032", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 200);
        ZegoVideoRoomActivity call = anchor.inCall(time);
        long room = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        // Clears earlier starts so getNextStartedActivity later returns what ending the call
        // started.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The hang-up button sits inside the controller view and asks for confirmation first.
        call.vpVideoChatController.getVideoChatController().findViewById(R.id.ivHangup).performClick();
        XBAlertDialog confirm = (XBAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定关闭视频聊天", ((TextView) confirm.findViewById(R.id.tv_dialog_content)).getText().toString());
        // The right button confirms; only then is the room closed.
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        XBTestSupport.settle();

        assertTrue(call.isFinishing());
        // After the confirmed hang-up, the anchor's heartbeat reports status 4 for the room.
        assertEquals(4, anchor.heartbeat(room).get("status").getAsInt());
        assertTrue(hangUpSoundPlayed());
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), rate.getComponent().getClassName());
        // The rating screen receives the anchor and KEY_ME_HANGUP true, since this side hung up.
        assertEquals(anchor.uid, ((AnchorEntity) rate.getSerializableExtra(CommentActivity.KEY_ANCHOR)).getUid());
        assertTrue(rate.getBooleanExtra(CommentActivity.KEY_ME_HANGUP, false));
    }

    @Test
    public void aCallTheOtherSideEndsEndsHereTooThroughThePushOrTheHeartbeat() throws Exception {
        CallParty anchor = CallParty.signUp("13700000033", "主播", 60);
        int me = XBTestSupport.signIn("13700000034", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 200);
        ZegoVideoRoomActivity call = anchor.inCall(time);
        long room = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // The anchor closes the room on the backend; this side must notice and finish.
        anchor.post("room/close", "uid", anchor.uid, "room_id", room);
        CallParty.settleUntil(call::isFinishing);
        assertNull(VideoRoomManager.ins().getRoomInfo());
        assertTrue(hangUpSoundPlayed());
        Intent rate = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The default passed is true, so reading false proves the extra was set to false.
        assertFalse(rate.getBooleanExtra(CommentActivity.KEY_ME_HANGUP, true));

        // 被叫在响铃时主叫取消：推送漏了也由心跳发现
        CallParty caller = CallParty.signUp("13700000035", "主播二", 60);
        // Signs in again as the same user before the second call.
        XBTestSupport.signIn("13700000034", "用户", 1);
        call = caller.callApp(1);
        room = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        caller.post("room/cancel", "uid", caller.uid, "room_id", room);
        // Moves the virtual clock forward so a heartbeat runs and finds the cancelled room even
        // without the push.
        CallParty.pass(time, 10);
        CallParty.settleUntil(call::isFinishing);
        // A room cancelled while ringing reports status 2.
        assertEquals(2, caller.heartbeat(room).get("status").getAsInt());
    }

    /** Whether a player was made for the hang-up sound since the test began. */
    private boolean hangUpSoundPlayed() {
        // Matches on source resource id, so any player made from the hang-up sound during this
        // test counts.
        return players.stream().anyMatch(p -> p.getSourceResId() == R.raw.hangup_call);
    }
}
