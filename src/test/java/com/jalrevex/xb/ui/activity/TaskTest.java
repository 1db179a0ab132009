/*
 * Tests the task screen against the local backend. It covers the new-user and daily task lists, a
 * daily sign-in that pays once per day, a new-user task that pays only after its condition holds
 * on the server, and the invite and red-packet entries. Assertions read both the views and the
 * server's account state, where the money field counts hundredths: 10 shows as 0.10.
 */
package com.jalrevex.xb.ui.activity;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.jalrevex.xb.XBTestSupport.server;
import static com.jalrevex.xb.XBTestSupport.settle;
import static com.jalrevex.xb.XBTestSupport.settleUntilStarted;
import static com.jalrevex.xb.XBTestSupport.signIn;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Reads the text of the TextView with the given id under view; when view itself has that id,
     * findViewById returns view, which the sign-money checks rely on.
     */
    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Row {@code i} (after the header) of a task list, as the list draws it. */
    private static View row(TaskActivity task, int listId, int i) {
        ListView list = task.findViewById(listId);
        ListAdapter adapter = list.getAdapter();
        // Adapter position 0 is the section header, so row i is at i + 1. The view is built fresh
        // with no recycled view, so it reflects the adapter's data at the time of the call rather
        // than what is on screen.
        return adapter.getView(i + 1, null, list);
    }

    @Test
    public void taskListsAndDailySignInPaidOncePerDay() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090041", "任务", 1).getUid();
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        settle();
        ListView news = task.findViewById(R.id.lvNew);
        // The count includes the header at position 0, so this is the header plus four tasks.
        assertEquals(5, news.getAdapter().getCount());
        assertEquals("新手任务", ((TextView) news.getAdapter().getView(0, null, news)).getText().toString());
        assertEquals("关注一位主播", text(row(task, R.id.lvNew, 1), R.id.tv_task_name));
        assertEquals("每日签到", text(row(task, R.id.lvDay, 0), R.id.tv_task_name));
        assertEquals("得0.1元现金", text(task.findViewById(R.id.tvSignMoney), R.id.tvSignMoney));

        // Tapping the circle signs in for today; the toast, label, task row and cash total all
        // change only after settle lets the request return.
        task.findViewById(R.id.llCircle).performClick();
        settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("今日已签到", text(task.findViewById(R.id.tvSignMoney), R.id.tvSignMoney));
        assertEquals("已领取", text(row(task, R.id.lvDay, 0), R.id.tv_task_get));
        assertEquals("我的现金：0.10元", text(task.findViewById(R.id.tvTaskMoney), R.id.tvTaskMoney));
        // A second tap on the same day is refused, and the server balance stays at 10, which is
        // 0.10.
        task.findViewById(R.id.llCircle).performClick();
        settle();
        assertEquals("今天已经领取过了", ShadowToast.getTextOfLatestToast());
        assertEquals(10, s.state.accounts.get(uid).get("money").getAsInt());

        // A new screen loads from the server, so it shows the signed-in state only because the
        // server stored it.
        TaskActivity again = Robolectric.buildActivity(TaskActivity.class).setup().get();
        settle();
        assertEquals("今日已签到", text(again.findViewById(R.id.tvSignMoney), R.id.tvSignMoney));
    }

    @Test
    public void newUserTaskPaysOnlyOnceDone() throws Exception {
        BackendServer s = server();
        int uid = signIn("13900090042", "新手", 1).getUid();
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        settle();
        // Claiming before the condition holds is refused with a toast and pays nothing.
        row(task, R.id.lvNew, 1).findViewById(R.id.tv_task_get).performClick();
        settle();
        assertEquals("任务还没有完成", ShadowToast.getTextOfLatestToast());
        // Following user 10000 on the server side meets the task's condition; the screen is not
        // reloaded, so the next claim is judged by the server.
        s.state.follows(uid).add(10000);
        row(task, R.id.lvNew, 1).findViewById(R.id.tv_task_get).performClick();
        settle();
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已领取", text(row(task, R.id.lvNew, 1), R.id.tv_task_get));
        // 50 hundredths is the task's pay of 0.50.
        assertEquals(50, s.state.accounts.get(uid).get("money").getAsInt());
    }

    @Test
    public void inviteOpensShareAndRedPacketExplains() throws Exception {
        server();
        signIn("13900090043", "邀请", 1);
        TaskActivity task = Robolectric.buildActivity(TaskActivity.class).setup().get();
        settle();
        task.findViewById(R.id.llInvite).performClick();
        // The invite entry starts ShareActivity; the red-packet entry only opens an explaining
        // dialog.
        assertEquals(ShareActivity.class.getName(), settleUntilStarted().getComponent().getClassName());
        task.findViewById(R.id.llRedPacket).performClick();
        settle();
        assertEquals("现金红包", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_title));
    }
}
