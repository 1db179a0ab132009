/*
 * Checks the main screen: its bottom tabs and their fragments, what it loads and reports at start,
 * and the coupon screen it opens for a new user. It also covers review mode, the floating room
 * panel and the back key. The first test fakes a GPS fix through the shadow LocationManager before
 * MainActivity is built, then reads the reported position from the server's user record. The
 * second test swaps the GlobalConfig singleton for one with review set to 1. The old config goes
 * back in a finally block, so other tests see the original.
 */
package com.jalrevex.xb.ui.activity;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrevex.entity.GlobalConfig;
import com.jalrevex.entity.MultiRoomInfo;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.GlobalConfigManager;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.fragment.DiscoverFragment;
import com.jalrevex.xb.ui.fragment.MessageFragment;
import com.jalrevex.xb.ui.fragment.MineFragment;
import com.jalrevex.xb.ui.fragment.MultiRoomListFragment;
import com.jalrevex.xb.ui.fragment.VideoChatFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void tabsSwitchPagesAndStartLoadsProfileReportsLocationAndOffersCoupons() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800500001", "阿明", 1);
        Application app = RuntimeEnvironment.getApplication();
        // Location permissions are granted and a GPS fix is simulated before MainActivity is
        // built, so the position is already there when it starts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLongitude(120.2);
        here.setLatitude(30.3);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(here);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first activity started after setup is kept and checked at the end as the coupon
        // screen.
        Intent coupon = XBTestSupport.settleUntilStarted();

        RadioGroup tabs = main.findViewById(R.id.lib_tab_menu);
        String[] names = {"首页", "动态", "直播", "消息", "我的"};
        // names and pages are indexed like the tabs, and each tab's fragment is tagged tab plus
        // that index.
        Class<?>[] pages = {VideoChatFragment.class, DiscoverFragment.class, MultiRoomListFragment.class,
                MessageFragment.class, MineFragment.class};
        assertEquals(5, tabs.getChildCount());
        // Tabs are clicked from last to first, ending on the first; after each click, the fragment
        // with that tag must be of the expected class and visible.
        for (int i = 4; i >= 0; i--) {
            RadioButton tab = (RadioButton) tabs.getChildAt(i);
            assertEquals(names[i], tab.getText().toString());
            tab.performClick();
            XBTestSupport.settle();
            assertTrue(pages[i].isInstance(main.getSupportFragmentManager().findFragmentByTag("tab" + i)));
            assertTrue(main.getSupportFragmentManager().findFragmentByTag("tab" + i).isVisible());
        }
        // 直播页照第一版只画它的布局
        View rooms = main.getSupportFragmentManager().findFragmentByTag("tab2").getView();
        assertEquals("直播", ((TextView) ((android.view.ViewGroup) rooms).getChildAt(0)).getText().toString());

        // 自己的资料、账户，上报的位置
        assertEquals(me.getUid(), UserManager.ins().getUserInfoDetail().getUid());
        assertNotNull(UserManager.ins().getAccountInfo());
        // The simulated fix reaches the server as strings: 120.2 as lng and 30.3 as lat.
        assertEquals("120.2", server.state.user(me.getUid()).get("lng").getAsString());
        assertEquals("30.3", server.state.user(me.getUid()).get("lat").getAsString());

        // 新用户有免费通话券：弹出券页，列出可以用券聊天的女主播
        assertEquals(CouponActivity.class.getName(), coupon.getComponent().getClassName());
        CouponActivity couponScreen = Robolectric.buildActivity(CouponActivity.class, coupon).setup().get();
        XBTestSupport.settle();
        // The coupon screen shows 3分钟 (three minutes) and lists 9 anchors; tvJump closes it.
        assertEquals("3分钟", ((TextView) couponScreen.findViewById(R.id.tvCouponNumber)).getText().toString());
        assertEquals(9, ((RecyclerView) couponScreen.findViewById(R.id.rvAnchor)).getAdapter().getItemCount());
        couponScreen.findViewById(R.id.tvJump).performClick();
        XBTestSupport.settle();
        assertTrue(couponScreen.isFinishing());
    }

    @Test
    public void reviewModeDropsDiscoverAndCouponsFloatPanelFollowsAndBackTwiceExits() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800500002", "阿亮", 1);
        // The user is given 5 vouchers, yet in review mode no activity is opened for them.
        server.state.vouchers.put(me.getUid(), 5);
        GlobalConfig before = GlobalConfigManager.getInstance().getGlobalConfig();
        // GlobalConfigManager is shared across tests, so the previous config is saved above and
        // restored in finally.
        GlobalConfigManager.getInstance().setGlobalConfig(new Gson().fromJson("{\"review\":1}", GlobalConfig.class));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Drains started intents until none is left; none may name a component, so no screen
            // such as the coupon page opens.
            for (Intent next = XBTestSupport.settleUntilStarted(); next != null; next = XBTestSupport.settleUntilStarted()) {
                assertNull(next.getComponent());
            }
            RadioGroup tabs = main.findViewById(R.id.lib_tab_menu);
            // Review mode leaves 4 tabs, with the live tab in second place where discover was.
            assertEquals(4, tabs.getChildCount());
            assertEquals("直播", ((RadioButton) tabs.getChildAt(1)).getText().toString());

            // 悬浮面板每秒跟到最上层的页面
            main.getFloatViewManager().setRoomInfo(new Gson().fromJson("{\"room_id\":\"1\"}", MultiRoomInfo.class));
            // The panel is given a room with id 1 and shown on the main screen, where it must
            // appear first.
            main.getFloatViewManager().showLiveRoomPanel(true);
            assertNotNull(main.findViewById(R.id.iv_float_room_close));
            // Opening SearchActivity puts another screen on top; the panel must move onto it
            // within settleUntil and leave the main screen.
            SearchActivity top = Robolectric.buildActivity(SearchActivity.class).setup().get();
            assertTrue(XBTestSupport.settleUntil(() -> top.findViewById(R.id.iv_float_room_close) != null));
            assertNull(main.findViewById(R.id.iv_float_room_close));

            // A single back press does not finish the activity; a second one does.
            main.onBackPressed();
            assertFalse(main.isFinishing());
            main.onBackPressed();
            assertTrue(main.isFinishing());
        } finally {
            GlobalConfigManager.getInstance().setGlobalConfig(before);
        }
    }
}
