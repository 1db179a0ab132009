/*
 * Tests the per-user post screen, which receives the user to show in the KEY_USER extra. For
 * another user, the profile is read from the backend's user/other_info as JSON and mapped with
 * Gson. With that user the publish button is hidden, the title uses their nickname, and their
 * posts are listed with the later one first. For the signed-in user the title changes, the list
 * starts empty and the publish button opens the publish screen.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.PostsClient;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalrevex.xb.PostsClient.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DynamicUserTest {

    /**
     * Builds the screen through create, start and resume with the given user, then settles pending
     * work so the list has loaded before any check runs.
     */
    private DynamicUserActivity open(AnchorEntity user) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicUserActivity.class)
                .putExtra(DynamicUserActivity.KEY_USER, user);
        DynamicUserActivity activity = Robolectric.buildActivity(DynamicUserActivity.class, intent).setup().get();
        XBTestSupport.settle();
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void anotherUsersPostsWithoutThePublishButton() throws Exception {
        BackendServer server = XBTestSupport.server();
        XBTestSupport.signIn("13800600401", "阿文", 1);
        PostsClient other = new PostsClient(server, "13800600402", "小雨");
        // Two text posts are published as the other user before the screen opens, so the list has
        // a known size and order.
        other.publishText("一", "第一条", 1);
        other.publishText("二", "第二条", 2);
        AnchorEntity user = new com.google.gson.Gson().fromJson(other.call("user/other_info", "target_uid", other.uid), AnchorEntity.class);

        DynamicUserActivity activity = open(user);
        assertEquals(View.GONE, activity.findViewById(R.id.iv_dynamic_public).getVisibility());
        assertEquals("小雨的动态", text(activity.getWindow().getDecorView(), R.id.lib_nav_title));
        RecyclerView list = activity.findViewById(R.id.lib_recycler_view);
        assertEquals(2, rows(list));
        // Position 2 holds the post published second, so the newer post is shown first.
        assertEquals("第二条", text(PostsClient.holder(list, 2), R.id.tv_text));
        assertEquals("小雨", text(PostsClient.holder(list, 2), R.id.tv_nick));
    }

    @Test
    public void ownPostsOfferPublishing() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800600403", "阿文", 1);
        // signIn's LoginData is passed where open takes an AnchorEntity, so the signed-in user's
        // own record opens the screen.
        DynamicUserActivity activity = open(me);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_dynamic_public).getVisibility());
        assertEquals("我的动态", text(activity.getWindow().getDecorView(), R.id.lib_nav_title));
        RecyclerView list = activity.findViewById(R.id.lib_recycler_view);
        // A fresh account has no posts yet, so the list is empty.
        assertEquals(0, rows(list));

        activity.findViewById(R.id.iv_dynamic_public).performClick();
        // settleUntilStarted returns the next started intent, whose component must be the publish
        // screen.
        assertEquals(DynamicPublicActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
    }
}
