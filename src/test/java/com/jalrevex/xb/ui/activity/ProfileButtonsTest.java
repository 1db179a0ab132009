package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.server.State;
import com.jalrevex.xb.ui.chat.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.ConcurrentHashMap;

import static com.jalrevex.xb.ui.activity.ProfileFollowTest.rows;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.anchor;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.config;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileButtonsTest {

    static UserDetailActivity open(State st, int uid, int viewer) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class)
                .putExtra(UserDetailActivity.KEY_USER, new Gson().fromJson(st.profile(uid, viewer), AnchorEntity.class));
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class, intent).setup().get();
        XBTestSupport.settle();
        return profile;
    }

    static String started(View clicked) {
        clicked.performClick();
        return XBTestSupport.settleUntilStarted().getComponent().getClassName();
    }

    @Test
    public void giftIntimacyPostsTalkAndCallButtonsOpenTheirScreens() throws Exception {
        BackendServer server = XBTestSupport.server();
        State st = server.state;
        int anchor = anchor(st, "13900122001", "晴天");
        int fan = st.signedUp("13900122002", "大方", 1).get("uid").getAsInt();
        for (int gift = 1; gift <= 4; gift++) {
            st.giftRank.computeIfAbsent(anchor, k -> new ConcurrentHashMap<>()).put(gift, gift);
        }
        st.giftValue.computeIfAbsent(anchor, k -> new ConcurrentHashMap<>()).put(fan, 520);
        int me = XBTestSupport.signIn("13900122003", "路人", 1).getUid();
        st.giftValue.get(anchor).put(me, 66);
        config(0);
        UserDetailActivity profile = open(st, anchor, me);

        profile.findViewById(R.id.llGift).performClick();
        Intent gifts = XBTestSupport.settleUntilStarted();
        GiftActivity giftList = Robolectric.buildActivity(GiftActivity.class, gifts).setup().get();
        assertEquals(4, ((ListView) giftList.findViewById(R.id.lv_gift)).getAdapter().getCount());

        profile.findViewById(R.id.llIntimacy).performClick();
        IntimacyActivity intimacy = Robolectric.buildActivity(IntimacyActivity.class,
                XBTestSupport.settleUntilStarted()).setup().get();
        XBTestSupport.settle();
        View ranks = intimacy.findViewById(R.id.lib_recycler_view);
        assertEquals(2, rows(ranks));
        ranks.measure(0, 0);
        ranks.layout(0, 0, 480, 800);
        assertEquals("大方", text(((android.support.v7.widget.RecyclerView) ranks).findViewHolderForAdapterPosition(2).itemView, R.id.tv_rank_nick));

        assertEquals(DynamicUserActivity.class.getName(), started(profile.findViewById(R.id.ll_dynamic)));
        profile.findViewById(R.id.tvTalk).performClick();
        Intent chat = XBTestSupport.settleUntilStarted();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(String.valueOf(anchor), chat.getStringExtra("peer"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Integer before = server.hits.get("room/create");
        profile.findViewById(R.id.tvVideo).performClick();
        XBTestSupport.settle();
        assertNotEquals(before, server.hits.get("room/create"));
    }

    @Test
    public void checkWechatAsksToRechargeWithoutDiamondsThenShowsItChargingOnce() throws Exception {
        BackendServer server = XBTestSupport.server();
        State st = server.state;
        int anchor = anchor(st, "13900122011", "微微");
        st.user(anchor).addProperty("wechat", "weiwei_88");
        int me = XBTestSupport.signIn("13900122012", "想加微信", 1).getUid();
        config(0);
        UserDetailActivity profile = open(st, anchor, me);
        View check = profile.findViewById(R.id.ll_check_wechat);
        assertEquals(View.VISIBLE, check.getVisibility());

        check.performClick();
        XBTestSupport.settle();
        Dialog recharge = ShadowDialog.getLatestDialog();
        assertEquals("您的钻石不足，是否立即充值？", text(recharge.getWindow().getDecorView(), R.id.tv_dialog_content));
        recharge.dismiss();

        st.setBalance(me, "coin", 150);
        for (int i = 0; i < 2; i++) {
            check.performClick();
            XBTestSupport.settle();
            Dialog shown = ShadowDialog.getLatestDialog();
            assertEquals("TA的微信：weiwei_88", text(shown.getWindow().getDecorView(), R.id.txt_content));
            shown.dismiss();
        }
        assertEquals(50, st.accounts.get(me).get("coin").getAsInt());

        // 自己的主页和非主播没有这个按钮
        assertEquals(View.GONE, open(st, me, me).findViewById(R.id.ll_check_wechat).getVisibility());
    }
}
