/*
 * Serves a fixed list of fragments to a ViewPager along with a matching list of titles, both read
 * by the same index. The page count comes from fragments alone, so titles needs at least as many
 * entries.
 */
package com.jalrevex.xb.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.biaoqing.lib.fragment.BaseFragment;

import java.util.List;

/**
 * 带标题的Fragment页面适配器，标题与页面按下标一一对应
 */
public class AnchorFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> fragments;
    private List<String> titles;

    public AnchorFragmentPagerAdapter(FragmentManager fm, List<BaseFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
