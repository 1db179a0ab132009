/*
 * Supplies the fragment_multi_live_room layout to BaseFragment and leaves every hook empty, so it
 * shows that layout with no data, views or listeners of its own.
 */
package com.jalrevex.xb.ui.fragment;

import android.view.View;

import com.biaoqing.lib.fragment.BaseFragment;
import com.jalrevex.xb.R;

public class MultiRoomListFragment extends BaseFragment {
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_multi_live_room;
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

    @Override
    protected void findViews(View view) {

    }
}
