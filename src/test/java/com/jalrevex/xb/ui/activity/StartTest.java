/*
 * Runs the launch screen against the local backend. On a first launch it shows guide pages whose
 * last page has a start button leading to GuideActivity, and a second launch goes straight there.
 * The second test stops the backend before launch, checks the connection-failure dialog and its
 * retry button, and restarts the server in a finally block.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstLaunchShowsGuidePagesThenGuideScreenAndASecondStartSkipsThem() throws Exception {
        // The splash screen talks to the backend while it starts, so the server must be up before
        // the activity is built.
        XBTestSupport.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Null means the splash did not move on by itself; on a first launch it waits on the guide
        // pages.
        assertNull(XBTestSupport.settleUntilStarted());
        ViewPager pages = splash.findViewById(R.id.vp_guide);
        // Jumps to the last page without animation because the start button is checked there; the
        // settle after it lets the pager finish before the click.
        pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
        XBTestSupport.settle();
        splash.findViewById(R.id.tv_guide_start).performClick();
        Intent next = XBTestSupport.settleUntilStarted();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        assertNotNull(guide.findViewById(R.id.llLoginPhone));
        assertNotNull(guide.findViewById(R.id.llLoginWechat));
        assertTrue(((TextView) guide.findViewById(R.id.tvAgreement)).getText().toString().contains("用户协议"));

        // This launch sees the state left by the first one, so it starts GuideActivity with no
        // click and no guide pages.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(GuideActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
    }

    @Test
    public void unreachableServerOffersRetryThatGoesOnOnceItIsUp() throws Exception {
        BackendServer server = XBTestSupport.server();
        // Stopping before the build makes the splash's first request fail, which is what raises
        // the dialog.
        server.stop();
        SplashActivity splash;
        try {
            splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertNull(XBTestSupport.settleUntilStarted());
        } finally {
            // The restart sits in finally so a failed assertion cannot leave the server down for
            // later tests; the retry click below also needs it back up.
            server.restart();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("连接失败", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        TextView retry = dialog.findViewById(R.id.btn_confirm);
        assertEquals("立即重试", retry.getText().toString());
        retry.performClick();
        XBTestSupport.settle();
        // Once the retry reaches the server, the splash carries on to the guide pages as on a
        // normal first launch.
        assertNotNull(splash.findViewById(R.id.vp_guide));
    }
}
