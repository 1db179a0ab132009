/*
 * Checks the anchor settings screen: weekly income totals, the per-minute price list and its edit
 * dialog, and the link to host records. All of these are drawn from records put straight into
 * server.state. The first test turns the signed-in user into an anchor and host by editing
 * server.state and loads the account into UserManager, then builds the screen, settles and reads
 * its views. hasText, findEdit and find walk a view tree depth first, so a dialog's text field can
 * be found without knowing its id.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.jalrevex.entity.AccountInfo;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AnchorSettingsTest {

    /**
     * Builds a two-field record such as {"income":"100","time":now}. The first value is always
     * stored as a string and the second as a number.
     */
    private static JsonObject entry(String k1, Object v1, String k2, long v2) {
        JsonObject o = new JsonObject();
        o.addProperty(k1, String.valueOf(v1));
        o.addProperty(k2, v2);
        return o;
    }

    private static String price(ListView list, int i) {
        // Builds row i afresh with no recycled view, so its text reflects the adapter's current
        // data.
        View row = list.getAdapter().getView(i, null, list);
        return ((TextView) row.findViewById(R.id.tv_service_price)).getText().toString();
    }

    @Test
    public void incomeAndPricesShowAPriceChangesAndHostsSeeTheirRecords() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100041", "主播乙", 2);
        JsonObject user = server.state.user(me.getUid());
        // user_type 1 with a star_info block makes the user an anchor with a price of 60 and an
        // audio price of 30, shown as rows 0 and 1.
        user.addProperty("user_type", 1);
        JsonObject star = new JsonObject();
        star.addProperty("price", 60);
        star.addProperty("audio_price", 30);
        user.add("star_info", star);
        long now = System.currentTimeMillis() / 1000;
        // Two incomes are dated now and one is seven days back. This week should total 100 + 50 =
        // 150 and last week 70.
        server.state.callIncomes.put(me.getUid(), new ArrayList<>(java.util.Arrays.asList(
                entry("income", 100, "time", now), entry("income", 50, "time", now),
                entry("income", 70, "time", now - 7 * 24 * 3600))));
        // This host entry is what sets this user apart from the one in the second test, whose
        // host-records row stays hidden.
        server.state.setBalance(me.getUid(), "host", 1);
        JsonObject record = new JsonObject();
        record.addProperty("room_name", "深夜电台");
        record.addProperty("duration", 3600);
        record.addProperty("income", 200);
        // The record started two hours ago and lasted 3600 seconds; only its room name is checked
        // in the list.
        record.addProperty("start_time", now - 7200);
        server.state.hostRecords.put(me.getUid(), new ArrayList<>(java.util.Collections.singletonList(record)));
        // 我的页面拉取的账户
        UserManager.ins().setAccountInfo(new Gson().fromJson(server.state.accounts.get(me.getUid()), AccountInfo.class));

        AnchorSettingsActivity screen = Robolectric.buildActivity(AnchorSettingsActivity.class).setup().get();
        XBTestSupport.settle();
        assertEquals("150", ((TextView) screen.findViewById(R.id.tv_week_income)).getText().toString());
        assertEquals("70", ((TextView) screen.findViewById(R.id.tv_last_week_income)).getText().toString());
        ListView list = screen.findViewById(R.id.lv_anchor_service_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("60钻/分钟", price(list, 0));
        assertEquals("30钻/分钟", price(list, 1));

        // getView builds a fresh row, and clicking its modify button opens the price dialog, which
        // then becomes the latest dialog.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_service_modify).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(dialog.getWindow().getDecorView())).setText("88");
        // The positive button sends the new price. Row 0 is rebuilt from the adapter afterwards,
        // so it should show 88.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        XBTestSupport.settle();
        assertEquals("修改价格成功", ShadowToast.getTextOfLatestToast());
        assertEquals("88钻/分钟", price(list, 0));
        // The backend's copy changed too, so the price was not only updated on screen.
        assertEquals(88, server.state.user(me.getUid()).getAsJsonObject("star_info").get("price").getAsInt());

        // 价格不对时后台拒绝，列表不变
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_service_modify).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) findEdit(dialog.getWindow().getDecorView())).setText("0");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        XBTestSupport.settle();
        // A price of 0 is refused, and row 1 keeps its old price of 30.
        assertEquals("请输入正确的价格", ShadowToast.getTextOfLatestToast());
        assertEquals("30钻/分钟", price(list, 1));

        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_host).getVisibility());
        screen.findViewById(R.id.ll_host).performClick();
        Intent next = XBTestSupport.settleUntilStarted();
        // The controller is kept so the activity can be recreated at the end of the test.
        org.robolectric.android.controller.ActivityController<HostRecordListActivity> c = Robolectric.buildActivity(HostRecordListActivity.class, next).setup();
        XBTestSupport.settle();
        assertEquals(true, hasText(c.get().getWindow().getDecorView(), "深夜电台"));
        ArrayList<View> titles = new ArrayList<>();
        // findViewsWithText matches any view whose text contains the title. Exactly one match
        // shows the title was not added twice.
        c.get().getWindow().getDecorView().findViewsWithText(titles, "主持记录", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, titles.size());
        // 转屏重建后仍只有一份列表
        assertEquals(1, c.recreate().get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void nonAnchorsAreRefusedAndNonHostsSeeNoHostRecords() throws Exception {
        BackendServer server = XBTestSupport.server();
        LoginData me = XBTestSupport.signIn("13800100042", "路人", 1);
        UserManager.ins().setAccountInfo(new Gson().fromJson(server.state.accounts.get(me.getUid()), AccountInfo.class));
        AnchorSettingsActivity screen = Robolectric.buildActivity(AnchorSettingsActivity.class).setup().get();
        XBTestSupport.settle();
        assertEquals(View.GONE, screen.findViewById(R.id.ll_host).getVisibility());
        // Requests sent straight to the backend by a non-anchor get 403, both for reading settings
        // and for changing a price.
        assertEquals(403, XBTestSupport.call(me, "anchor/settings").get("code").getAsInt());
        assertEquals(403, XBTestSupport.call(me, "anchor/service_price", "id", 1, "price", 10).get("code").getAsInt());
    }

    /**
     * Depth-first search for a TextView whose whole text equals text, stopping at the first match.
     * Subclasses of TextView, such as Button and EditText, match too.
     */
    static boolean hasText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (hasText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the first EditText in depth-first order, or null when there is none.
     */
    static View findEdit(View root) {
        return find(root, EditText.class);
    }

    /**
     * Preorder search that checks root before its children and goes through children in index
     * order. It returns the first view that is an instance of type, or null when none is.
     */
    static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
