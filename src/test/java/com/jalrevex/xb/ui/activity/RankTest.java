package com.jalrevex.xb.ui.activity;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalrevex.entity.response.LoginData;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /** The row of the list showing nick, laid out; null when there is none. */
    private static View row(View page, String nick) {
        RecyclerView rv = page.findViewById(R.id.lib_recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 4000);
        for (int i = 2; i < rv.getAdapter().getItemCount() - 1; i++) {
            View v = rv.findViewHolderForAdapterPosition(i).itemView;
            if (nick.equals(((TextView) v.findViewById(R.id.tv_rank_nick)).getText().toString())) {
                return v;
            }
        }
        return null;
    }

    private static String score(View row) {
        return ((TextView) row.findViewById(R.id.tv_rank_score)).getText().toString();
    }

    @Test
    public void charmAndRichListsAndOneUsersIntimacyShowWhatGiftsGave() throws Exception {
        BackendServer server = XBTestSupport.server();
        Gson gson = new Gson();
        LoginData giver = gson.fromJson(server.state.signedUp("13800500041", "榜一大哥", 1), LoginData.class);
        LoginData star = gson.fromJson(server.state.signedUp("13800500042", "榜上明星", 2), LoginData.class);
        server.state.setBalance(giver.getUid(), "coin", 100000);
        // 520 钻的礼物送 3 个
        XBTestSupport.call(giver, "live/send_gift", "room_id", "1", "target_uids", star.getUid(), "gift_id", 4, "count", 3, "is_bag", 0);
        XBTestSupport.signIn("13800500043", "看榜的", 1);

        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        XBTestSupport.settle();
        ViewPager pager = rank.findViewById(R.id.vpRank);
        ViewGroup tabs = (ViewGroup) ((ViewGroup) rank.findViewById(R.id.tabRank)).getChildAt(0);
        assertEquals("魅力榜", ((TextView) tabs.getChildAt(0)).getText().toString());
        View charm = rank.getSupportFragmentManager().getFragments().get(0).getView();
        assertEquals("魅力值 1560", score(row(charm, "榜上明星")));

        tabs.getChildAt(1).performClick();
        XBTestSupport.settle();
        assertEquals(1, pager.getCurrentItem());
        View rich = rank.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("贡献值 1560", score(row(rich, "榜一大哥")));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntimacyActivity.class).putExtra(IntimacyActivity.KEY_UID, star.getUid());
        org.robolectric.android.controller.ActivityController<IntimacyActivity> c = Robolectric.buildActivity(IntimacyActivity.class, intent).setup();
        XBTestSupport.settle();
        View list = c.get().getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
        assertEquals("亲密度 1560", score(row(list, "榜一大哥")));
        assertNotNull(row(list, "榜一大哥"));

        // 转屏重建后仍只有一份亲密榜
        IntimacyActivity intimacy = c.recreate().get();
        XBTestSupport.settle();
        int lists = 0;
        for (android.support.v4.app.Fragment f : intimacy.getSupportFragmentManager().getFragments()) {
            lists += f.getId() == R.id.rlContainer ? 1 : 0;
        }
        assertEquals(1, lists);
        list = intimacy.getSupportFragmentManager().findFragmentById(R.id.rlContainer).getView();
        assertEquals("亲密度 1560", score(row(list, "榜一大哥")));
    }
}
