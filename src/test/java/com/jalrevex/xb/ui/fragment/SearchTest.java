/*
 * Signs in, opens SearchActivity and runs searches through a helper that types the keyword, taps
 * search, settles, and then lays out the list. Searching by nick or by id each yields one user
 * row, and tapping that row starts UserDetailActivity. A blank query must not reach the server,
 * which is checked with the BackendServer hit count for user/search.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.SearchActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private SearchActivity screen;

    private RecyclerView search(String keyword) {
        ((EditText) screen.findViewById(R.id.et_search_key)).setText(keyword);
        screen.findViewById(R.id.tv_search).performClick();
        XBTestSupport.settle();
        RecyclerView rv = screen.findViewById(R.id.lib_recycler_view);
        // The explicit measure and layout at 480x800 bind view holders, so
        // findViewHolderForAdapterPosition has rows to return.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    @Test
    public void typedNickOrIdListsMatchingUsersAndEmptyQueryShowsNothing() throws Exception {
        BackendServer server = XBTestSupport.server();
        XBTestSupport.signIn("13800500031", "搜索君", 1);
        screen = Robolectric.buildActivity(SearchActivity.class).setup().get();
        XBTestSupport.settle();

        RecyclerView rv = search("朵朵");
        // 列表前有刷新位和头部两行，最后是加载状态行
        assertEquals(1 + 3, rv.getAdapter().getItemCount());
        View row = rv.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("朵朵", ((TextView) row.findViewById(R.id.tv_user_nick)).getText().toString());

        rv = search("20005");
        assertEquals(1 + 3, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent profile = XBTestSupport.settleUntilStarted();
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());

        // The count before the blank search defaults to 0 if user/search was never called. An
        // equal count afterward shows no request was sent.
        int asked = server.hits.getOrDefault("user/search", 0);
        rv = search("  ");
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals(asked, (int) server.hits.getOrDefault("user/search", 0));

        // A query with no match leaves only the three fixed rows.
        assertEquals(3, search("没有这个人").getAdapter().getItemCount());
    }
}
