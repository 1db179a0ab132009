/*
 * Covers phone-number login: requesting a code, the resend countdown, a wrong and a right code,
 * and where each kind of user lands afterwards. The LoginActivity is kept in a field. sendCodeTo
 * builds it and requests a code, and loginWithCode types a code, taps login and returns the next
 * started Intent, or null when nothing starts. Requests are counted per endpoint in server.hits,
 * and issued codes are read back with server.state.codeFor.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginPhoneTest {

    /**
     * Set by sendCodeTo or by a test itself; type and loginWithCode act on it, so one of those
     * must run first.
     */
    private LoginActivity login;

    private void type(int id, String text) {
        ((EditText) login.findViewById(id)).setText(text);
    }

    private void sendCodeTo(String phone) {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.et_phone, phone);
        login.findViewById(R.id.btn_send_verif).performClick();
        XBTestSupport.settle();
    }

    private Intent loginWithCode(String code) {
        type(R.id.etVerifyCode, code);
        login.findViewById(R.id.btnLogin).performClick();
        return XBTestSupport.settleUntilStarted();
    }

    @Test
    public void sendCodeNeedsANumberThenCountsDown() throws Exception {
        BackendServer server = XBTestSupport.server();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The count is read first because the server may already hold send_code calls; the later
        // checks compare against this baseline.
        int sent = server.hits.getOrDefault("user/send_code", 0);
        login.findViewById(R.id.btn_send_verif).performClick();
        XBTestSupport.settle();
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        // An empty number gives a toast and makes no request at all.
        assertEquals(sent, (int) server.hits.getOrDefault("user/send_code", 0));

        type(R.id.et_phone, "13900000401");
        login.findViewById(R.id.btn_send_verif).performClick();
        XBTestSupport.settle();
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.state.codeFor("13900000401"));
        TextView button = login.findViewById(R.id.btn_send_verif);
        // After a send, the button shows a countdown ending in 秒后重新发送 ('seconds until resend').
        assertTrue(button.getText().toString().endsWith("秒后重新发送"));
        // 倒计时中再点不会再发
        button.performClick();
        XBTestSupport.settle();
        // A click during the countdown sends nothing, so there is still only one call over the
        // baseline.
        assertEquals(sent + 1, (int) server.hits.get("user/send_code"));

        // 倒计时中离开窗口又回来：倒计时接着走完，之后又能发
        ViewGroup row = (ViewGroup) login.btnVerify.getParent();
        // The verify button is detached and put back at the same index in its row, then 61 seconds
        // of main-looper time are idled, so the countdown must survive the detach and run out.
        int at = row.indexOfChild(login.btnVerify);
        row.removeView(login.btnVerify);
        row.addView(login.btnVerify, at);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Once the countdown ends, the button shows its first label again and a click sends,
        // making two calls over the baseline.
        assertEquals("发送验证码", button.getText().toString());
        button.performClick();
        XBTestSupport.settle();
        assertEquals(sent + 2, (int) server.hits.get("user/send_code"));
    }

    @Test
    public void wrongCodeShowsTheStandInsMessageRightCodeOpensRegisterForANewUser() throws Exception {
        BackendServer server = XBTestSupport.server();
        sendCodeTo("13900000402");
        String code = server.state.codeFor("13900000402");
        // Picks a code that is sure to be wrong: 0001 when the real code is 0000, otherwise 0000.
        // No activity may start.
        assertNull(loginWithCode(code.equals("0000") ? "0001" : "0000"));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        Intent next = loginWithCode(code);
        assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
        // The right code for an unknown number opens RegisterActivity as a new task that clears
        // the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
        int uid = UserManager.ins().getUid();
        assertTrue(uid > 0);
        // The new uid is positive, it is saved locally, and a login token is held.
        assertEquals(uid, UserManager.selectUserEntityFromLocal().getUid());
        assertNotNull(UserManager.ins().getLoginToken());
    }

    @Test
    public void userWithAProfileGoesToMainLoggedInToImWithPushBound() throws Exception {
        BackendServer server = XBTestSupport.server();
        // signedUp creates the account with a nick beforehand, so this user already has a profile.
        String uid = server.state.signedUp("13900000403", "老王", 1).get("uid").getAsString();
        sendCodeTo("13900000403");
        Intent next = loginWithCode(server.state.codeFor("13900000403"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("老王", UserManager.ins().getUserEntity().getNick());
        // Login also signs into IM and binds both push services, each under the uid as a string.
        assertEquals(uid, TIMManager.getInstance().getLoginUser());
        assertEquals(uid, XGPushManager.getAccount());
        assertEquals(uid, JPushInterface.getAlias());
    }
}
