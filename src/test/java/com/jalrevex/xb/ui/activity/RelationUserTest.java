package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.State;
import com.jalrevex.xb.ui.fragment.MineFragment;
import com.jalrevex.xb.ui.fragment.RelationUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static com.jalrevex.xb.ui.activity.ProfileButtonsTest.open;
import static com.jalrevex.xb.ui.activity.ProfileFollowTest.rows;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.config;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RelationUserTest {

    static RelationUserActivity list(int type) {
        RelationUserActivity activity = Robolectric.buildActivity(RelationUserActivity.class,
                new Intent().putExtra(RelationUserActivity.KEY_TYPE, type)).setup().get();
        XBTestSupport.settle();
        RecyclerView rows = activity.findViewById(R.id.lib_recycler_view);
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        return activity;
    }

    @Test
    public void fansListPagesAndARowOpensThatProfile() throws Exception {
        State st = XBTestSupport.server().state;
        int me = XBTestSupport.signIn("13900123000", "人气王", 2).getUid();
        for (int i = 0; i < 12; i++) {
            st.follows(st.signedUp("139001231" + (10 + i), "粉丝" + i, 1).get("uid").getAsInt()).add(me);
        }
        RelationUserActivity fans = list(RelationUserFragment.TYPE_FANS);
        assertEquals("我的粉丝", text(fans.getWindow().getDecorView(), R.id.lib_nav_title));
        RecyclerView rows = fans.findViewById(R.id.lib_recycler_view);
        assertEquals(10, rows(rows));
        String nick = text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_user_nick);
        rows.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent profile = XBTestSupport.settleUntilStarted();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(nick, ((AnchorEntity) profile.getSerializableExtra("user")).getNick());
        rows.scrollBy(0, 100000);
        XBTestSupport.settle();
        assertEquals(12, rows(rows));
    }

    @Test
    public void mineCountsAndVisitorListShowWhoOpenedMyProfile() throws Exception {
        State st = XBTestSupport.server().state;
        int me = XBTestSupport.signIn("13900123100", "被看的人", 2).getUid();
        int visitor = XBTestSupport.signIn("13900123101", "好奇宝宝", 1).getUid();
        config(0);
        open(st, me, visitor).finish();

        LoginData mine = XBTestSupport.signIn("13900123100", "被看的人", 2);
        for (int i = 0; i < 2; i++) {
            XBTestSupport.call(mine, "dynamic/publish", "type", 0, "text", "动态" + i, "label_id", 1);
        }
        // 我的页：动态数、访客数和新访客标记
        ActivityController<FragmentActivity> home = Robolectric.buildActivity(FragmentActivity.class).setup();
        MineFragment mineTab = new MineFragment();
        home.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, mineTab).commitNow();
        XBTestSupport.settle();
        View page = mineTab.getView();
        assertEquals("2", text(page, R.id.tvPublishNum));
        assertEquals("1人看过我", text(page, R.id.tvRecentVisitNum));
        assertEquals(View.VISIBLE, page.findViewById(R.id.tvUnread).getVisibility());

        RelationUserActivity visitors = list(RelationUserFragment.TYPE_VISITOR);
        assertEquals("最近访客", text(visitors.getWindow().getDecorView(), R.id.lib_nav_title));
        RecyclerView rows = visitors.findViewById(R.id.lib_recycler_view);
        assertEquals(1, rows(rows));
        assertEquals("好奇宝宝", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_user_nick));
        home.pause().resume();
        XBTestSupport.settle();
        assertEquals(View.GONE, page.findViewById(R.id.tvUnread).getVisibility());
    }
}
