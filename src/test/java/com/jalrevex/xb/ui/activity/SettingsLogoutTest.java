/*
 * Signs a user in, logs the IM SDK in and binds the push alias, then drives SettingsActivity. The
 * agreement entry opens MyWebViewActivity on the terms URL. The exit entry asks for confirmation:
 * declining keeps the user, while confirming clears the local uid, the IM login user and the push
 * alias, and starts GuideActivity in a cleared task. A later splash start, with the guide marked
 * as seen, still goes to GuideActivity because no one is signed in.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;

import com.biaoqing.lib.activity.MyWebViewActivity;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.http.Api;
import com.jalrevex.xb.manager.TUIKitManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.push.OfflinePushUtil;
import com.jalrevex.xb.view.dialog.XBAlertDialog;
import com.tencent.imsdk.TIMManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsLogoutTest {

    @Test
    public void termsPageThenLogoutAsksSignsOutAndLaterStartsShowTheGuide() throws Exception {
        XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100011", "阿退", 1);
        // 主页登录 IM 并绑定推送别名
        TUIKitManager.ins().login(String.valueOf(me.getUid()), me.getTls_usersig(), null);
        // Settling lets the IM login finish before the push token is saved, so both asserts below
        // see the signed-in uid.
        XBTestSupport.settle();
        OfflinePushUtil.saveTokenToTIM(RuntimeEnvironment.getApplication());
        // Checking the bound values first means the cleared values at the end prove that logout
        // removed them.
        assertEquals(String.valueOf(me.getUid()), TIMManager.getInstance().getLoginUser());
        assertEquals(String.valueOf(me.getUid()), JPushInterface.getAlias());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tvAgreement).performClick();
        Intent terms = XBTestSupport.settleUntilStarted();
        assertEquals(MyWebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(Api.URL_HOST + "/agreement_xuetu.html", terms.getStringExtra("url"));

        settings.findViewById(R.id.llExit).performClick();
        XBAlertDialog dialog = (XBAlertDialog) ShadowDialog.getLatestDialog();
        // The left button declines, so the uid must be unchanged; a second tap on exit opens a new
        // dialog whose right button confirms.
        dialog.findViewById(R.id.btn_dialog_left).performClick();
        assertEquals(me.getUid(), UserManager.ins().getUid());
        settings.findViewById(R.id.llExit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        Intent guide = XBTestSupport.settleUntilStarted();
        assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
        assertTrue((guide.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(settings.isFinishing());
        assertEquals(0, UserManager.ins().getUid());
        // A null and an empty IM login user both count as logged out here.
        assertEquals("", TIMManager.getInstance().getLoginUser() == null ? "" : TIMManager.getInstance().getLoginUser());
        assertTrue(JPushInterface.getAlias() == null || JPushInterface.getAlias().isEmpty());

        // 再次启动（引导页已看过）：未登录，去 GuideActivity 而不是主页
        RuntimeEnvironment.getApplication().getSharedPreferences(SplashActivity.PREFERENCES_GUIDE, 0).edit()
                .putString(SplashActivity.KEY_GUIDE, SplashActivity.VERSION_GUIDE).commit();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
    }

}
