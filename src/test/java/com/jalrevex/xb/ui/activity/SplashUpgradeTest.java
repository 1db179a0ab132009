/*
 * Tests the upgrade offer that SplashActivity checks for: offer() puts an upgrade record and its
 * package bytes into the server's state, then builds a splash. With an optional offer, the
 * dialog's left button lets the splash go on to GuideActivity. The right button also goes on, but
 * it starts UpdateService, which downloads the package and opens the system installer. A forced
 * offer only updates and keeps the splash open; if the package is missing, the service shows a
 * toast and opens the url in a browser. An offer of the app's own version code is skipped.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.update.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashUpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer server;
    /**
     * Any bytes would do; the download test compares the saved file with these byte for byte.
     */
    private final byte[] apk = "XB 1.1.8 安装包".getBytes(StandardCharsets.UTF_8);

    @Before
    public void guideSeen() throws Exception {
        server = XBTestSupport.server();
        app.getSharedPreferences(SplashActivity.PREFERENCES_GUIDE, 0).edit()
                .putString(SplashActivity.KEY_GUIDE, SplashActivity.VERSION_GUIDE).commit();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void noUpgrade() {
        // The offer is cleared after each test; offer() sets it again where a test needs one.
        server.state.upgrade = null;
    }

    /** The stand-in offers version versionCode (the app sends 117), its package served at the upgrade's url. */
    private SplashActivity offer(int versionCode, int force) {
        // The files key has no leading slash while the url adds one: 118 gives the key
        // files/apk/xb-118.apk, served at server.url() + "/files/apk/xb-118.apk".
        server.state.files.put("files/apk/xb-" + versionCode + ".apk", apk);
        JsonObject upgrade = new JsonObject();
        upgrade.addProperty("version_code", versionCode);
        upgrade.addProperty("is_force", force);
        upgrade.addProperty("title", "发现新版本");
        upgrade.addProperty("desc", "修复了一些问题");
        upgrade.addProperty("url", server.url() + "/files/apk/xb-" + versionCode + ".apk");
        server.state.upgrade = upgrade;
        // The splash is built only after the offer is in place, so its check sees it.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The UpdateService start the app asked for (the splash starts other services too); null when none. */
    private Intent updateStarted() {
        // Started services are drained in order and non-update ones are discarded, so a later call
        // sees only services started after this one.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(UpdateService.class.getName())) {
                return i;
            }
        }
        return null;
    }

    @Test
    public void optionalUpgradeCancelGoesOnUpdateDownloadsAndInstalls() throws Exception {
        offer(118, 0);
        // The dialog holds the splash, so nothing is started until one of its buttons is pressed.
        assertNull(XBTestSupport.settleUntilStarted());
        assertEquals("发现新版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_title)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
        assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());

        offer(118, 0);
        XBTestSupport.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_right).performClick();
        assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
        // Robolectric only records the service start, so the test builds UpdateService itself with
        // that intent.
        Intent download = updateStarted();

        // 更新服务下载后台的安装包，交给系统安装界面
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        // A one-element array lets the lambda hand back the intent, since a lambda can only
        // capture effectively final locals.
        Intent[] install = new Intent[1];
        assertTrue(XBTestSupport.settleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "update/xb_update.apk").toPath()));
    }

    @Test
    public void optionalUpgradeCancelGoesOnWhenReviewHidesTheGuide() throws Exception {
        // 新装（没看过引导）但审核中：不显示引导页，取消升级照样往下走
        app.getSharedPreferences(SplashActivity.PREFERENCES_GUIDE, 0).edit().clear().commit();
        // The seed config is changed in place and restored in finally, so review 1 does not reach
        // other tests even if an assert fails.
        JsonObject config = server.seed.getAsJsonObject("config");
        config.addProperty("review", 1);
        try {
            offer(118, 0);
            XBTestSupport.settle();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_left).performClick();
            assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
        } finally {
            config.addProperty("review", 0);
        }
    }

    @Test
    public void forcedUpgradeOnlyUpdatesAndNeverLeavesTheSplash() throws Exception {
        SplashActivity splash = offer(119, 1);
        XBTestSupport.settle();
        TextView update = ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        // After the forced update tap, no activity is started and the splash is not finishing.
        assertNull(XBTestSupport.settleUntilStarted());
        Intent download = updateStarted();
        assertNotNull(download);
        assertFalse(splash.isFinishing());

        // 后台没有这个安装包：下载失败，提示并用浏览器打开下载地址
        server.state.files.remove("files/apk/xb-119.apk");
        // The package is removed after the download intent was taken, so the service's fetch finds
        // nothing.
        Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 1);
        Intent[] browser = new Intent[1];
        assertTrue(XBTestSupport.settleUntil(() -> (browser[0] = shadowOf(app).getNextStartedActivity()) != null));
        assertEquals("更新包下载失败，请用浏览器下载", ShadowToast.getTextOfLatestToast());
        assertEquals(server.url() + "/files/apk/xb-119.apk", browser[0].getDataString());
    }

    @Test
    public void theVersionTheAppHasIsNotOffered() throws Exception {
        // 117 is the version the app sends, so no dialog appears and the splash goes straight on.
        offer(117, 1);
        assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
    }
}
