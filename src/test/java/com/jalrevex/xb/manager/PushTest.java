/*
 * Checks how push registration ties into login and logout on a given phone maker. Each test sets
 * the manufacturer with ShadowBuild and reruns XBApplication.onCreate so the app registers with
 * push services for that maker. It then signs in through the real login screen with loginByPhone
 * and checks what the IM SDK and the push SDKs hold afterwards. The second test goes on to log out
 * from SettingsActivity through its confirm dialog.
 */
package com.jalrevex.xb.manager;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.EditText;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBApplication;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.LoginActivity;
import com.jalrevex.xb.ui.activity.SettingsActivity;
import com.jalrevex.xb.ui.activity.SplashActivity;
import com.jalrevex.xb.ui.activity.GuideActivity;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.imsdk.TIMManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /** A user with a profile logs in from the login screen; their uid. */
    private static String loginByPhone(BackendServer server, String phone) {
        // The backend gets a user with a profile for this phone first, so the login below lands on
        // an existing account. Its uid comes back as a string so it can be compared with the IM
        // login user.
        String uid = server.state.signedUp(phone, "推送", 1).get("uid").getAsString();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.btn_send_verif).performClick();
        // Settling lets the code request finish, so server.state.codeFor has a code for this phone
        // when it is typed in.
        XBTestSupport.settle();
        ((EditText) login.findViewById(R.id.etVerifyCode)).setText(server.state.codeFor(phone));
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for the screen the login starts. By then the IM login and the push token hand-off
        // are expected to have run.
        XBTestSupport.settleUntilStarted();
        return uid;
    }

    @Test
    public void huaweiTokenAskedForAtTheSplashReachesImAfterLogin() throws Exception {
        BackendServer server = XBTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        ShadowBuild.setManufacturer("HUAWEI");
        PackageInfo hmsCore = new PackageInfo();
        hmsCore.packageName = "com.huawei.hwid";
        hmsCore.applicationInfo = new ApplicationInfo();
        hmsCore.applicationInfo.packageName = hmsCore.packageName;
        // Installing a package named com.huawei.hwid makes the package manager report it as
        // installed, alongside the HUAWEI manufacturer set above.
        shadowOf(app.getPackageManager()).installPackage(hmsCore);
        ((XBApplication) app).onCreate();
        // The splash screen is opened before any login, so the token is asked for while no user is
        // signed in.
        Robolectric.buildActivity(SplashActivity.class).setup();
        XBTestSupport.settle();

        String uid = loginByPhone(server, "13900001202");
        assertEquals(uid, TIMManager.getInstance().getLoginUser());
        // The expected token is the name-based UUID of "hms:" plus the app's package name, written
        // as 32 hex digits with the dashes removed.
        assertEquals(UUID.nameUUIDFromBytes(("hms:" + app.getPackageName()).getBytes()).toString().replace("-", ""),
                TIMManager.getInstance().getOfflinePushToken().getToken());
    }

    @Test
    public void oppoTokenReachesImAfterLoginAndLogoutDropsTheAlias() throws Exception {
        BackendServer server = XBTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // 应用在 OPPO 手机上启动：各家推送注册
        ShadowBuild.setManufacturer("OPPO");
        ((XBApplication) app).onCreate();
        // JPush must have a registration ID right after onCreate, before any login.
        assertFalse(JPushInterface.getRegistrationID(app).isEmpty());
        // The OPPO SDK's register ID is read now so it can be matched against the token IM holds
        // after login.
        String regId = com.heytap.mcssdk.PushManager.getInstance().getRegisterID();

        // 手机号登录：IM 登录后拿到厂商 token，推送别名绑到 uid
        String uid = loginByPhone(server, "13900001201");
        assertEquals(uid, TIMManager.getInstance().getLoginUser());
        assertEquals(regId, TIMManager.getInstance().getOfflinePushToken().getToken());
        // Both push services bind the uid, JPush as its alias and XG as its account.
        assertEquals(uid, JPushInterface.getAlias());
        assertEquals(uid, XGPushManager.getAccount());

        // 设置里退出登录：别名删掉，IM 退出，回到引导页
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.llExit).performClick();
        XBTestSupport.settle();
        // The right button of the confirm dialog carries out the logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
        // After logout the JPush alias and the IM login user are empty strings, while the XG
        // account is null.
        assertEquals("", JPushInterface.getAlias());
        assertNull(XGPushManager.getAccount());
        assertEquals("", TIMManager.getInstance().getLoginUser());
    }
}
