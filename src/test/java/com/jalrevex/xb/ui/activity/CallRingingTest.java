/*
 * Exercises the ringing stage of a call on both sides against the test backend. The outgoing
 * screen is left by a cancel or by a thirty-second timeout, and the incoming one by refusing or
 * accepting. Accepting needs coin on the user's account. Each check reads the room's status back
 * through a heartbeat from the anchor side: the asserts show 2 after a cancel or timeout, 3 after
 * a refusal, 0 while still ringing and 1 once accepted. The TestScheduler from prepare is kept so
 * the timeout can be driven without real waiting.
 */
package com.jalrevex.xb.ui.activity;

import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.VideoRoomManager;
import com.jalrevex.xb.view.dialog.XBAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Job 2: ringing — the caller cancels or times out, the callee refuses or accepts (paying, or refused for balance). */
@RunWith(RobolectricTestRunner.class)
public class CallRingingTest {

    private TestScheduler time;

    @Before
    public void setUp() throws Exception {
        time = CallParty.prepare();
    }

    @After
    public void tearDown() {
        CallParty.release();
    }

    @Test
    public void callerCancelsWithNotWaitingAndAnUnansweredCallCancelsItselfAfterThirtySeconds() throws Exception {
        CallParty anchor = CallParty.signUp("13700000011", "主播", 60);
        int me = XBTestSupport.signIn("13700000012", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 100);

        ZegoVideoRoomActivity call = anchor.callFromProfile(R.id.tvVideo);
        // The room id is read while the call is open, because closing clears the room info and the
        // heartbeat afterwards still needs the id.
        long room = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        call.findViewById(R.id.llCallUser).performClick();
        XBAlertDialog dialog = (XBAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("不等了", ((TextView) dialog.findViewById(R.id.btn_dialog_left)).getText().toString());
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        XBTestSupport.settle();
        assertTrue(call.isFinishing());
        assertNull(VideoRoomManager.ins().getRoomInfo());
        assertEquals(2, anchor.heartbeat(room).get("status").getAsInt());

        call = anchor.callFromProfile(R.id.tvVoice);
        room = VideoRoomManager.ins().getRoomInfo().getRoom_id();
        // Twenty-nine seconds leave the call open and one more closes it, so the timeout boundary
        // is checked at exactly thirty.
        CallParty.pass(time, 29);
        assertFalse(call.isFinishing());
        CallParty.pass(time, 1);
        assertTrue(call.isFinishing());
        assertEquals(2, anchor.heartbeat(room).get("status").getAsInt());
    }

    @Test
    public void calleeRefuses() throws Exception {
        CallParty anchor = CallParty.signUp("13700000013", "主播", 60);
        XBTestSupport.signIn("13700000014", "用户", 1);
        ZegoVideoRoomActivity call = anchor.callApp(1);
        long room = VideoRoomManager.ins().getRoomInfo().getRoom_id();

        call.findViewById(R.id.llCallAnchorRefuse).performClick();
        XBTestSupport.settle();

        assertTrue(call.isFinishing());
        assertNull(VideoRoomManager.ins().getRoomInfo());
        assertEquals(3, anchor.heartbeat(room).get("status").getAsInt());
    }

    @Test
    public void payingCalleeAcceptsOnlyWithAMinuteOfBalance() throws Exception {
        CallParty anchor = CallParty.signUp("13700000015", "主播", 60);
        int me = XBTestSupport.signIn("13700000016", "用户", 1).getUid();
        ZegoVideoRoomActivity call = anchor.callApp(1);
        long room = VideoRoomManager.ins().getRoomInfo().getRoom_id();

        // No balance was set for this user, so the first accept is stopped by the recharge dialog
        // and the room stays ringing with status 0.
        call.findViewById(R.id.llCallAnchorAccept).performClick();
        XBTestSupport.settle();
        XBAlertDialog dialog = (XBAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的钻石不足，是否立即充值？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertEquals(0, anchor.heartbeat(room).get("status").getAsInt());

        dialog.dismiss();
        anchor.server.state.setBalance(me, "coin", 100);
        call.findViewById(R.id.llCallAnchorAccept).performClick();
        XBTestSupport.settle();
        assertEquals("本次通话由您买单", ShadowToast.getTextOfLatestToast());
        assertEquals(1, anchor.heartbeat(room).get("status").getAsInt());
        // The 100 coin set before the second accept, less 60, leaves 40; the 60 matches the figure
        // the anchor signed up with.
        assertEquals(40, anchor.server.state.accounts.get(me).get("coin").getAsInt());
        // The user publishes under the room id, an underscore and the uid, so room 7 and uid 16
        // would give "7_16".
        assertEquals(room + "_" + me, ZegoApiManager.getLiveRoom().getPublishingStreamID());
    }
}
