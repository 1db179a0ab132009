/*
 * Checks the account deletion screen. A request sent after confirming the dialog should show a
 * pending state, and a second request should be refused by both the screen and the backend. Each
 * status number the backend stores should also be shown with its label. detail reads the status
 * text the screen shows.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class AccountLogoffTest {

    private static String detail(AccountSettingsActivity screen) {
        return ((TextView) screen.findViewById(R.id.tv_logoff_detail)).getText().toString();
    }

    @Test
    public void requestAfterConfirmShowsPendingAndASecondRequestIsRefused() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100021", "阿注", 1);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.ll_logoff).performClick();
        Intent next = XBTestSupport.settleUntilStarted();
        AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class, next).setup().get();
        XBTestSupport.settle();
        // Before any request exists the detail text is empty.
        assertEquals("", detail(screen));

        screen.findViewById(R.id.ll_logoff).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认注销", ((TextView) confirm.findViewById(R.id.btn_dialog_right)).getText().toString());
        confirm.findViewById(R.id.btn_dialog_right).performClick();
        XBTestSupport.settle();
        assertEquals("申请成功，7个工作日内会完成注销", ShadowToast.getTextOfLatestToast());
        assertEquals("申请中", detail(screen));
        // The backend records the request with status 0, the same status the second test expects
        // to be shown as the pending label.
        assertEquals(0, server.state.logoffs.get(me.getUid()).get("status").getAsInt());

        screen.findViewById(R.id.ll_logoff).performClick();
        XBTestSupport.settle();
        assertEquals("无法重复申请", ShadowToast.getTextOfLatestToast());
        // The latest dialog is still the first confirmation, so the second click opened no new
        // one.
        assertSame(confirm, ShadowDialog.getLatestDialog());
        // 绕过页面再申请，后台也拒绝
        assertEquals(1002, XBTestSupport.call(me, "user/logoff").get("code").getAsInt());
    }

    @Test
    public void statusFromTheServerIsShown() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100022", "阿审", 2);
        // Creates the request through the backend, so there is a record whose status the loop can
        // edit.
        XBTestSupport.call(me, "user/logoff");
        String[] labels = {"申请中", "已注销", "注销失败"};
        // Status 0, 1 and 2 map to labels[0], labels[1] and labels[2]. A new screen is built on
        // each pass so it loads the changed status.
        for (int status = 0; status < 3; status++) {
            server.state.logoffs.get(me.getUid()).addProperty("status", status);
            AccountSettingsActivity screen = Robolectric.buildActivity(AccountSettingsActivity.class).setup().get();
            XBTestSupport.settle();
            assertEquals(labels[status], detail(screen));
        }
    }
}
