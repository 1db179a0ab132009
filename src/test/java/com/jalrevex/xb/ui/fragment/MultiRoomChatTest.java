/*
 * Runs one session in room 8001 through RoomTestSupport, from chat to bulletin to gift to
 * contribution ranks. A second account enters over the API before the signed-in user opens
 * MultiRoomActivity, so messages can be checked in both directions. Each UI step is followed by
 * XBTestSupport.settle() or a waitFor poll, so the assertions see the results of asynchronous
 * server calls. The RoomTestSupport field is shared with the @After hook, which closes it even
 * when an assertion fails partway through.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biaoqing.lib.widget.HeaderRecyclerView;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.ui.activity.RoomTestSupport;
import com.jalrevex.xb.view.dialog.MultiRoomGiftDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

import static com.jalrevex.xb.ui.activity.RoomTestSupport.dialog;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.shows;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomChatTest {

    private RoomTestSupport t;

    @After
    public void close() {
        // The null check covers a failure inside the RoomTestSupport constructor, where t is never
        // assigned.
        if (t != null) {
            t.close();
        }
    }

    @Test
    public void chatReachesTheRoomAndBulletinRanksAndGiftsOpen() throws Exception {
        t = new RoomTestSupport("13900080031", "阿成");
        LoginData other = t.other("13900080032", "小兰");
        // The other account must already be in the room so that it receives the room_text event
        // polled below.
        t.call(other, "live/enter", "room_id", "8001");
        MultiRoomActivity room = t.enter("8001");
        View chatter = room.findViewById(R.id.multi_chatter);

        room.findViewById(R.id.iv_tool_chat).performClick();
        XBTestSupport.settle();
        // The panel must be visible before text is typed, so this check holds the tap-then-type
        // order.
        assertEquals(View.VISIBLE, room.findViewById(R.id.multi_chat_panel).getVisibility());
        ((EditText) room.findViewById(R.id.multi_chat_input)).setText("大家好");
        room.findViewById(R.id.tv_send).performClick();
        XBTestSupport.settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        // The toast only reports the send response, so the chatter view is polled separately for
        // the drawn line.
        waitFor(() -> shows(chatter, "阿成：大家好"));
        // Polling the other account's IM inbox shows the message was relayed as a room_text event
        // and not only drawn locally. The inbox string is the assertion message, so a failure
        // prints what actually arrived.
        String inbox = t.call(other, "im/poll", "uid", other.getUid()).toString();
        assertTrue(inbox, inbox.contains("room_text") && inbox.contains("大家好"));
        t.call(other, "live/send_text", "room_id", "8001", "content", "欢迎欢迎");
        // A message sent by the other account over the API must reach this client's chatter,
        // covering the reverse direction.
        waitFor(() -> shows(chatter, "小兰：欢迎欢迎"));
        t.call(other, "live/exit", "room_id", "8001");

        // 公告
        room.findViewById(R.id.roomNotice).performClick();
        XBTestSupport.settle();
        assertTrue(shows(dialog(), "欢迎来到交友大厅，文明聊天，友好互动"));
        ShadowDialog.getLatestDialog().dismiss();

        // 送礼：给麦上的人，房间里都看到，记入贡献榜
        t.server.state.setBalance(t.me.getUid(), "coin", 10);
        // A banner may be added and removed before any assertion runs, so the listener records
        // whether any added child showed the gift text. compareAndSet(false, ...) keeps the flag
        // true once it is set.
        AtomicBoolean banner = new AtomicBoolean();
        ViewGroup banners = (ViewGroup) ((ViewGroup) room.findViewById(R.id.rv_room_gift_animation)).getChildAt(0);
        banners.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                banner.compareAndSet(false, shows(child, "送给 小鹿 玫瑰"));
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        room.findViewById(R.id.iv_tool_gift).performClick();
        XBTestSupport.settle();
        MultiRoomGiftDialog gifts = (MultiRoomGiftDialog) room.getSupportFragmentManager().findFragmentByTag("MultiRoomGiftDialog");
        // The room opens the dialog with type 0, the same value GiftTest passes when it builds the
        // dialog directly.
        assertEquals(0, gifts.getType());
        gifts.getView().findViewById(R.id.tv_gift_tab_normal).performClick();
        gifts.getView().findViewById(R.id.tv_gift_send).performClick();
        XBTestSupport.settle();
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        gifts.dismiss();
        waitFor(() -> shows(chatter, "阿成：送给 小鹿 玫瑰 x1"));
        assertTrue(banner.get());

        // 贡献榜
        room.findViewById(R.id.roomLeaderboard).performClick();
        XBTestSupport.settle();
        // Tapping the leaderboard switches the room pager to page index 1.
        assertEquals(1, ((ViewPager) room.findViewById(R.id.vpMultiRoomPager)).getCurrentItem());
        View ranks = t.fragment(MultiRoomRanksFragment.class).getView();
        waitFor(() -> shows(ranks, "糖糖"));
        // 下拉刷新：送过礼的人上榜
        ((HeaderRecyclerView) ranks.findViewById(R.id.lib_recycler_view)).setRefreshing(true);
        // The sender appears only after the refresh above reloads the list; the first load is
        // checked against a different name.
        waitFor(() -> shows(ranks, "阿成"));
    }
}
