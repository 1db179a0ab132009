/*
 * Checks the post detail screen against the test backend. It covers the post itself in the list
 * header, its comments paged newest first, sending comments and replies, and a video post without
 * video data. open builds the screen for a post id and keeps it in the detail field, which text
 * and the tests then read. The author writes through a PostsClient while a second signed-in user
 * views the screen.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.biaoqing.lib.widget.HeaderRecyclerView;
import com.jalrevex.xb.PostsClient;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.xb.PostsClient.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DynamicDetailTest {

    private DynamicDetailActivity detail;

    /**
     * Passes the post id under KEY_ID and settles, so the first load has finished before the list
     * is returned.
     */
    private HeaderRecyclerView open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicDetailActivity.class)
                .putExtra(DynamicDetailActivity.KEY_ID, id);
        detail = Robolectric.buildActivity(DynamicDetailActivity.class, intent).setup().get();
        XBTestSupport.settle();
        return detail.findViewById(R.id.lib_recycler_view);
    }

    /**
     * Scrolls back to the top first, so the header views are attached and findViewById can reach
     * them even after the list was scrolled.
     */
    private String text(int id) {
        ((RecyclerView) detail.findViewById(R.id.lib_recycler_view)).scrollToPosition(0);
        XBTestSupport.settle();
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    /**
     * Comment rows begin at holder position 2, so comment row 0 is holder 2 and row 11 is holder
     * 13.
     */
    private static String comment(RecyclerView list, int row) {
        return ((TextView) PostsClient.holder(list, row + 2).findViewById(R.id.tv_comment_content)).getText().toString();
    }

    @Test
    public void showsThePostAndItsCommentsPaged() throws Exception {
        BackendServer server = XBTestSupport.server();
        PostsClient author = new PostsClient(server, "13800600101", "小雨");
        int post = author.publishText("早安", "今天天气不错", 4);
        for (int i = 1; i <= 12; i++) {
            author.call("dynamic/comment", "id", post, "content", "评论" + i, "reply_id", 0);
        }
        XBTestSupport.signIn("13800600102", "阿文", 1);
        HeaderRecyclerView list = open(post);

        assertEquals("小雨", text(R.id.tv_nick));
        assertEquals("早安", text(R.id.tv_title));
        assertEquals("今天天气不错", text(R.id.tv_text));
        assertEquals("#心情#", text(R.id.tv_label));
        assertEquals("#心情#", text(R.id.tv_label_name));
        assertEquals("评论(12)", text(R.id.tv_comment));
        // There are twelve comments, but the first page holds ten, newest first, so row 0 is 评论12.
        assertEquals(10, rows(list));
        assertEquals("评论12", comment(list, 0));
        assertEquals("小雨", ((TextView) PostsClient.holder(list, 2).findViewById(R.id.tv_comment_nick)).getText().toString());

        // Scrolls at most twenty times and stops once the count leaves ten, so a second page that
        // never loads fails the assert instead of looping forever.
        for (int i = 0; i < 20 && rows(list) == 10; i++) {
            list.scrollBy(0, 2000);
            XBTestSupport.settle();
        }
        // After the second page all twelve comments show, and the last row is the oldest, 评论1.
        assertEquals(12, rows(list));
        assertEquals("评论1", comment(list, 11));
    }

    @Test
    public void commentsAndRepliesShowAtTheTop() throws Exception {
        BackendServer server = XBTestSupport.server();
        PostsClient author = new PostsClient(server, "13800600103", "小雨");
        int post = author.publishText("晚安", "明天见", 4);
        XBTestSupport.signIn("13800600104", "阿文", 1);
        HeaderRecyclerView list = open(post);
        assertEquals(0, rows(list));
        EditText input = detail.findViewById(R.id.et_comment);

        // Sending with empty input only shows a toast; no comment is added.
        detail.findViewById(R.id.tv_send).performClick();
        XBTestSupport.settle();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());

        input.setText("晚安呀");
        detail.findViewById(R.id.tv_send).performClick();
        XBTestSupport.settle();
        assertEquals(1, rows(list));
        assertEquals("晚安呀", comment(list, 0));
        assertEquals("评论(1)", text(R.id.tv_comment));

        // 点一条评论即回复它
        PostsClient.holder(list, 2).performClick();
        assertEquals("回复 阿文：", input.getHint().toString());
        input.setText("好梦");
        detail.findViewById(R.id.tv_send).performClick();
        XBTestSupport.settle();
        // The reply lands at the top with its reply prefix, and the backend counts both the
        // comment and the reply, giving 2.
        assertEquals("回复 阿文：好梦", comment(list, 0));
        assertEquals(2, author.post(post).get("comment_count").getAsInt());
    }

    @Test
    public void aVideoPostWithoutVideoDataOpensNothingOnTap() throws Exception {
        BackendServer server = XBTestSupport.server();
        PostsClient author = new PostsClient(server, "13800600105", "小雨");
        int post = author.publishText("视频", "", 4);
        // The post is switched to type 2 in the server's store after publishing, so it becomes a
        // video post with no video fields.
        for (com.google.gson.JsonObject p : server.state.posts) {
            if (p.get("id").getAsInt() == post) {
                p.addProperty("type", 2);
            }
        }
        XBTestSupport.signIn("13800600106", "阿文", 1);
        open(post);
        assertTrue(text(R.id.tv_read).endsWith("播放"));
        detail.findViewById(R.id.rl_video).performClick();
        // Tapping the video area starts no activity.
        assertNull(XBTestSupport.settleUntilStarted());
    }
}
