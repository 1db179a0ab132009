/*
 * Tests the last tab of MainActivity, the user's own page. It covers profile and relation counts,
 * wallet balances, which of the become-anchor and anchor-settings entries appear, and which screen
 * each entry opens with which extras. Follows, balances and user_type are set on the server before
 * mine() builds the activity, so the first load reads them.
 */
package com.jalrevex.xb.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.AnchorSettingsActivity;
import com.jalrevex.xb.ui.activity.DynamicUserActivity;
import com.jalrevex.xb.ui.activity.IncomeActivity;
import com.jalrevex.xb.ui.activity.RechargeActivity;
import com.jalrevex.xb.ui.activity.ShareActivity;
import com.jalrevex.xb.ui.activity.TaskActivity;
import com.jalrevex.xb.ui.activity.EditProfileActivity;
import com.jalrevex.xb.ui.activity.MainActivity;
import com.jalrevex.xb.ui.activity.MakeupActivity;
import com.jalrevex.xb.ui.activity.RelationUserActivity;
import com.jalrevex.xb.ui.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    /**
     * Activity from the latest mine() call.
     */
    private MainActivity main;

    /**
     * Builds MainActivity, taps the last tab and returns that tab's fragment view. This relies on
     * fragments being tagged "tab" plus their index, so with five tabs the view comes from "tab4".
     */
    private View mine() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        XBTestSupport.settle();
        RadioGroup tabs = main.findViewById(R.id.lib_tab_menu);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        XBTestSupport.settle();
        return main.getSupportFragmentManager().findFragmentByTag("tab" + (tabs.getChildCount() - 1)).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Drains earlier intents, taps the view with the given id and returns the intent it starts, or
     * null if it starts none.
     */
    private Intent click(View root, int id) {
        while (XBTestSupport.settleUntilStarted() != null) {
            // 之前打开的页面不算
        }
        root.findViewById(id).performClick();
        return XBTestSupport.settleUntilStarted();
    }

    @Test
    public void showsProfileCountsAndWalletAndOpensEachEntry() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100001", "小明", 1);
        server.state.follows(me.getUid()).add(20001);
        // User 20002 following me makes the fans count 1, while my own follow of 20001 makes the
        // follow count 1.
        server.state.follows(20002).add(me.getUid());
        server.state.setBalance(me.getUid(), "coin", 120);
        server.state.setBalance(me.getUid(), "money", 3550);

        View root = mine();
        assertEquals("小明", text(root, R.id.tvNickName));
        assertEquals("UID: " + me.getUid(), text(root, R.id.tvUid));
        assertEquals("1", text(root, R.id.tvFollowNum));
        assertEquals("1", text(root, R.id.tvFansNum));
        assertEquals("120", text(root, R.id.tvDiamondCount));
        // Money is stored in hundredths, so 3550 shows as 35.50, while coin shows as stored.
        assertEquals("35.50", text(root, R.id.tvMoneyCount));
        // 普通用户：申请成为主播，没有主播设置
        assertEquals(View.VISIBLE, root.findViewById(R.id.llBecomeAnchor).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ll_anchor_settings).getVisibility());

        Intent edit = click(root, R.id.llInfo);
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        // Both entries open the edit screen: type 1 for the profile and type 2 for the
        // become-anchor form.
        assertEquals(1, edit.getIntExtra(EditProfileActivity.KEY_EDIT_TYPE, 0));
        assertEquals(2, click(root, R.id.llBecomeAnchor).getIntExtra(EditProfileActivity.KEY_EDIT_TYPE, 0));
        assertEquals(RelationUserActivity.class.getName(), click(root, R.id.fansArea).getComponent().getClassName());
        assertEquals(MakeupActivity.class.getName(), click(root, R.id.llMakeup).getComponent().getClassName());
        assertEquals(SettingsActivity.class.getName(), click(root, R.id.llSettings).getComponent().getClassName());
        // Each id is paired with the screen at the same index, so both arrays must stay the same
        // length and order.
        int[] ids = {R.id.followArea, R.id.publishArea, R.id.llPurse, R.id.llMoney, R.id.llShare, R.id.llTask};
        Class<?>[] screens = {RelationUserActivity.class, DynamicUserActivity.class, RechargeActivity.class,
                IncomeActivity.class, ShareActivity.class, TaskActivity.class};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(screens[i].getName(), click(root, ids[i]).getComponent().getClassName());
        }
    }

    @Test
    public void anAnchorGetsAnchorSettingsInsteadOfBecomeAnchor() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100002", "主播甲", 2);
        // Setting user_type to 1 on the server makes the page treat this user as an anchor.
        server.state.user(me.getUid()).addProperty("user_type", 1);
        View root = mine();
        assertEquals(View.GONE, root.findViewById(R.id.llBecomeAnchor).getVisibility());
        // An anchor sees the busy switch and anchor settings but no become-anchor entry.
        assertEquals(View.VISIBLE, root.findViewById(R.id.llBusy).getVisibility());
        assertEquals(AnchorSettingsActivity.class.getName(), click(root, R.id.ll_anchor_settings).getComponent().getClassName());
    }
}
