/*
 * Tests the home tab of MainActivity against a freshly seeded backend. Each ViewPager page holds a
 * container fragment whose child AnchorListFragment lists anchors, read through its private
 * mAdapter by reflection. One long test walks the follow, newcomer, recommended and other lists.
 * It then checks refresh, paging, the gender switch, the single or double column switch, the
 * notification prompt, banner and room-card taps, and a row tap to a profile. Notifications are
 * turned off and camera and audio permissions granted before MainActivity is built, so the screen
 * starts in the state the asserts expect.
 */
package com.jalrevex.xb.ui.fragment;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biaoqing.lib.activity.MyWebViewActivity;
import com.biaoqing.lib.base.BaseRecyclerAdapter;
import com.biaoqing.lib.widget.HeaderRecyclerView;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.MainActivity;
import com.jalrevex.xb.ui.activity.MultiRoomActivity;
import com.jalrevex.xb.ui.activity.RankActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.adapter.AnchorFragmentPagerAdapter;
import com.jalrevex.xb.ui.adapter.AnchorListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {

    /**
     * Set once the home fragment exists; page() reads it, so it must be set before any page is
     * looked up.
     */
    private ViewPager pager;

    /**
     * Looks up the container for tab i through the pager adapter, then its list fragment in the
     * container's child fragment manager under fl_anchor_list_container.
     */
    private AnchorListFragment page(int i) {
        AnchorListContainerFragment c = (AnchorListContainerFragment) ((AnchorFragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return (AnchorListFragment) c.getChildFragmentManager().findFragmentById(R.id.fl_anchor_list_container);
    }

    private static BaseRecyclerAdapter<AnchorEntity> adapter(AnchorListFragment f) {
        // Reads the private field mAdapter by name; renaming that field breaks these tests when
        // they run, not when they compile.
        return ReflectionHelpers.getField(f, "mAdapter");
    }

    private static List<Integer> uids(AnchorListFragment f) {
        List<Integer> uids = new ArrayList<>();
        for (AnchorEntity a : adapter(f).getList()) {
            uids.add(a.getUid());
        }
        return uids;
    }

    /**
     * Measures and lays out the list at 480 by 800 so RecyclerView creates holders; without this,
     * scrollBy and findViewHolderForAdapterPosition have no children to work with.
     */
    private static RecyclerView laidOut(AnchorListFragment f) {
        RecyclerView rv = f.getView().findViewById(R.id.lib_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void eachTabLoadsItsListPagesSwitchesAndOpens() throws Exception {
        BackendServer server = XBTestSupport.freshServer();
        LoginData me = XBTestSupport.signIn("13800500021", "列表君", 1);
        // The newcomer signs up during the test and is expected first on the newcomer page.
        int newcomer = server.state.signedUp("13800500022", "新来的", 2).get("uid").getAsInt();
        // Following 20005 on the server makes it the only entry on the follow page.
        server.state.follows(me.getUid()).add(20005);
        UserManager.ins().setLocation("成都", "104.07", "30.67");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setNotificationsEnabled(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XBTestSupport.settle();
        View home = main.getSupportFragmentManager().findFragmentByTag("tab0").getView();
        pager = home.findViewById(R.id.viewpager);
        // The pager opens on page 2, the recommended list.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tvGenderSwitch).getVisibility());

        assertEquals(Arrays.asList(20005), uids(page(0)));
        assertEquals(newcomer, (int) uids(page(1)).get(0));
        List<AnchorEntity> recommend = adapter(page(2)).getList();
        // The first recommended page holds ten anchors, all of gender 2.
        assertEquals(10, recommend.size());
        for (AnchorEntity a : recommend) {
            assertEquals(2, a.getGender());
        }
        assertEquals(20004, (int) uids(page(3)).get(0));
        // Compared as sets because only membership, not order, is expected.
        assertEquals(new HashSet<>(Arrays.asList(20002, 20005, 20008, 20011, 20013)), new HashSet<>(uids(page(5))));

        // 下拉刷新：新关注的人出现在关注页
        server.state.follows(me.getUid()).add(0, 20010);
        ((HeaderRecyclerView) page(0).getView().findViewById(R.id.lib_recycler_view)).setRefreshing(true);
        XBTestSupport.settle();
        assertEquals(new HashSet<>(Arrays.asList(20010, 20005)), new HashSet<>(uids(page(0))));

        // 滑到底加载下一页
        laidOut(page(2)).scrollBy(0, 100000);
        XBTestSupport.settle();
        assertEquals(11, adapter(page(2)).getList().size());

        // 换性别：推荐页改列男主播
        home.findViewById(R.id.llGenderSwitch).performClick();
        XBTestSupport.settle();
        // After the switch, the label offers to switch back, and the recommended page lists the
        // two anchors of the other gender.
        assertEquals("看女生", ((TextView) home.findViewById(R.id.tvGenderSwitch)).getText().toString());
        assertEquals(new HashSet<>(Arrays.asList(20003, 20013)), new HashSet<>(uids(page(2))));

        // 单列/双列
        RecyclerView rv = page(2).getView().findViewById(R.id.lib_recycler_view);
        assertTrue(rv.getLayoutManager() instanceof GridLayoutManager);
        // No settle follows the click, since the adapter is swapped to AnchorListAdapter with the
        // same two entries and the layout manager is changed at once.
        home.findViewById(R.id.iv_layout).performClick();
        assertTrue(adapter(page(2)) instanceof AnchorListAdapter);
        assertEquals(2, adapter(page(2)).getList().size());
        assertTrue(!(rv.getLayoutManager() instanceof GridLayoutManager));

        // 通知关着时的提示去设置
        assertEquals(View.VISIBLE, home.findViewById(R.id.llNotification).getVisibility());
        // Drains intents opened earlier, so the one read after the tap is the settings intent.
        while (XBTestSupport.settleUntilStarted() != null) {
            // 之前打开的页面（免费券）不算
        }
        home.findViewById(R.id.tvNotifyOpen).performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, XBTestSupport.settleUntilStarted().getAction());

        // 横幅：排行榜、网页
        ViewGroup header = ((HeaderRecyclerView) page(2).getView().findViewById(R.id.lib_recycler_view)).getHeaderContainer();
        // The banner's first child holds its pages: page 0 opens the rank screen and page 1 opens
        // a web page whose url ends with the banner path.
        ViewGroup banner = (ViewGroup) ((ViewGroup) header.findViewById(R.id.banner)).getChildAt(0);
        banner.getChildAt(0).performClick();
        assertEquals(RankActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());
        banner.getChildAt(1).performClick();
        Intent web = XBTestSupport.settleUntilStarted();
        assertEquals(MyWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/banner/activity.html"));

        // 房间卡片进房间
        header.getChildAt(1).performClick();
        // Child 1 of the list header is the room card, and its tap starts MultiRoomActivity.
        assertEquals(MultiRoomActivity.class.getName(), XBTestSupport.settleUntilStarted().getComponent().getClassName());

        // 点一行进主页
        RecyclerView list = laidOut(page(2));
        // The list is laid out again because the adapter changed; adapter position 2 is the first
        // anchor of the list, as the extra's uid shows.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent profile = XBTestSupport.settleUntilStarted();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(uids(page(2)).get(0).intValue(), ((AnchorEntity) profile.getSerializableExtra("user")).getUid());
    }
}
