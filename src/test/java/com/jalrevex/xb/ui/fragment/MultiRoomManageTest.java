/*
 * Tests room management from both sides. In the first test the signed-in user is made a manager of
 * room 8001 and acts on a second account seated at position 1: bringing it down, inviting it back
 * up and kicking it out, then opening the PK panel. In the second test another account invites the
 * signed-in user, who accepts, turns on host mode from the nav sheet and is then kicked. Each
 * action is checked through a toast and the views, and also through RoomTestSupport API calls that
 * read the server's seat and account state.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.View;
import android.widget.ListView;

import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.RoutesRooms;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.ui.activity.RoomTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.xb.ui.activity.RoomTestSupport.click;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.dialog;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.shows;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.text;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomManageTest {

    private RoomTestSupport t;

    @After
    public void close() {
        if (t != null) {
            t.close();
        }
    }

    /** Opens the user panel by tapping the user's line in the chat, as a manager would; waits for the profile. */
    private View panelFromChat(MultiRoomActivity room, String nick) throws Exception {
        ListView list = room.findViewById(R.id.multi_chatter).findViewById(R.id.lv_notice);
        waitFor(() -> shows(list, nick + "："));
        // Rows are scanned from the last one down, so the newest line from this nick is tapped.
        // getView(i, null, list) builds a detached row only to read its text.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--) {
            if (shows(list.getAdapter().getView(i, null, list), nick + "：")) {
                list.performItemClick(null, i, i);
                break;
            }
        }
        View d = dialog();
        // The dialog is taken right after the click, and the wait is on its nick field because the
        // profile fills in after a server round trip.
        waitFor(() -> nick.equals(text(d, R.id.tv_user_nick)));
        return d;
    }

    @Test
    public void managerBringsDownInvitesAndKicksThenStartsPk() throws Exception {
        t = new RoomTestSupport("13900080021", "管理员");
        // Manager rights are granted before entering, so the panels opened below offer the manager
        // actions.
        RoutesRooms.addManager("8001", t.me.getUid());
        LoginData other = t.other("13900080022", "小红");
        t.call(other, "live/enter", "room_id", "8001");
        // Server position 1 is drawn as multi_seat_live2 because view ids count from 1 while
        // positions count from 0, the same mapping the seat tests use.
        t.call(other, "live/link", "room_id", "8001", "pos", 1);
        MultiRoomActivity room = t.enter("8001");

        // 点有人的麦位：资料卡，管理员可抱下麦
        room.findViewById(R.id.multi_seat_live2).performClick();
        XBTestSupport.settle();
        View d = dialog();
        waitFor(() -> "小红".equals(text(d, R.id.tv_user_nick)));
        click(d, "抱下麦");
        assertEquals("成功抱下麦", ShadowToast.getTextOfLatestToast());
        // A uid of 0 on the server marks the seat as empty after the bring-down.
        assertEquals(0, t.seat(t.me, "8001", 1).get("uid").getAsInt());
        waitFor(() -> !shows(room.findViewById(R.id.multi_seat_live2), "小红"));

        // 点聊天里的名字：邀请上麦，被邀请的用户经 IM 收到 room_bring_up
        t.call(other, "live/send_text", "room_id", "8001", "content", "我下来了");
        click(panelFromChat(room, "小红"), "抱上麦");
        assertEquals("已发送邀请", ShadowToast.getTextOfLatestToast());
        String inbox = t.call(other, "im/poll", "uid", other.getUid()).toString();
        // The invitation reaches the invited account over IM as room_bring_up, carrying the
        // manager's nick.
        assertTrue(inbox, inbox.contains("room_bring_up") && inbox.contains("管理员"));

        click(panelFromChat(room, "小红"), "请出房间");
        assertEquals("成功踢出", ShadowToast.getTextOfLatestToast());
        // The kicked account's re-entry goes through XBTestSupport.call, and the msg field of the
        // response must carry the kick refusal.
        assertEquals("您已被请出该房间", XBTestSupport.call(other, "live/enter", "room_id", "8001").get("msg").getAsString());

        // PK：面板和倒计时
        View pk = room.findViewById(R.id.iv_tool_pk);
        assertEquals(View.VISIBLE, pk.getVisibility());
        pk.performClick();
        waitFor(() -> room.findViewById(R.id.rl_pk_panel).getVisibility() == View.VISIBLE);
        // The countdown must read as minutes and seconds with 2 or 3 minutes left, for example
        // "2:59". It is looked up from the window's decor view.
        assertTrue(text(room.getWindow().getDecorView(), R.id.tv_pk_time).matches("[23]:\\d\\d"));
    }

    @Test
    public void invitedUserAcceptsHostsAndIsKickedOut() throws Exception {
        t = new RoomTestSupport("13900080023", "阿伟", true);
        LoginData boss = t.other("13900080024", "主持人");
        t.server.state.setBalance(boss.getUid(), "host", 1);
        t.call(boss, "live/enter", "room_id", "8001");
        MultiRoomActivity room = t.enter("8001");

        t.call(boss, "live/bring_up", "room_id", "8001", "uid", boss.getUid(), "target_uid", t.me.getUid());
        // The invitation sent over the API must surface in this client as a dialog naming the
        // inviter.
        waitFor(() -> shows(dialog(), "主持人邀请您上麦"));
        click(dialog(), "立即上麦");
        waitFor(() -> "阿伟".equals(text(room.findViewById(R.id.multi_seat_live2), R.id.multi_bulletin_seat_text2)));

        // 主持账号在麦上：右上角的操作表里开启主持
        room.findViewById(R.id.iv_nav_right).performClick();
        XBTestSupport.settle();
        click(dialog(), "开启主持");
        assertEquals("主持模式成功开启", ShadowToast.getTextOfLatestToast());
        // With host mode on, the seat label gains the "主持-" prefix before the nick, and the
        // server's seat 1 records host as 1.
        assertEquals("主持-阿伟", text(room.findViewById(R.id.multi_seat_live2), R.id.multi_bulletin_seat_text2));
        assertEquals(1, t.seat(t.me, "8001", 1).get("host").getAsInt());

        t.call(boss, "live/tick_off", "room_id", "8001", "uid", boss.getUid(), "target_uid", t.me.getUid());
        // Being ticked off finishes the activity, and waitFor polls isFinishing until it does.
        waitFor(room::isFinishing);
        assertEquals("您被请出房间", ShadowToast.getTextOfLatestToast());
        t.call(boss, "live/exit", "room_id", "8001");
        // 下麦结束主持，记入主持记录
        String records = t.call(t.me, "live/host_record_list", "page", 1).toString();
        // The record list for page 1 is matched as raw JSON text, so the quoted room_name key and
        // value must appear exactly.
        assertTrue(records, records.contains("\"room_name\":\"交友大厅\""));
    }
}
