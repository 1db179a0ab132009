/*
 * Drives an answered video call between an anchor and a signed-in user, then checks what each
 * control does once the call is up. Before each test, setUp gets a TestScheduler from
 * CallParty.prepare, and tearDown calls CallParty.release after it. The scheduler is handed to
 * inCall and later advanced by CallParty.pass, so the call clock runs on virtual time rather than
 * wall time. Results are read from both sides: the app's views and ZegoApiManager on one side, and
 * the anchor's server state and command log on the other.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.entity.RoomInfo;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.liveroom.ZegoApiManager;
import com.jalrevex.xb.manager.VideoRoomManager;
import com.jalrevex.xb.ui.view.VideoChatController;
import com.jalrevex.xb.view.dialog.BeautyDialog;
import com.jalrevex.xb.view.dialog.MultiRoomGiftDialog;
import com.jalrevex.xb.view.dialog.SmashEggDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: in the call — streams both ways, the clock from the heartbeat, camera, beauty, follow, chat, gift buttons. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {

    /**
     * Virtual clock shared by inCall and pass; setUp replaces it for every test.
     */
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
    public void theAnsweredCallPlaysTheOtherStreamStartsTheClockAndChargesTheFirstMinute() throws Exception {
        CallParty anchor = CallParty.signUp("13700000021", "主播", 60);
        int me = XBTestSupport.signIn("13700000022", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 200);

        ZegoVideoRoomActivity call = anchor.inCall(time);
        RoomInfo room = VideoRoomManager.ins().getRoomInfo();

        // Stream IDs are the room's stream group id, an underscore and a uid: the user must be
        // playing the anchor's stream and publishing its own under its own uid.
        assertTrue(ZegoApiManager.getLiveRoom().getPlayingStreamIDs().contains(room.getStream_group_id() + "_" + anchor.uid));
        assertEquals(room.getStream_group_id() + "_" + me, ZegoApiManager.getLiveRoom().getPublishingStreamID());
        // The incoming-call layout must be gone once the call is answered.
        assertEquals(View.GONE, call.findViewById(R.id.rlVideoCall).getVisibility());
        // The anchor's heartbeat for this room must come back with status 1 while the call runs.
        assertEquals(1, anchor.heartbeat(room.getRoom_id()).get("status").getAsInt());
        // 200 − 60 = 140: the 60 coins given to signUp are already gone before any virtual time
        // passes.
        assertEquals(140, anchor.server.state.accounts.get(me).get("coin").getAsInt());
        // Moves the virtual clock on by one step so the call timer has ticked before its text is
        // read.
        CallParty.pass(time, 1);
        TextView clock = call.vpVideoChatController.getVideoChatController().findViewById(R.id.tvVideoChatTime);
        // Only the shape of the timer text is pinned, two digits, a colon and two digits; the text
        // itself is the failure message.
        assertTrue(clock.getText().toString(), clock.getText().toString().matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void cameraSwitchBeautyFollowChatAndTheMoneyButtonsWork() throws Exception {
        CallParty anchor = CallParty.signUp("13700000023", "主播", 60);
        int me = XBTestSupport.signIn("13700000024", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 200);
        ZegoVideoRoomActivity call = anchor.inCall(time);
        VideoChatController controls = call.vpVideoChatController.getVideoChatController();

        controls.findViewById(R.id.ivEnableVideo).performClick();
        XBTestSupport.settle();
        // Turning the camera off reaches the other side as a JSON command; only the last entry in
        // anchor.commands is checked.
        assertEquals("{\"type\":\"mute_video\",\"value\":true}", anchor.commands.get(anchor.commands.size() - 1));
        controls.findViewById(R.id.ivSwitchCamera).performClick();
        XBTestSupport.settle();
        // isFront turning false shows that the switch took effect.
        assertFalse(ZegoApiManager.ins().isFront());

        controls.findViewById(R.id.ivBeauty).performClick();
        // The beauty button shows a BeautyDialog at once; it is dismissed so that later clicks and
        // dialogs are not behind it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof BeautyDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        XBTestSupport.settle();

        controls.findViewById(R.id.tvVideoChatFollow).performClick();
        XBTestSupport.settle();
        // Following is checked both on the server and on the button label, which reads 已关注
        // ('followed').
        assertTrue(anchor.server.state.follows(me).contains(anchor.uid));
        assertEquals("已关注", ((TextView) controls.findViewById(R.id.tvVideoChatFollow)).getText().toString());
        // 控制条离开窗口又回来，按钮照常
        ViewGroup pager = (ViewGroup) controls.getParent();
        // The controller is removed from its parent and added back with its own layout params, so
        // the next click tests the follow button after a detach and reattach.
        ViewGroup.LayoutParams params = controls.getLayoutParams();
        pager.removeView(controls);
        pager.addView(controls, params);
        controls.findViewById(R.id.tvVideoChatFollow).performClick();
        XBTestSupport.settle();
        // A second click on the same button unfollows, so the button toggles.
        assertFalse(anchor.server.state.follows(me).contains(anchor.uid));

        controls.findViewById(R.id.iv_chat).performClick();
        XBTestSupport.settle();
        ((EditText) controls.findViewById(R.id.multi_chat_input)).setText("你好呀");
        controls.findViewById(R.id.tv_send).performClick();
        ListView notices = controls.findViewById(R.id.lv_notice);
        // The message goes out asynchronously, so the test waits until exactly one notice is
        // listed instead of settling once.
        CallParty.settleUntil(() -> notices.getAdapter().getCount() == 1);
        // A notice is the sender's nick, a full-width colon and the text.
        assertEquals("用户：你好呀", ((TextView) notices.getAdapter().getView(0, null, notices)).getText().toString());

        controls.findViewById(R.id.ivGift).performClick();
        XBTestSupport.settle();
        // The gift and smash-egg panels are fragments, so they are looked up in the fragment
        // manager, not through ShadowDialog.
        assertTrue(call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MultiRoomGiftDialog));
        controls.findViewById(R.id.iv_smash_egg).performClick();
        XBTestSupport.settle();
        assertTrue(call.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof SmashEggDialog));
        controls.findViewById(R.id.iv_recharge).performClick();
        // Recharge is checked through the next intent started on the application, which must name
        // RechargeActivity.
        assertEquals(RechargeActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
