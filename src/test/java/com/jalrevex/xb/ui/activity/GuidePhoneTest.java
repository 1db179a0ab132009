/*
 * Tests the guide screen's phone-login entry and its agreement link. A tap on the phone entry
 * first shows an agreement dialog, and acceptance is saved in shared preferences. Next comes a
 * runtime permission request made through the CheckPermission fragment, and only after that does
 * LoginActivity start. Once both are done, the same tap goes straight to login. The link test
 * opens the web view screen and reads the served page over HTTP.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;

import com.biaoqing.lib.activity.MyWebViewActivity;
import com.example.captain_miao.grantap.CheckPermission;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.view.dialog.AgreementDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuidePhoneTest {

    @Test
    public void phoneAsksAgreementThenPermissionsThenOpensLogin() throws Exception {
        XBTestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();

        // 拒绝协议：留在引导页
        guide.findViewById(R.id.llLoginPhone).performClick();
        // The tap shows an AgreementDialog; cancelling it closes the dialog and starts nothing.
        AgreementDialog dialog = (AgreementDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_agreement_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(XBTestSupport.settleUntilStarted());

        // 同意协议：记下，再申请权限；授权后打开登录页
        guide.findViewById(R.id.llLoginPhone).performClick();
        ((AgreementDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.btn_agreement_ok).performClick();
        // 系统的权限申请页列出代码申请的两个权限
        Intent request = XBTestSupport.settleUntilStarted();
        // Acceptance is stored before the permission request is made.
        assertTrue(app.getSharedPreferences(GuideActivity.PREFERENCES_AGREEMENT, 0).getBoolean(GuideActivity.KEY_AGREEMENT, false));
        // Robolectric records the permission request as a started intent, and the requested names
        // are read from its extra.
        String[] asked = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(Arrays.asList(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE), Arrays.asList(asked));
        // 用户允许
        shadowOf(app).grantPermissions(asked);
        // Granting in the shadow app does not notify the code, so the library's request fragment,
        // found by its class-name tag, receives the result directly with both grants set to
        // PERMISSION_GRANTED.
        Fragment requester = guide.getFragmentManager().findFragmentByTag(CheckPermission.RequestFragment.class.getName());
        requester.onRequestPermissionsResult(0x4750, asked, new int[]{0, 0});
        assertEquals(LoginActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());

        // 已同意、已授权：直接打开登录页
        guide.findViewById(R.id.llLoginPhone).performClick();
        // With agreement saved and permissions granted, neither the dialog nor a request appears.
        assertEquals(LoginActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
    }

    @Test
    public void agreementLinkOpensTheTermsPageTheStandInServes() throws Exception {
        XBTestSupport.server();
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        guide.findViewById(R.id.tvAgreement).performClick();
        Intent web = XBTestSupport.settleUntilStarted();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("url");
        // The url extra points at the agreement page, which is then fetched and must contain the
        // title text.
        assertTrue(url.endsWith("/agreement_xuetu.html"));
        try (Scanner page = new Scanner(new URL(url).openStream(), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole stream as one token.
            assertTrue(page.useDelimiter("\\A").next().contains("用户协议及隐私策略"));
        }
    }
}
