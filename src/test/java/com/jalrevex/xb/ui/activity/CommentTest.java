/*
 * Runs one paid video call through the test backend, then opens the rating screen the paying user
 * sees afterwards. The anchor's stored impression tags are seeded first. The call is then created,
 * connected, heartbeated and closed by the user. The closed room info returned by room/close is
 * handed to CommentActivity, together with the anchor and a flag saying the user hung up. The test
 * picks a good rating, one tag and some text, then checks what the backend stored and that it
 * turns away a second rating and a rating from the side that did not pay.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.design.internal.FlowLayout;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrevex.entity.RoomInfo;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Job 5: the payer rates the call: order, good or bad, impression tags, text, submitted to the backend. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Before
    public void setUp() throws Exception {
        CallParty.prepare();
    }

    @After
    public void tearDown() {
        CallParty.release();
    }

    @Test
    public void thePayerRatesTheEndedCallOnceWithTagsAndText() throws Exception {
        CallParty anchor = CallParty.signUp("13700000041", "主播", 60);
        // Seeds two tags with counts 2 and 1; the screen builds its tag chips from this list.
        anchor.server.state.user(anchor.uid).add("comment_info",
                JsonParser.parseString("{\"tags\":[{\"tag\":\"温柔\",\"count\":2},{\"tag\":\"有趣\",\"count\":1}]}"));
        int me = XBTestSupport.signIn("13700000042", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 100);
        CallParty app = anchor.app();
        JsonObject room = app.post("room/create", "uid", me, "target_uid", anchor.uid, "room_type", 1, "source", "")
                .getAsJsonObject("data").getAsJsonObject("room_info");
        anchor.joinZego(room.get("stream_group_id").getAsLong());
        app.heartbeat(room.get("room_id").getAsLong());
        anchor.leaveZego();
        // The room info is taken from the room/close reply, so the screen gets the figures of the
        // ended call.
        RoomInfo ended = new Gson().fromJson(app.post("room/close", "uid", me, "room_id", room.get("room_id"))
                .getAsJsonObject("data").get("room_info"), RoomInfo.class);

        CommentActivity rate = Robolectric.buildActivity(CommentActivity.class, new Intent()
                .putExtra(CommentActivity.KEY_ROOM_INFO, ended).putExtra(CommentActivity.KEY_ANCHOR, anchor.entity())
                .putExtra(CommentActivity.KEY_ME_HANGUP, true)).setup().get();
        assertEquals("订单号：" + ended.getRoom_id(), ((TextView) rate.findViewById(R.id.tvOrderNumber)).getText().toString());
        // Only the prefix is checked, since the exact length of this short call may vary.
        assertTrue(((TextView) rate.findViewById(R.id.tvOrderDuration)).getText().toString().startsWith("通话时长：00:0"));
        assertEquals("消费：60钻", ((TextView) rate.findViewById(R.id.tvOrderAmount)).getText().toString());
        assertEquals("主播", ((TextView) rate.findViewById(R.id.tvRecordNick)).getText().toString());

        // Choosing good makes the tag chips appear, two from the seeded list, and the second chip
        // is 有趣.
        rate.findViewById(R.id.llCommentGood).performClick();
        XBTestSupport.settle();
        FlowLayout tags = rate.findViewById(R.id.flTagLayout);
        assertEquals(2, tags.getChildCount());
        tags.getChildAt(1).performClick();
        ((EditText) rate.findViewById(R.id.etCommentContent)).setText("聊得很开心");
        rate.findViewById(R.id.btnSubmitComment).performClick();
        XBTestSupport.settle();

        assertTrue(rate.isFinishing());
        // A good rating is stored as type 1, and tags holds the picked tag name. The seeded count
        // of 有趣 goes from 1 to 2.
        JsonObject comment = anchor.server.state.comments.get(anchor.uid).get(0);
        assertEquals(me, comment.get("uid").getAsInt());
        assertEquals(1, comment.get("type").getAsInt());
        assertEquals("有趣", comment.get("tags").getAsString());
        assertEquals("聊得很开心", comment.get("content").getAsString());
        assertEquals(2, anchor.server.state.user(anchor.uid).getAsJsonObject("comment_info")
                .getAsJsonArray("tags").get(1).getAsJsonObject().get("count").getAsInt());
        // A second rating of the same room by the payer and a rating by the anchor are both
        // answered with code 400.
        assertEquals(400, app.post("room/comment", "room_id", ended.getRoom_id(), "target_uid", anchor.uid,
                "type", 2, "tags", "", "content", "再评一次").get("code").getAsInt());
        assertEquals(400, anchor.post("room/comment", "room_id", ended.getRoom_id(), "target_uid", me,
                "type", 1, "tags", "", "content", "不付钱的一方").get("code").getAsInt());
    }
}
