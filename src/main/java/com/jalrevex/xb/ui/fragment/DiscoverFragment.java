/*
 * Builds the discover screen as a pager with one titled page, the dynamic list, linked to a
 * scaling tab strip. A publish image stays visible only while page 0 is selected, and tapping it
 * opens the publish activity. findViews calls initFragmentPager, which relies on viewpager and
 * tabLayout already being bound.
 */
package com.jalrevex.xb.ui.fragment;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.biaoqing.lib.fragment.BaseFragment;
import com.flyco.tablayout.SlidingScaleTabLayout;
import com.jalrevex.xb.R;
import com.jalrevex.xb.ui.activity.DynamicPublicActivity;
import com.jalrevex.xb.ui.adapter.AnchorFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//发现
public class DiscoverFragment extends BaseFragment {

    /**
     * Index of the dynamic list page; onPageSelected compares the selected position against it to
     * decide whether the publish image shows.
     */
    private static final int POSITION_DYNAMIC = 0;

    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.tablayout)
    SlidingScaleTabLayout tabLayout;
    @BindView(R.id.iv_dynamic_public)
    ImageView ivDynamicPublic;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_discover;
    }

    @Override
    protected void findViews(View view) {
        initFragmentPager(viewpager);
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void getData() {

    }

    @Override
    protected void setListenter() {

    }

    @OnClick({R.id.iv_dynamic_public})
    public void onClick(View v) {
        int id = v.getId();
        // The id check keeps this handler correct if more ids are added to the @OnClick list,
        // which all arrive here.
        if (id == R.id.iv_dynamic_public) {
            DynamicPublicActivity.start(getActivity());
        }
    }

    //初始化ViewPager
    public void initFragmentPager(ViewPager viewpager) {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        DynamicListFragment dynamicFragment = DynamicListFragment.newInstance();
        fragments.add(dynamicFragment);

        final List<String> titles = new ArrayList<>();
        titles.add("动态");

        // With a single page this limit has nothing extra to keep alive; it only matters once more
        // pages are added.
        viewpager.setOffscreenPageLimit(4);
        // Child fragment manager, so the pages belong to this fragment and not to the activity.
        viewpager.setAdapter(new AnchorFragmentPagerAdapter(getChildFragmentManager(), fragments, titles));

        // Called after setAdapter because the tab strip builds its tabs from the pager's adapter.
        tabLayout.setViewPager(viewpager);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 shows the publish image; every other position hides it.
                switch (position) {
                    case POSITION_DYNAMIC:
                        ivDynamicPublic.setVisibility(View.VISIBLE);
                        break;
                    default:
                        ivDynamicPublic.setVisibility(View.GONE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewpager.setCurrentItem(0);
    }
}
