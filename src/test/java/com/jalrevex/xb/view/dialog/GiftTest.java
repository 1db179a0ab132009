package com.jalrevex.xb.view.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.util.DialogUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        MultiRoomGiftDialog gifts = DialogUtil.showGiftDialog(host, anchor, 8001, null);
        settle();
        gifts.getView().findViewById(R.id.tv_gift_tab_normal).performClick();
        gifts.getView().findViewById(R.id.tv_gift_count).performClick();
        assertEquals("x10", ((TextView) gifts.getView().findViewById(R.id.tv_gift_count)).getText().toString());
        TextView send = gifts.getView().findViewById(R.id.tv_gift_send);
        settle();
        send.performClick();
        settle();
        Dialog refused = ShadowDialog.getLatestDialog();
        assertEquals("您的钻石不足，是否立即充值？", ((TextView) refused.findViewById(R.id.tv_dialog_content)).getText().toString());

        s.state.setBalance(uid, "coin", 100);
        send.performClick();
        settle();
        assertEquals("赠送成功", ShadowToast.getTextOfLatestToast());
        assertEquals(90, s.state.accounts.get(uid).get("coin").getAsInt());
        assertEquals(10, s.state.accounts.get(anchor).get("money").getAsInt());
        assertEquals(10, (int) s.state.giftRank.get(anchor).get(1));
        assertEquals(10, (int) s.state.giftValue.get(anchor).get(uid));
    }
}
