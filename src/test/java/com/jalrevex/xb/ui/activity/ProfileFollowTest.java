package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.server.State;
import com.jalrevex.xb.ui.fragment.AnchorListFragment;
import com.jalrevex.xb.ui.fragment.RelationUserFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static com.jalrevex.xb.ui.activity.ProfileOpenTest.anchor;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.config;
import static com.jalrevex.xb.ui.activity.ProfileOpenTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ProfileFollowTest {

    /** The rows a list shows (the list's adapter wraps them in two header rows and a footer). */
    static int rows(View list) {
        return ((RecyclerView) list).getAdapter().getItemCount() - 3;
    }

    @Test
    public void followFromProfileThenUnfollowFromMoreUpdatesButtonCountAndLists() throws Exception {
        BackendServer server = XBTestSupport.server();
        State st = server.state;
        int anchor = anchor(st, "13900121001", "阿紫");
        int me = XBTestSupport.signIn("13900121002", "关注者", 1).getUid();
        config(0);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UserDetailActivity.start(home, new Gson().fromJson(st.profile(anchor, me), AnchorEntity.class));
        UserDetailActivity profile = Robolectric.buildActivity(UserDetailActivity.class,
                XBTestSupport.settleUntilStarted()).setup().get();
        XBTestSupport.settle();

        TextView follow = profile.findViewById(R.id.tvFollow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        XBTestSupport.settle();
        assertEquals("已关注", follow.getText().toString());
        assertEquals("1", text(profile.getWindow().getDecorView(), R.id.tvFollower));
        assertEquals(Collections.singletonList(anchor), st.follows(me));

        // 我的关注、首页关注页都有 TA
        FragmentActivity mine = Robolectric.buildActivity(RelationUserActivity.class,
                new Intent().putExtra(RelationUserActivity.KEY_TYPE, RelationUserFragment.TYPE_FOLLOW)).setup().get();
        XBTestSupport.settle();
        View list = mine.findViewById(R.id.lib_recycler_view);
        assertEquals(1, rows(list));
        AnchorListFragment homeFollow = AnchorListFragment.newInstance(AnchorListFragment.TYPE_FOLLOW, 1, 0);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, homeFollow).commitNow();
        XBTestSupport.settle();
        View homeList = homeFollow.getView().findViewById(R.id.lib_recycler_view);
        assertEquals(1, rows(homeList));

        // 顶栏“更多”里取消关注（FollowManager）
        profile.findViewById(R.id.ll_more_btn).performClick();
        XBTestSupport.settle();
        Dialog more = ShadowDialog.getLatestDialog();
        clickText(more.getWindow().getDecorView(), "取消关注");
        XBTestSupport.settle();
        assertFalse(more.isShowing());
        assertEquals("关注", follow.getText().toString());
        assertEquals("0", text(profile.getWindow().getDecorView(), R.id.tvFollower));
        assertEquals(Collections.emptyList(), st.follows(me));

        ((com.biaoqing.lib.widget.HeaderRecyclerView) list).setRefreshing(true);
        ((com.biaoqing.lib.widget.HeaderRecyclerView) homeList).setRefreshing(true);
        XBTestSupport.settle();
        assertEquals(0, rows(list));
        assertEquals(0, rows(homeList));
    }

    static void clickText(View root, String text) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }
}
