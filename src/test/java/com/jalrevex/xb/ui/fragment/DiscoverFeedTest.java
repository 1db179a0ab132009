/*
 * Tests the discover feed built by PostsClient.discover(), using the backend's seeded posts and
 * posts that a second client publishes during the test. It checks how each kind of post is drawn:
 * one image, an image grid, a video, or a titled text. It also checks where each tap on a row goes
 * and with which extras, that refresh and scrolling load pages, and that each shown post counts
 * one view. Likes must toggle, and another user's post must offer a report action. Rows are looked
 * up by their text through PostsClient.row, or by position through holder.
 */
package com.jalrevex.xb.ui.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.biaoqing.lib.widget.HeaderRecyclerView;
import com.jalrevex.entity.AnchorEntity;
import com.jalrevex.xb.PostsClient;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.manager.UserManager;
import com.jalrevex.xb.server.BackendServer;
import com.jalrevex.xb.ui.activity.DynamicDetailActivity;
import com.jalrevex.xb.ui.activity.DynamicPublicActivity;
import com.jalrevex.xb.ui.activity.DynamicTopicDetailActivity;
import com.jalrevex.xb.ui.activity.DynamicUserActivity;
import com.jalrevex.xb.ui.activity.UserDetailActivity;
import com.jalrevex.xb.ui.activity.WebImageViewActivity;
import com.jalrevex.xb.ui.activity.WebVideoViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.jalrevex.xb.PostsClient.row;
import static com.jalrevex.xb.PostsClient.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DiscoverFeedTest {

    /**
     * Root of the discover screen from the latest feed() call; tests read its publish button from
     * here.
     */
    private View discover;

    /**
     * Builds a new discover screen on each call and stores its root in discover, so discover is
     * only valid after feed() has run.
     */
    private HeaderRecyclerView feed() {
        discover = PostsClient.discover();
        return discover.findViewById(R.id.lib_recycler_view);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Drains intents started by earlier actions, so the intent returned after the click belongs to
     * this click alone; it is null if the click starts nothing.
     */
    private static Intent click(View view) {
        while (XBTestSupport.settleUntilStarted() != null) {
            // 之前打开的页面不算
        }
        view.performClick();
        return XBTestSupport.settleUntilStarted();
    }

    @Test
    public void feedShowsTextImageAndVideoPostsWithTimeAndDistance() throws Exception {
        XBTestSupport.freshServer();
        XBTestSupport.signIn("13800600001", "阿文", 1);
        // The viewer's location must be set before the feed is built, because each row's distance
        // is measured from it.
        UserManager.ins().setLocation("上海", "121.47", "31.23");
        HeaderRecyclerView feed = feed();
        assertEquals(View.VISIBLE, discover.findViewById(R.id.iv_dynamic_public).getVisibility());

        View single = row(feed, R.id.tv_text, "新买的裙子好看吗");
        assertEquals("小鹿", text(single, R.id.tv_nick));
        // 种子里 10 分钟前发的（测试跑得久时会更久一点）
        assertTrue(text(single, R.id.tv_time).matches("\\d+(分钟|小时)前"));
        assertEquals("#今日穿搭#", text(single, R.id.tv_label));
        // 杭州到上海约 165km
        String place = text(single, R.id.tv_location);
        // Passing place as the message shows the actual text on failure; the pattern accepts 150
        // to 179 km around the expected 165 km, so small differences in rounding pass.
        assertTrue(place, place.matches("杭州 1[5-7]\\dkm"));
        assertEquals(View.VISIBLE, single.findViewById(R.id.iv_single).getVisibility());
        assertEquals(View.GONE, single.findViewById(R.id.gv_images).getVisibility());
        // The comment count of the seeded post is drawn as plain text.
        assertEquals("2", text(single, R.id.tv_comment));
        // 主播有认证标记
        assertEquals(View.VISIBLE, single.findViewById(R.id.tv_identify).getVisibility());

        View grid = row(feed, R.id.tv_text, "今天的早餐");
        assertEquals(View.GONE, grid.findViewById(R.id.iv_single).getVisibility());
        // A post with several images hides the single-image view and fills the grid, here with
        // three cells.
        assertEquals(3, ((GridView) grid.findViewById(R.id.gv_images)).getAdapter().getCount());
        assertEquals("3天前", text(grid, R.id.tv_time));

        View video = row(feed, R.id.tv_text, "海边的日落");
        assertEquals(View.VISIBLE, video.findViewById(R.id.rl_video).getVisibility());
        assertEquals("实时拍摄", text(video, R.id.tv_source));
        // Only the suffix is checked because the play count in front of it can change.
        assertTrue(text(video, R.id.tv_read).endsWith("播放"));
        // The source label follows each video post's recorded source: live capture for one, album
        // for the other.
        assertEquals("相册来源", text(row(feed, R.id.tv_text, "随手拍"), R.id.tv_source));

        // A text-only post shows its title and hides the video block.
        View plain = row(feed, R.id.tv_text, "有没有推荐的地方");
        assertEquals("周末去哪儿", text(plain, R.id.tv_title));
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tv_title).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.rl_video).getVisibility());
    }

    @Test
    public void rowOpensProfileImagesVideoTopicDetailAndPublish() throws Exception {
        XBTestSupport.freshServer();
        XBTestSupport.signIn("13800600002", "阿文", 1);
        HeaderRecyclerView feed = feed();

        View single = row(feed, R.id.tv_text, "新买的裙子好看吗");
        Intent profile = click(single.findViewById(R.id.civ_avatar));
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        // 20001 is the author of the seeded post, passed whole as an AnchorEntity extra.
        assertEquals(20001, ((AnchorEntity) profile.getSerializableExtra(UserDetailActivity.KEY_USER)).getUid());
        Intent image = click(single.findViewById(R.id.iv_single));
        assertEquals(WebImageViewActivity.class.getName(), image.getComponent().getClassName());
        // Tapping the single image sends its path as a one-item list.
        assertEquals(Arrays.asList("img/p1001.jpg"), image.getStringArrayListExtra(WebImageViewActivity.KEY_IMAGES));
        Intent topic = click(single.findViewById(R.id.tv_label));
        assertEquals(DynamicTopicDetailActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(1, topic.getIntExtra(DynamicTopicDetailActivity.KEY_LABEL_ID, 0));
        Intent detail = click(single);
        assertEquals(DynamicDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1001, detail.getIntExtra(DynamicDetailActivity.KEY_ID, 0));

        GridView grid = row(feed, R.id.tv_text, "今天的早餐").findViewById(R.id.gv_images);
        // A GridView creates no child views until it is measured and laid out; 600 px exact width
        // with unspecified height gives it room for all three cells, so getChildAt(2) is the third
        // one.
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        grid.layout(0, 0, 600, grid.getMeasuredHeight());
        Intent third = click(grid.getChildAt(2));
        assertEquals(3, third.getStringArrayListExtra(WebImageViewActivity.KEY_IMAGES).size());
        // Tapping the third cell sends the whole list of three plus position 2, so the viewer
        // opens on that image.
        assertEquals(2, third.getIntExtra(WebImageViewActivity.KEY_POSITION, 0));

        Intent video = click(row(feed, R.id.tv_text, "海边的日落").findViewById(R.id.rl_video));
        assertEquals(WebVideoViewActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("video/p1002.mp4", video.getStringExtra(WebVideoViewActivity.KEY_URL));

        Intent publish = click(discover.findViewById(R.id.iv_dynamic_public));
        assertEquals(DynamicPublicActivity.class.getName(), publish.getComponent().getClassName());
    }

    @Test
    public void refreshAndPagingAndEachShownPostCountedOnce() throws Exception {
        BackendServer server = XBTestSupport.server();
        // A second signed-up user publishes through its own client, so the viewer sees a post that
        // is not theirs.
        PostsClient other = new PostsClient(server, "13800600003", "小雨");
        int post = other.publishText("新来的", "大家好", 4);
        XBTestSupport.signIn("13800600004", "阿文", 1);
        HeaderRecyclerView feed = feed();

        // The first page holds ten rows, with the newest post at adapter position 2.
        assertEquals(10, rows(feed));
        assertEquals("大家好", text(PostsClient.holder(feed, 2), R.id.tv_text));
        // Showing the post once counts one view on the server.
        assertEquals(1, other.post(post).get("view_count").getAsInt());

        // 下拉刷新：同一条不再计数
        int second = other.publishText("又一条", "第二条", 4);
        // Setting refreshing reloads the first page; after settle the newer post takes position 2,
        // and the already counted post stays at 1 while the new one gets its first count.
        feed.setRefreshing(true);
        XBTestSupport.settle();
        assertEquals("第二条", text(PostsClient.holder(feed, 2), R.id.tv_text));
        assertEquals(1, other.post(post).get("view_count").getAsInt());
        assertEquals(1, other.post(second).get("view_count").getAsInt());

        // 滑到底加载下一页
        int before = server.hits.get("dynamic/square");
        // Scrolls at most 20 times by 2000 px, stopping as soon as the hit count moves; if it
        // never moves, the row check below fails.
        for (int i = 0; i < 20 && server.hits.get("dynamic/square") == before; i++) {
            feed.scrollBy(0, 2000);
            XBTestSupport.settle();
        }
        // More than ten rows means the second page was appended, not swapped in.
        assertTrue(rows(feed) > 10);
    }

    @Test
    public void likeTogglesAndOthersPostsCanBeReported() throws Exception {
        BackendServer server = XBTestSupport.server();
        PostsClient other = new PostsClient(server, "13800600005", "小雨");
        int post = other.publishText("求赞", "点个赞吧", 4);
        XBTestSupport.signIn("13800600006", "阿文", 1);
        // 同一个列表页（DynamicListFragment），放在用户动态页里：菜单要挂在应用自己的界面上
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), DynamicUserActivity.class)
                .putExtra(DynamicUserActivity.KEY_USER, new com.google.gson.Gson().fromJson(
                        other.call("user/other_info", "target_uid", other.uid), AnchorEntity.class));
        // The intent carries the other user's profile from user/other_info, turned into
        // AnchorEntity by Gson, and the activity hosts the same list fragment.
        HeaderRecyclerView feed = org.robolectric.Robolectric.buildActivity(DynamicUserActivity.class, intent).setup().get()
                .findViewById(R.id.lib_recycler_view);
        XBTestSupport.settle();

        // The first tap likes the post, shown as 1 in the row and stored as 1 on the server; the
        // second tap takes it back to 0 on both sides.
        PostsClient.holder(feed, 2).findViewById(R.id.ll_favor).performClick();
        XBTestSupport.settle();
        assertEquals("1", text(PostsClient.holder(feed, 2), R.id.tv_favor));
        assertEquals(1, other.post(post).get("favor_count").getAsInt());
        PostsClient.holder(feed, 2).findViewById(R.id.ll_favor).performClick();
        XBTestSupport.settle();
        assertEquals("0", text(PostsClient.holder(feed, 2), R.id.tv_favor));
        assertEquals(0, other.post(post).get("favor_count").getAsInt());

        // 别人的动态只能举报
        PostsClient.holder(feed, 2).findViewById(R.id.iv_more).performClick();
        // The action sheet's first item is the only one checked; for another user's post it is the
        // report entry.
        TextView report = (TextView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(R.id.ll_action_sheet_items)).getChildAt(0);
        assertEquals("举报", report.getText().toString());
        report.performClick();
        XBTestSupport.settle();
        assertEquals("举报成功，我们会尽快处理", ShadowToast.getTextOfLatestToast());
    }
}
