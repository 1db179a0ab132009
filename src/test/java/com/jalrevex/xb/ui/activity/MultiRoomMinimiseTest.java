package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.xb.ui.activity.RoomTestSupport.click;
import static com.jalrevex.xb.ui.activity.RoomTestSupport.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomMinimiseTest {

    private RoomTestSupport t;

    @After
    public void close() {
        if (t != null) {
            t.close();
        }
    }

    @Test
    public void backMinimisesToTheFloatPanelWhichBringsTheRoomBackAndTheSheetExits() throws Exception {
        t = new RoomTestSupport("13900080041", "阿飞");
        MultiRoomActivity room = t.enter("8001");
        // True means the room consumed back rather than finishing, so it can still be brought
        // back.
        assertTrue(room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The test drives pause and stop itself, as the system would when the room goes to the
        // background.
        t.roomController.pause().stop();
        XBTestSupport.settle();
        View cover = t.main.findViewById(R.id.iv_float_room_cover);
        assertNotNull(cover);
        View panel = cover;
        // Walks up from the cover image to the ancestor directly under the content frame, and the
        // tap goes to that view.
        while (((View) panel.getParent()).getId() != android.R.id.content) {
            panel = (View) panel.getParent();
        }
        panel.performClick();
        Intent back = XBTestSupport.settleUntilStarted();
        assertEquals(MultiRoomActivity.class.getName(), back.getComponent().getClassName());
        // Resuming the same controller stands in for the relaunch the intent asks for, so the room
        // instance stays the same.
        t.roomController.start().resume();
        XBTestSupport.settle();
        assertNull(t.main.findViewById(R.id.iv_float_room_cover));

        room.findViewById(R.id.iv_nav_right).performClick();
        XBTestSupport.settle();
        click(dialog(), "举报");
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        room.findViewById(R.id.iv_nav_right).performClick();
        XBTestSupport.settle();
        click(dialog(), "退出房间");
        assertTrue(room.isFinishing());
        t.roomController.pause().stop().destroy();
        XBTestSupport.settle();
        assertEquals("您已不在房间里", XBTestSupport.call(t.me, "live/info", "room_id", "8001").get("msg").getAsString());
    }
}
