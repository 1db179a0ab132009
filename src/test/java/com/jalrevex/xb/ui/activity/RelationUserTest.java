package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.State;
import com.jalrevex.xb.ui.fragment.RelationUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
    public void visitorListShowsWhoOpenedMyProfile() throws Exception {
        State st = XBTestSupport.server().state;
        int me = XBTestSupport.signIn("13900123100", "被看的人", 2).getUid();
        int visitor = XBTestSupport.signIn("13900123101", "好奇宝宝", 1).getUid();
        config(0);
        open(st, me, visitor).finish();

        XBTestSupport.signIn("13900123100", "被看的人", 2);
        RelationUserActivity visitors = list(RelationUserFragment.TYPE_VISITOR);
        assertEquals("最近访客", text(visitors.getWindow().getDecorView(), R.id.lib_nav_title));
        RecyclerView rows = visitors.findViewById(R.id.lib_recycler_view);
        assertEquals(1, rows(rows));
        assertEquals("好奇宝宝", text(rows.findViewHolderForAdapterPosition(2).itemView, R.id.tv_user_nick));
    }
}
