/*
 * Tests how a call starts. As caller, the user starts it from a profile's video button or a
 * home-list row; as callee, the user receives an IM invite. Further cases cover the refusals when
 * the caller's coins fall short of one minute or the anchor is busy, and the last test checks that
 * the splash starts TencentSpeedService. CallParty.prepare and release bracket each test, and the
 * other side is made with CallParty.signUp. The user under test signs in through XBTestSupport and
 * gets a coin balance from the server state.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.RoomInfo;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.manager.VideoRoomManager;
import com.jalrevex.xb.service.TencentSpeedService;
import com.jalrevex.xb.ui.fragment.AnchorListFragment;
import com.jalrevex.xb.view.dialog.XBAlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 1: starting a call, as the caller from a profile and as the callee invited through IM. */
@RunWith(RobolectricTestRunner.class)
public class StartCallTest {

    @Before
    public void setUp() throws Exception {
        CallParty.prepare();
    }

    @After
    public void tearDown() {
        CallParty.release();
    }

    @Test
    public void profileVideoButtonOpensTheCallAsCallerAndStopsTheSpeedTest() throws Exception {
        CallParty anchor = CallParty.signUp("13700000001", "主播一", 60);
        int me = XBTestSupport.signIn("13700000002", "用户一", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 100);
        // The current config is kept and restored right after the service is created, so only that
        // creation sees speed_test set to 1.
        GlobalConfig config = GlobalConfigManager.getInstance().getGlobalConfig();
        GlobalConfigManager.getInstance().setGlobalConfig(new Gson().fromJson("{\"speed_test\":1}", GlobalConfig.class));
        TencentSpeedService speed = Robolectric.buildService(TencentSpeedService.class).create().get();
        GlobalConfigManager.getInstance().setGlobalConfig(config);

        ZegoVideoRoomActivity call = anchor.callFromProfile(R.id.tvVideo);

        // Opening the call must have made the speed test service stop itself.
        assertTrue(shadowOf(speed).isStoppedBySelf());
        RoomInfo room = VideoRoomManager.ins().getRoomInfo();
        assertEquals(1, room.getRoom_type());
        // The billed uid is the signed-in caller's, and room_type 1 is also what the home-list
        // test expects for a video call.
        assertEquals(me, room.getBill_uid());
        assertEquals(0, anchor.heartbeat(room.getRoom_id()).get("status").getAsInt());
        assertEquals("主播一", ((TextView) call.findViewById(R.id.tvVideoUserNick)).getText().toString());
        // The 60 in the price label matches the third argument given to signUp for this anchor.
        assertEquals("视频聊天(60钻/分钟)", ((TextView) call.findViewById(R.id.tvVideoPrice)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.llCallUser).getVisibility());
        assertEquals(View.GONE, call.findViewById(R.id.llCallAnchorAccept).getVisibility());
    }

    @Test
    public void aHomeListRowsCallButtonStartsAVideoCall() throws Exception {
        CallParty anchor = CallParty.signUp("13700000008", "主播四", 50);
        int me = XBTestSupport.signIn("13700000009", "用户五", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 100);
        CallRecordActivity host = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        AnchorListFragment newest = AnchorListFragment.newInstance(1, 1, 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, newest).commitNow();
        XBTestSupport.settle();
        // Activities started while the screen and list load are cleared, so settleUntilStarted
        // below returns the call.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        RecyclerView rows = newest.getView().findViewById(R.id.lib_recycler_view);
        // RecyclerView creates child rows only during layout, so it is measured and laid out by
        // hand at 480 by 4000 pixels before the rows are searched.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 4000);
        // Every laid-out row whose nick matches gets its call button clicked; rows outside the
        // layout are never searched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView nick = rows.getChildAt(i).findViewById(R.id.tv_anchor_nick);
            if (nick != null && nick.getText().toString().equals("主播四")) {
                rows.getChildAt(i).findViewById(R.id.tv_anchor_call).performClick();
            }
        }
        Intent next = XBTestSupport.settleUntilStarted();

        assertEquals(ZegoVideoRoomActivity.class.getName(), next.getComponent().getClassName());
        // Here the room is read from the started intent, and its target_uid must be the anchor.
        RoomInfo room = (RoomInfo) next.getSerializableExtra(ZegoVideoRoomActivity.KEY_ROOM_INFO);
        assertEquals(anchor.uid, room.getTarget_uid());
        assertEquals(1, room.getRoom_type());
    }

    @Test
    public void anInviteThroughImOpensTheCallAsCallee() throws Exception {
        CallParty anchor = CallParty.signUp("13700000003", "主播二", 80);
        XBTestSupport.signIn("13700000004", "用户二", 1);

        ZegoVideoRoomActivity call = anchor.callApp(2);

        // As callee, the room's uid is the inviting anchor, and both the accept and refuse rows
        // are shown.
        assertEquals(anchor.uid, VideoRoomManager.ins().getRoomInfo().getUid());
        assertEquals("主播二", ((TextView) call.findViewById(R.id.tvCallNick)).getText().toString());
        assertEquals("邀请你语音聊天(40钻/分钟)", ((TextView) call.findViewById(R.id.tvCallPriceTip)).getText().toString());
        assertEquals(View.VISIBLE, call.findViewById(R.id.llCallAnchorAccept).getVisibility());
        assertEquals(View.VISIBLE, call.findViewById(R.id.llCallAnchorRefuse).getVisibility());
    }

    @Test
    public void aCallerWhoCannotPayAMinuteGetsTheRechargeDialogAndABusyAnchorCannotBeCalled() throws Exception {
        CallParty anchor = CallParty.signUp("13700000005", "主播三", 60);
        CallParty other = CallParty.signUp("13700000006", "用户四", 0);
        int me = XBTestSupport.signIn("13700000007", "用户三", 1).getUid();
        // 59 coins is one short of this anchor's 60 per minute, so the call must be refused before
        // any room is made.
        anchor.server.state.setBalance(me, "coin", 59);
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                new Intent().putExtra("user", anchor.entity())).setup().get();
        XBTestSupport.settle();
        profile.findViewById(R.id.tvVideo).performClick();
        XBTestSupport.settle();

        // Nothing is started, the recharge question is shown, and no room info is stored.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        XBAlertDialog dialog = (XBAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的钻石不足，是否立即充值？", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        assertNull(VideoRoomManager.ins().getRoomInfo());

        // The other party gets coins and creates a video room with the anchor directly through the
        // server, which makes the anchor busy.
        anchor.server.state.setBalance(other.uid, "coin", 100);
        assertEquals(0, other.post("room/create", "uid", other.uid, "target_uid", anchor.uid, "room_type", 1, "source", "")
                .get("code").getAsInt());
        // With the caller's coins back at 100, the second refusal can only come from the busy
        // anchor.
        anchor.server.state.setBalance(me, "coin", 100);
        dialog.dismiss();
        profile.findViewById(R.id.tvVideo).performClick();
        XBTestSupport.settle();
        assertNull(VideoRoomManager.ins().getRoomInfo());
        assertEquals("对方正在通话中，请稍后再试", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void splashStartsTheSpeedTestServiceOnceTheConfigIsIn() throws Exception {
        XBTestSupport.server();
        // No user is signed in; settling lets the config arrive before the started services are
        // read.
        Robolectric.buildActivity(SplashActivity.class).setup();
        XBTestSupport.settle();
        // The first service the splash starts must be the speed test.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(TencentSpeedService.class.getName(), service.getComponent().getClassName());
    }
}
