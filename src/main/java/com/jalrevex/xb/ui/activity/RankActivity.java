/*
 * Shows two ranking lists as swipeable pages under a sliding tab bar, beneath a top bar with a
 * back button. The status bar is made translucent, so the top bar and pager are pushed down by its
 * height by hand. Both pages are built in updateUI, and the back button's click reaches onClick
 * through the view binding.
 */
package com.jalrevex.xb.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.biaoqing.lib.activity.BaseActivity;
import com.biaoqing.lib.fragment.BaseFragment;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.adapter.AnchorFragmentPagerAdapter;
import com.jalrevex.xb.ui.fragment.RankDetailFragment;
import com.jalrevex.xb.util.ScreenUtils;
import com.jalrevex.xb.util.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends BaseActivity {


    ViewPager vpRank;
    ImageView ivRankBack;
    SlidingScaleTabLayout tabRank;
    RelativeLayout rlTopBar;
    /**
     * Starts the screen with no extras; each page learns which list to show from the argument it
     * gets in initFragmentPager.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RankActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made translucent before super.onCreate, so the layout fixes below must make room for the
        // status bar themselves.
        StatusBarUtils.setStatusBarTranslucent(this, true);
        super.onCreate(savedInstanceState);
        // Relies on super.onCreate having set the layout and bound rlTopBar and vpRank; both would
        // be null otherwise.
        RelativeLayout.LayoutParams topBarParams = (RelativeLayout.LayoutParams) rlTopBar.getLayoutParams();
        topBarParams.topMargin = ScreenUtils.getStatusBarHeight(this);
        rlTopBar.setLayoutParams(topBarParams);

        RelativeLayout.LayoutParams pagerParams = (RelativeLayout.LayoutParams) vpRank.getLayoutParams();
        // Added to the pager's existing margin rather than assigned, so it keeps its offset below
        // the bar: a 48 px margin with a 24 px status bar becomes 72 px.
        pagerParams.topMargin += ScreenUtils.getStatusBarHeight(this);
        vpRank.setLayoutParams(pagerParams);

    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_rank);
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void updateUI() {
        initFragmentPager(vpRank, tabRank);
    }


    @Override
    public void onClick(View view) {
        // Only the back button finishes the screen; clicks from other views are ignored.
        if (view.getId() == R.id.ivRankBack)
            finish();
    }

    /**
     * Titles are matched to fragments by index, so the two lists must stay in the same order and
     * length.
     */
    public void initFragmentPager(ViewPager viewPager, SlidingScaleTabLayout tabLayout) {
        List<BaseFragment> fragments = new ArrayList<>();
        RankDetailFragment weekRankFragment = RankDetailFragment.newInstance(0);
        RankDetailFragment allRankFragment = RankDetailFragment.newInstance(1);
        fragments.add(weekRankFragment);
        fragments.add(allRankFragment);
        List<String> titles = new ArrayList<>();
        titles.add("魅力榜");
        titles.add("金主榜");
        // With a limit of 2, both pages stay in memory and neither list reloads when the user
        // swipes between them.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(new AnchorFragmentPagerAdapter(getSupportFragmentManager(), fragments, titles));
        // Attached after the adapter is set, since the tab layout takes its tabs from the pager's
        // adapter.
        tabLayout.setViewPager(viewPager);

    }



}
