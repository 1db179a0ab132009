/*
 * Sends gifts through MultiRoomGiftDialog and checks the BackendServer balances after each send.
 * The first test opens the dialog through DialogUtil.showGiftDialog for one receiver and sets the
 * count to 10. It gets a recharge prompt while the sender has no coins, and once coins are given
 * it sees 10 move from the sender to the receiver's money, rank and per-sender value. The second
 * test builds the dialog for two seated users, sends to the checked one from the backpack, and
 * confirms that a bag item is spent instead of coins.
 */
package com.jalrevex.xb.view.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrevex.entity.AnchorEntity;

import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

import static com.jalrevex.xb.XBTestSupport.server;
import static com.jalrevex.xb.XBTestSupport.settle;
import static com.jalrevex.xb.XBTestSupport.signIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GiftTest {

    @Test
    public void callGiftIsRefusedWithoutDiamondsAndWithThemMovesToReceiver() throws Exception {
        BackendServer s = server();
        int anchor = s.state.signedUp("13900090011", "主播", 2).get("uid").getAsInt();
        int uid = signIn("13900090012", "送礼", 1).getUid();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiRoomGiftDialog gifts = DialogUtil.showGiftDialog(host, anchor, 900001, null);
        settle();
        gifts.getView().findViewById(R.id.tv_gift_tab_normal).performClick();
        // One tap on the count field changes it to "x10", as the assertion shows.
        gifts.getView().findViewById(R.id.tv_gift_count).performClick();
        assertEquals("x10", ((TextView) gifts.getView().findViewById(R.id.tv_gift_count)).getText().toString());
        TextView send = gifts.getView().findViewById(R.id.tv_gift_send);
        settle();
        send.performClick();
        settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        // With no coins the send is refused through a dialog asking whether to recharge diamonds,
        // not through a toast.
        assertEquals("您的钻石不足，是否立即充值？", ((TextView) refused.findViewById(R.id.tv_dialog_content)).getText().toString());

        // With 100 coins, sending 10 leaves 90, and the receiver gains 10 money, a rank entry of
        // 10 and a giftValue of 10 from this sender.
        s.state.setBalance(uid, "coin", 100);
        send.performClick();
        settle();
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(90, s.state.accounts.get(uid).get("coin").getAsInt());
        assertEquals(10, s.state.accounts.get(anchor).get("money").getAsInt());
        assertEquals(10, (int) s.state.giftRank.get(anchor).get(1));
        assertEquals(10, (int) s.state.giftValue.get(anchor).get(uid));
    }

    @Test
    public void roomGiftGoesToTheCheckedSeatsAndBackpackGiftsAreCounted() throws Exception {
        BackendServer s = server();
        int a = s.state.signedUp("13900090013", "麦上甲", 2).get("uid").getAsInt();
        int b = s.state.signedUp("13900090014", "麦上乙", 2).get("uid").getAsInt();
        int uid = signIn("13900090015", "观众", 1).getUid();
        // The sender's bag holds two of item 3, so one backpack send leaves 1.
        s.state.bag.put(uid, new ConcurrentHashMap<>(Collections.singletonMap(3, 2)));
        ArrayList<AnchorEntity> seats = new ArrayList<>();
        for (int seat : new int[]{a, b}) {
            // Each seat entry is an AnchorEntity parsed from JSON carrying only its uid.
            seats.add(new Gson().fromJson("{\"uid\":" + seat + "}", AnchorEntity.class));
        }
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MultiRoomGiftDialog gifts = new MultiRoomGiftDialog(host, seats, "room-5", 0);
        gifts.show();
        settle();
        ViewGroup users = gifts.getView().findViewById(R.id.ll_gift_users);
        // After this tap only the first seated user is credited and the second stays at 0, so the
        // checked rows decide who receives the gift.
        users.getChildAt(1).performClick();
        gifts.getView().findViewById(R.id.tv_gift_tab_bag).performClick();
        settle();
        gifts.getView().findViewById(R.id.tv_gift_send).performClick();
        settle();
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) s.state.bag.get(uid).get(3));
        assertEquals(66, s.state.accounts.get(a).get("money").getAsInt());
        assertEquals(0, s.state.accounts.get(b).get("money").getAsInt());
        // The sender's coins stay at 0, so the backpack send spent only the bag item.
        assertEquals(0, s.state.accounts.get(uid).get("coin").getAsInt());

        // Tapping the same row again changes the selection, and the next send is refused with the
        // bag-shortage toast. The bag count stays at 1, so nothing is spent on a refusal.
        users.getChildAt(1).performClick();
        gifts.getView().findViewById(R.id.tv_gift_send).performClick();
        settle();
        assertEquals("背包礼物数量不足", ShadowToast.getTextOfLatestToast());
        assertEquals(1, (int) s.state.bag.get(uid).get(3));
    }
}
