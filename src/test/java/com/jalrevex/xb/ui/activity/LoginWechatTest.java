/*
 * Checks WeChat login from both the login screen and the guide screen. Whether WeChat counts as
 * installed depends on the shadow package manager. With no package, the buttons only toast
 * NO_WECHAT; installing a package named com.tencent.mm lets the flow go on. The second test signs
 * up once, fills the profile on the server and clears the local user. It then signs in again from
 * the guide, first against an unreachable backend and then against the test server.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.view.dialog.AgreementDialog;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginWechatTest {

    /**
     * Toast text shown when WeChat is not installed.
     */
    private static final String NO_WECHAT = "您还没有安装微信，请先安装微信客户端";

    @Test
    public void withoutWechatBothScreensSaySoAndStay() throws Exception {
        XBTestSupport.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ivLoginWechat).performClick();
        // settleUntilStarted gives null here, so nothing was started.
        assertNull(XBTestSupport.settleUntilStarted());
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.llLoginWechat).performClick();
        assertNull(XBTestSupport.settleUntilStarted());
        // On the guide screen no dialog is shown at all.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(NO_WECHAT, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatSignsUpFromLoginThenSignsInFromGuide() throws Exception {
        BackendServer server = XBTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // Registers a minimal package under WeChat's package name, so the app sees WeChat as
        // installed.
        shadowOf(app.getPackageManager()).installPackage(wechat);

        // 新用户：登录页微信登录后去填资料
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ivLoginWechat).performClick();
        assertEquals(RegisterActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
        int uid = UserManager.ins().getUid();
        // Filling nick, portrait and gender on the server and clearing the local user sets up the
        // second login as a returning user with a full profile.
        server.state.user(uid).addProperty("nick", "微信用户");
        server.state.user(uid).addProperty("portrait", "img/w.png");
        server.state.user(uid).addProperty("gender", 1);
        UserManager.clearUserEntity();

        // 同一微信再从引导页登录：同意协议、授权后是同一个用户，资料已全，去首页并登录 IM
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // 后台连不上：登录失败，加载框收起，留在引导页
        Api.reCreateService("http://127.0.0.1:1");
        // The service now points at port 1 on loopback, so the login that follows the agreement
        // fails.
        guide.findViewById(R.id.llLoginWechat).performClick();
        ((AgreementDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_agreement_ok).performClick();
        Intent none = XBTestSupport.settleUntilStarted();
        // The test server URL is restored right after settling and ahead of the asserts, so the
        // retry below reaches it.
        Api.reCreateService(server.url());
        assertNull(none);
        // The latest dialog, the loading one, must be closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The retry does not tap the agreement again and still ends on MainActivity, as the same
        // uid and logged into IM.
        guide.findViewById(R.id.llLoginWechat).performClick();
        Intent next = XBTestSupport.settleUntilStarted();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(uid, UserManager.ins().getUid());
        assertEquals(String.valueOf(uid), TIMManager.getInstance().getLoginUser());
    }
}
