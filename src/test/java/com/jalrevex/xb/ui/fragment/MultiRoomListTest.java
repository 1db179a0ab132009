/*
 * Clicks each bottom tab of the main screen in turn and checks the fragment stored under the tag
 * "tab" plus that index. The first MultiRoomListFragment found must show the live label, and the
 * test fails if no tab produces one.
 */
package com.jalrevex.xb.ui.fragment;

import android.widget.RadioGroup;

import com.jalrevex.xb.R;
import com.jalrevex.xb.XBTestSupport;
import com.jalrevex.xb.ui.activity.RoomTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiRoomListTest {

    private RoomTestSupport t;

    @After
    public void close() {
        if (t != null) {
            t.close();
        }
    }

    @Test
    public void roomsTabShowsItsPage() throws Exception {
        t = new RoomTestSupport("13900080051", "阿松");
        RadioGroup tabs = t.main.findViewById(R.id.lib_tab_menu);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            XBTestSupport.settle();
            // Tags follow the RadioGroup child index ("tab0", "tab1", ...), and fragments of any
            // other type are passed over.
            android.support.v4.app.Fragment f = t.main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (f instanceof MultiRoomListFragment) {
                assertTrue(RoomTestSupport.shows(f.getView(), "直播"));
                return;
            }
        }
        // Reached only after every tab has been clicked without finding the rooms fragment.
        throw new AssertionError("no rooms tab");
    }
}
