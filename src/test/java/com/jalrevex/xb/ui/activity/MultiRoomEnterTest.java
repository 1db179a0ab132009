/*
 * Two tests that each sign a fresh user in through RoomTestSupport, enter a multi-person room and
 * check what its screen shows; the @After hook closes that support object after each test. The
 * first reaches room 8001 by tapping a card on the home screen, then drives a second user over
 * HTTP onto a seat and waits for the app's seat view to change. The second opens 8002 directly
 * after an abandoned start, then checks the room's fragment, volume-key handling and a
 * background-and-back round trip.
 */
package com.jalrevex.xb.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import com.biaoqing.lib.utils.image.AppManager;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.ui.fragment.MultiRoomFragment;
import com.jalrevex.xb.ui.fragment.ZegoMultiRoomFragment;
import com.jalrevex.xb.ui.view.MultiplayerLiveRoomCard;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalrevex.xb.ui.activity.AnchorSettingsTest.find;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.shows;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomEnterTest {

    private RoomTestSupport t;

    @After
    public void close() {
        // JUnit makes a new test instance per test, so t is still null when the RoomTestSupport
        // constructor threw, and there is nothing to close.
        if (t != null) {
            t.close();
        }
    }

    @Test
    public void homeCardEntersTrtcRoomShowingSeatsNoticeAndPushedUpdates() throws Exception {
        t = new RoomTestSupport("13900080001", "阿强");
        // The card is found by its view class, not by its text; tapping it only asks for the room
        // screen, and settleUntilStarted hands that intent to t.open.
        View card = find(t.main.getWindow().getDecorView(), MultiplayerLiveRoomCard.class);
        assertNotNull(card);
        card.performClick();
        MultiRoomActivity room = t.open(XBTestSupport.settleUntilStarted());
        // Which fragment the room attaches is what tells the two room kinds apart here; the second
        // test expects ZegoMultiRoomFragment instead.
        assertNotNull(t.fragment(MultiRoomFragment.class));
        View seat1 = room.findViewById(R.id.multi_seat_live1);
        assertEquals("ID:8001", text(room.findViewById(R.id.multi_nacigation_bar), R.id.tv_nav_room_id));
        assertEquals("小鹿", text(seat1, R.id.multi_bulletin_seat_text2));
        assertTrue(shows(room.findViewById(R.id.multi_chatter), "欢迎来到交友大厅"));

        // 另一个用户进房上 2 号麦：后台经 IM 推送房间变化，房间立即重新拉取
        LoginData other = t.other("13900080002", "小美");
        t.call(other, "live/enter", "room_id", "8001");
        t.call(other, "live/link", "room_id", "8001", "pos", 1);
        // The change arrives asynchronously, so waitFor polls until seat 2 names the other user;
        // that user then leaves the room again.
        RoomTestSupport.waitFor(() -> "小美".equals(text(room.findViewById(R.id.multi_seat_live2), R.id.multi_bulletin_seat_text2)));
        t.call(other, "live/exit", "room_id", "8001");
    }

    @Test
    public void zegoRoomEntersWithZegoFragment() throws Exception {
        t = new RoomTestSupport("13900080003", "阿明");
        // 进房请求未回时发起的页面关了：这次作废，之后照常进房
        ActivityController<ModifyInfoActivity> from = Robolectric.buildActivity(ModifyInfoActivity.class).setup();
        // The start request goes out from an activity that is destroyed before anything settles,
        // so its answer can only arrive after its source is gone; t.enter must still bring up room
        // 8002.
        MultiRoomActivity.startActivity(from.get(), "8001", 0);
        from.pause().stop().destroy();
        MultiRoomActivity room = t.enter("8002");
        assertNotNull(t.fragment(ZegoMultiRoomFragment.class));
        assertEquals("ID:8002", text(room.findViewById(R.id.multi_nacigation_bar), R.id.tv_nav_room_id));
        assertTrue(shows(room.findViewById(R.id.multi_audience_seat), "糖糖"));
        assertTrue(shows(room.findViewById(R.id.multi_chatter), "星光语音房"));

        // 音量键交给系统；首页不在时房间照样切后台再回来
        assertFalse(room.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        AppManager.getInstance().removeActivity(t.main);
        // The test passes if this pause, stop, start and resume run without throwing while the
        // home screen is not in AppManager's list.
        t.roomController.pause().stop().start().resume();
    }
}
