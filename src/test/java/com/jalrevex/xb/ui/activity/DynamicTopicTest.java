/*
 * Robolectric tests for the two label screens, each run against the local backend from
 * XBTestSupport.server() with a user signed in. The topic detail test opens label 2 through intent
 * extras and settles loading. It then checks the title, checks that every loaded row carries that
 * label, and checks that tapping a post's label inside its own topic starts nothing. The selection
 * test checks the topic list and the marker on the current topic. It also checks the result intent
 * the screen finishes with when another topic is picked.
 */
package com.jalrevex.xb.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalrevex.xb.PostsClient;
import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.jalrevex.xb.PostsClient.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DynamicTopicTest {

    /**
     * Finds the view by id under root and returns its text; the cast fails if that id belongs to a
     * view that is not a TextView.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void topicListsOnlyThePostsOfItsLabel() throws Exception {
        XBTestSupport.server();
        XBTestSupport.signIn("13800600301", "阿文", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicTopicDetailActivity.class)
                .putExtra(DynamicTopicDetailActivity.KEY_LABEL_ID, 2)
                .putExtra(DynamicTopicDetailActivity.KEY_LABEL_NAME, "旅行");
        DynamicTopicDetailActivity topic = Robolectric.buildActivity(DynamicTopicDetailActivity.class, intent).setup().get();
        XBTestSupport.settle();
        assertEquals("#旅行#", text(topic.getWindow().getDecorView(), R.id.lib_nav_title));
        RecyclerView list = topic.findViewById(R.id.lib_recycler_view);
        // At least three rows must load for label 2, so the loop below cannot pass on an empty or
        // near-empty list.
        assertTrue(rows(list) >= 3);
        for (int i = 0; i < rows(list); i++) {
            // Row i is read from holder position i + 2, so the loop walks the same rows that
            // rows(list) counts; each must show the label text built from the passed name.
            assertEquals("#旅行#", text(PostsClient.holder(list, i + 2), R.id.tv_label));
        }
        // Both posts are expected in this topic; row looks up the row whose view with the given id
        // shows the given text.
        PostsClient.row(list, R.id.tv_text, "海边的日落");
        PostsClient.row(list, R.id.tv_title, "周末去哪儿");

        // 已在这个话题里，点话题不再打开一遍
        while (XBTestSupport.settleUntilStarted() != null) {
            // 之前打开的页面不算
        }
        PostsClient.holder(list, 2).findViewById(R.id.tv_label).performClick();
        // Null means tapping the label of a post already in this topic started no activity.
        assertNull(XBTestSupport.settleUntilStarted());
    }

    @Test
    public void labelScreenListsTopicsMarksTheCurrentOneAndReturnsThePick() throws Exception {
        XBTestSupport.server();
        XBTestSupport.signIn("13800600302", "阿文", 1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DynamicLabelSelectActivity.class)
                .putExtra(DynamicLabelSelectActivity.KEY_LABEL_ID, 2)
                .putExtra(DynamicLabelSelectActivity.KEY_LABEL_NAME, "旅行");
        DynamicLabelSelectActivity select = Robolectric.buildActivity(DynamicLabelSelectActivity.class, intent).setup().get();
        XBTestSupport.settle();
        RecyclerView list = select.findViewById(R.id.lib_recycler_view);
        // The backend is expected to offer four topics.
        assertEquals(4, rows(list));
        // The topic passed in as id 2 shows its selected marker, while another topic hides it.
        assertEquals(View.VISIBLE, PostsClient.row(list, R.id.tv_label_name, "#旅行#").findViewById(R.id.tv_label_selected).getVisibility());
        View food = PostsClient.row(list, R.id.tv_label_name, "#美食#");
        assertEquals(View.GONE, food.findViewById(R.id.tv_label_selected).getVisibility());
        // Each topic row shows a post count ending in the same suffix.
        assertTrue(text(food, R.id.tv_label_count).endsWith("个帖子"));

        // Picking a topic finishes the screen with RESULT_OK and returns id 3 and its name under
        // the same keys the screen reads on start.
        food.performClick();
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        assertEquals(3, shadowOf(select).getResultIntent().getIntExtra(DynamicLabelSelectActivity.KEY_LABEL_ID, 0));
        assertEquals("美食", shadowOf(select).getResultIntent().getStringExtra(DynamicLabelSelectActivity.KEY_LABEL_NAME));
    }
}
