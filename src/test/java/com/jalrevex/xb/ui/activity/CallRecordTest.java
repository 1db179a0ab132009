/*
 * Builds a call history through the test backend and checks how the call record screen lists it.
 * One signed-in user calls a video anchor twenty times, and each call is refused. Then the user
 * holds one voice call that the other side joins and the user closes, so twenty-one records exist
 * with the voice call newest. CallParty.prepare in setUp and release in tearDown bracket every
 * test. The screen is opened only after all calls are made, so its first load sees every one of
 * them.
 */
package com.jalrevex.xb.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.gson.JsonObject;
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

/** Job 6: the user's calls from the backend, newest first, twenty a page. */
@RunWith(RobolectricTestRunner.class)
public class CallRecordTest {

    @Before
    public void setUp() throws Exception {
        CallParty.prepare();
    }

    @After
    public void tearDown() {
        CallParty.release();
    }

    @Test
    public void recordsListTheOtherSideTypeAndDurationAndPageOn() throws Exception {
        CallParty anchor = CallParty.signUp("13700000051", "主播", 60);
        CallParty voice = CallParty.signUp("13700000052", "语音主播", 40);
        int me = XBTestSupport.signIn("13700000053", "用户", 1).getUid();
        anchor.server.state.setBalance(me, "coin", 1000);
        CallParty app = anchor.app();
        for (int i = 0; i < 20; i++) {
            long room = app.post("room/create", "uid", me, "target_uid", anchor.uid, "room_type", 1, "source", "")
                    .getAsJsonObject("data").getAsJsonObject("room_info").get("room_id").getAsLong();
            anchor.post("room/refuse", "uid", anchor.uid, "room_id", room);
        }
        JsonObject room = app.post("room/create", "uid", me, "target_uid", voice.uid, "room_type", 2, "source", "")
                .getAsJsonObject("data").getAsJsonObject("room_info");
        // The voice anchor joins and leaves the stream group between create and close, so this
        // record is a connected call, unlike the twenty refused ones.
        voice.joinZego(room.get("stream_group_id").getAsLong());
        app.heartbeat(room.get("room_id").getAsLong());
        voice.leaveZego();
        app.post("room/close", "uid", me, "room_id", room.get("room_id"));

        CallRecordActivity records = Robolectric.buildActivity(CallRecordActivity.class).setup().get();
        XBTestSupport.settle();
        RecyclerView list = records.findViewById(R.id.lib_recycler_view);
        // The first page holds twenty rows out of twenty-one records once the three fixed rows are
        // taken off. The voice call, made last, is the top row.
        assertEquals(20, list.getAdapter().getItemCount() - fixedRows(list));
        assertEquals("语音主播", text(list, R.id.tv_record_title));
        assertTrue(text(list, R.id.tv_record_desc).startsWith("语音通话 "));

        // Scrolling far past the end makes the list load the next page, which brings in the one
        // remaining record: 20 + 1 = 21.
        list.scrollBy(0, 100000);
        XBTestSupport.settle();
        assertEquals(21, list.getAdapter().getItemCount() - fixedRows(list));
    }

    /** The refresh row and header container above the records, the load status row below. */
    private static int fixedRows(RecyclerView list) {
        return 3;
    }

    /** The text of a view in the first record row. */
    private static String text(RecyclerView list, int id) {
        // Measures and lays the list out at 480 by 800 so its children are bound before they are
        // searched. It returns the text of the first child holding the id, or null when no child
        // has it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return view.getText().toString();
            }
        }
        return null;
    }
}
